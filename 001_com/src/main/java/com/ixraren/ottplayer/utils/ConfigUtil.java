/*
 * Keeps user and playback settings in the private "config" SharedPreferences file, and reads
 * feature switches and tuning values from a JSON file in app-private storage. Each preference
 * getter and setter opens the prefs, reads or commits one key, and on any exception removes that
 * key so later reads fall back to the default. Each config getter first calls loadGlobalConfig,
 * which parses globalConfig.txt once into a static JSONObject that later calls reuse. The getter
 * then looks up one top-level or nested key and returns a fixed default when the file, the key or
 * the expected type is missing. reset() clears that cache and reinitialises the timing keys, so
 * the file is read again on the next lookup.
 */
package com.ixraren.ottplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, and the only mutable state is the cached globalConfig, which all config
 * getters share.
 */
public final class ConfigUtil {
    private static final String EXPASSPORT_KEY = "expassport";
    private static final String UMENG_KEY = "umeng";
    private static final String ONLINE_PERIOD_KEY = "online_period";

    public static final int CATEGORY_DIMENSION_CMS = 0;

    public static final int CATEGORY_DIMENSION_LOCAL = 1;

    /**
     * These evaluate to 10, 11 and 12. getCloudControl falls back to the third when no usable
     * value is configured.
     */
    public static final int CLOUD_CONTROL_NORMAL = 0 + 10;
    public static final int CLOUD_CONTROL_REAL = 1 + 10;
    public static final int CLOUD_CONTROL_IGNORE = 2 + 10;

    private static final String MOBILE_PHONE_KEY = "mobile_phone";
    /**
     * Fallback that getMobliePhone returns when the config file is unreadable or has no
     * mobile_phone entry.
     */
    private static final String DEFAULT_MOBILE_PHONE = "106900000000";
    private static final String MOBILE_SMS_KEY = "mobile_sms";
    private static final String DEFAULT_MOBILE_SMS = "smsbind";

    /**
     * Sentinel that loadGlobalConfig returns when the file cannot be read or parsed; 0 means the
     * cache is usable. Of the EXIT_* values, only EXIT_DIRECTLY is used here, as the default of
     * getExitType.
     */
    public static final int GLOBALCONFIG_FILE_ERROR = -1;
    public static final int EXIT_DIRECTLY = 0;
    public static final int EXIT_CHECK_UPDATE = 1;
    public static final int EXIT_AD_UPDATE = 2;
    private static final String HTTP_TIMEOUT_KEY = "http_timeout";
    private static final int DEFAULT_HTTP_TIMEOUT = 5;
    public static final int DMC_STATUS_DISABLE = 0;
    public static final int DMC_STATUS_ENABLE = 1;
    public static final int DMC_STATUS_LOGIN = 2;
    public static final int DMC_STATUS_VIP = 3;
    public static final String LEVEL_BASELINE = "1";
    public static final String LEVEL_HIGHPROFILE = "2";
    public static final int LOCALFULLPLAYER_FALSE = 0;
    public static final int LOCALFULLPLAYER_TRUE = 1;
    private static final String VAS_ABTEST_KEY = "vas_abtest";

    private static final String IRESEARCH_KEY = "iresearch";
    private static final String CONTROL_MODE_KEY = "controlMode";

    public static final int SDK_MODE_CLOSE = 0;
    public static final int SDK_MODE_OPEN = 1;
    public static final String VAS_ABTEST_A = "a";
    public static final String VAS_ABTEST_B = "b";

    public static final String VAS_ABTEST_C = "c";

    private static final String CLOUD_CONTROL_KEY = "CloudControl";
    private static final String CLOSE_FEATURE_KEY = "close_Feature";

    /**
     * Every preference accessor and removeKey open this same file in MODE_PRIVATE, so all keys
     * below share one namespace.
     */
    private static final String PREFS_NAME = "config";
    private static final String APP_RECOMMEND_ENABLED_KEY = "app_recommend_enabled";
    /**
     * Opened with openFileInput, so it lives in the app's private files directory. Nothing in this
     * class writes it.
     */
    private static final String GLOBAL_CONFIG_FILE = "globalConfig.txt";
    private static final String P2P_LEVEL_KEY = "p2p_level";
    private static final String LAST_SELECTED_DOWNLOAD_TAB_KEY = "last_selected_download_tab";
    private static final String P2P_PLAYMODE_KEY = "p2p_playmode";
    private static final String PLAYER_SOFTWARE_DECODE_KEY = "player_software_decode";
    private static final String START_TIME_KEY = "start_time";
    private static final String PLAY_TIME_KEY = "play_time";
    private static final String NETWORK_KEY = "network";
    private static final String P2P_KEY = "p2p";
    private static final String PLAYER_KEY = "player";
    private static final String PLAY_FIRST_KEY = "play_first";
    private static final String UPDATE_91_KEY = "update_91";
    private static final String GEOID_KEY = "geoid";
    private static final String SETTINGS_3G_NO_IMAGE_KEY = "SETTINGS_3G_NO_IMAGE";
    private static final String ALLOW_CHINAUNICOM_3G_KEY = "allow_chinaunicom_3g";
    private static final String PUSH_GETUI_KEY = "push_getui";
    private static final String PUSH_PERIOD_KEY = "push_period";
    private static final String DMC_STATUS_KEY = "dmc_status";
    private static final String LOCAL_FULL_PLAYER_KEY = "localFullPlayer";
    private static final String NETMODE_KEY = "netmode";
    private static final String LIVE_RECOMMEND_INTERFACE_KEY = "live_recommend_interface";
    private static final String NETMODE_3G_KEY = "3gnetmode";
    private static final String DURATION_KEY = "Duration";
    private static final String TOMP4_KEY = "Tomp4";
    private static final String DOWNLOAD_P2P_KEY = "download_p2p";

    private static final int DEFAULT_ONLINE_PERIOD = 5;

    /**
     * Parsed contents of GLOBAL_CONFIG_FILE. It is null until the first successful load, stays
     * null after a failed load so the next getter retries, and reset() sets it back to null.
     */
    private static JSONObject globalConfig;

    /**
     * Play modes are stored as strings in the prefs. PLAYMODE_CDN is the default used by the
     * one-argument getP2PPlaymode.
     */
    public static final String PLAYMODE_CDN = "0";
    public static final String PLAYMODE_OUR = "1";
    public static final String PLAYMODE_RTSP_ES = "2";
    public static final String PLAYMODE_HTTP_M3U8 = "3";
    public static final String PLAYMODE_HTTP_MP4 = "4";
    public static final String PLAYMODE_SOFTDECODE_M3U8 = "5";

    /**
     * Ignores its context and returns a constant true.
     */
    public static boolean isNewPlayKey(Context context) {
        return true;
    }

    /**
     * Restarts the session timing: the start time becomes now, the play time becomes 0, the
     * play-first value is removed, and the config cache is dropped.
     */
    public static void reset(Context context) {
        // elapsedRealtime counts milliseconds since boot, including deep sleep. A stored start
        // time can therefore only be compared with readings from the same boot.
        ConfigUtil.setStartTime(context, SystemClock.elapsedRealtime());
        ConfigUtil.setPlayTime(context, 0);
        // Passing null to putString removes the key, so getPlayFirst returns null after a reset.
        ConfigUtil.setPlayFirst(context, null);
        // Dropping the cache makes the next config getter read globalConfig.txt again, which picks
        // up a file replaced since the last load.
        globalConfig = null;
    }

    /**
     * Every preference writer follows this pattern: put one value and commit. If anything throws,
     * the key is removed, so the next read returns its default.
     */
    public static void set3GNoImage(Context context, boolean ignore) {
    	try {
    		SharedPreferences settings = context.getSharedPreferences(
    				PREFS_NAME, Context.MODE_PRIVATE);
    		Editor editor = settings.edit();
    		editor.putBoolean(SETTINGS_3G_NO_IMAGE_KEY, ignore);
    		// commit() writes synchronously and returns a boolean that is ignored here, so a
    		// failed write is not reported to callers.
    		editor.commit();
    	} catch(Exception e){
			ConfigUtil.removeKey(context, SETTINGS_3G_NO_IMAGE_KEY);
    	}
    }

    /**
     * Reading a key stored under another type makes SharedPreferences throw ClassCastException.
     * The catch deletes the key and returns false, so later reads see the default without an
     * exception.
     */
    public static boolean is3GNoImage(Context context) {
    	try {
    		SharedPreferences settings = context.getSharedPreferences(
    				PREFS_NAME, Context.MODE_PRIVATE);
    		return settings.getBoolean(SETTINGS_3G_NO_IMAGE_KEY, false);
    	} catch(Exception e){
    		ConfigUtil.removeKey(context, SETTINGS_3G_NO_IMAGE_KEY);
    		return false;
    	}
    }

    public static void setPPPlayer(Context context, int value) {
    	try {
    		SharedPreferences settings = context.getSharedPreferences(
    				PREFS_NAME, Context.MODE_PRIVATE);
    		Editor editor = settings.edit();
    		editor.putInt(PLAYER_KEY, value);
    		editor.commit();
    	} catch (Exception e) {
			ConfigUtil.removeKey(context, PLAYER_KEY);
		}
    }

    /**
     * The value is stored as an int but read as a boolean. Only exactly 1 gives true; the default
     * 0 and every other value give false.
     */
    public static boolean getPPPlayer(Context context) {
    	try {
    		SharedPreferences settings = context.getSharedPreferences(
    				PREFS_NAME, Context.MODE_PRIVATE);
    		int player = settings.getInt(PLAYER_KEY, 0);
    		return player == 1;
    	} catch (Exception e) {
			ConfigUtil.removeKey(context, PLAYER_KEY);
		}
		return false;
    }

    /**
     * Returns null when the key was never set, after reset(), or after a failed read that deleted
     * it.
     */
    public static String getPlayFirst(Context context) {
    	try {
    		SharedPreferences settings = context.getSharedPreferences(
    				PREFS_NAME, Context.MODE_PRIVATE);
    		String pf = null;
    		pf = settings.getString(PLAY_FIRST_KEY, pf);
    		return pf;
    	} catch (Exception e) {
			ConfigUtil.removeKey(context, PLAY_FIRST_KEY);
		}
    	return null;
    }

    public static void setPlayFirst(Context context, String pf) {
    	try {
    		SharedPreferences settings = context.getSharedPreferences(
    				PREFS_NAME, Context.MODE_PRIVATE);
    		Editor editor = settings.edit();
    		editor.putString(PLAY_FIRST_KEY, pf);
    		editor.commit();
    	} catch (Exception e) {
    		ConfigUtil.removeKey(context, PLAY_FIRST_KEY);
    	}
    }

    public static void setGeoid(Context context, String geoid) {
    	try {
    		SharedPreferences settings = context.getSharedPreferences(
    				PREFS_NAME, Context.MODE_PRIVATE);
    		Editor editor = settings.edit();
    		editor.putString(GEOID_KEY, geoid);
    		editor.commit();
    	} catch (Exception e) {
    		ConfigUtil.removeKey(context, GEOID_KEY);
    	}
    }

    /**
     * Returns null both when no geoid is stored and when reading failed.
     */
    public static String getGeoid(Context context) {
    	try {
    		SharedPreferences settings = context.getSharedPreferences(
    				PREFS_NAME, Context.MODE_PRIVATE);
    		String geoid = null;
    		geoid = settings.getString(GEOID_KEY, geoid);
    		return geoid;
    	} catch (Exception e) {
    		ConfigUtil.removeKey(context, GEOID_KEY);
    		return null;
    	}
    }

    /**
     * The default "2" is returned when the key is unset and when a read fails; it has the same
     * value as LEVEL_HIGHPROFILE.
     */
    public static String getP2PLevel(Context context) {
    	try {
    		SharedPreferences settings = context.getSharedPreferences(
    				PREFS_NAME, Context.MODE_PRIVATE);
    		return settings.getString(P2P_LEVEL_KEY, "2");
    	} catch (Exception e) {
    		ConfigUtil.removeKey(context, P2P_LEVEL_KEY);
    		return "2";
    	}
    }

    public static void setP2PLevel(Context context, String level) {
    	try {
    		SharedPreferences settings = context.getSharedPreferences(
    				PREFS_NAME, Context.MODE_PRIVATE);
    		Editor editor = settings.edit();
    		editor.putString(P2P_LEVEL_KEY, level);
    		editor.commit();
    	} catch (Exception e) {
    		ConfigUtil.removeKey(context, P2P_LEVEL_KEY);
    	}
    }

    /**
     * The caller's default covers both a missing key and a failed read. The one-argument overload
     * below passes PLAYMODE_CDN, "0".
     */
    public static String getP2PPlaymode(Context context, String default_playmode) {
        try {
            SharedPreferences settings = context.getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
            return settings.getString(P2P_PLAYMODE_KEY, default_playmode);
        } catch (Exception e) {
            ConfigUtil.removeKey(context, P2P_PLAYMODE_KEY);
            return default_playmode;
        }
    }

    public static String getP2PPlaymode(Context context) {
        return getP2PPlaymode(context, PLAYMODE_CDN);
    }

    public static void setP2PPlaymode(Context context, String playmode) {
        try {
            SharedPreferences settings = context.getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
            Editor editor = settings.edit();
            editor.putString(P2P_PLAYMODE_KEY, playmode);
            editor.commit();
        } catch (Exception e) {
            ConfigUtil.removeKey(context, P2P_PLAYMODE_KEY);
        }
    }

    /**
     * -1 means not stored or unreadable. reset() fills this with elapsedRealtime.
     */
    public static long getStartTime(Context context) {
    	try {
    		SharedPreferences settings = context.getSharedPreferences(
    				PREFS_NAME, Context.MODE_PRIVATE);
    		return settings.getLong(START_TIME_KEY, -1);
    	} catch (Exception e) {
    		ConfigUtil.removeKey(context, START_TIME_KEY);
    		return -1;
    	}
    }

    public static void setStartTime(Context context, long time) {
    	try {
    		SharedPreferences settings = context.getSharedPreferences(
    				PREFS_NAME, Context.MODE_PRIVATE);
    		Editor editor = settings.edit();
    		editor.putLong(START_TIME_KEY, time);
    		editor.commit();
    	} catch (Exception e) {
    		ConfigUtil.removeKey(context, START_TIME_KEY);
    	}
    }

    /**
     * -1 signals that no tab has been saved yet.
     */
    public static int getLastSelectedDownloadTab(Context context) {
    	try {
    		SharedPreferences settings = context.getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
            return settings.getInt(LAST_SELECTED_DOWNLOAD_TAB_KEY, -1);
        } catch (Exception e) {
            ConfigUtil.removeKey(context, LAST_SELECTED_DOWNLOAD_TAB_KEY);
            return -1;
        }
    }

    public static void setLastSelectedDownloadTab(Context context, int tab) {
    	try {
	        SharedPreferences settings = context.getSharedPreferences(
	                PREFS_NAME, Context.MODE_PRIVATE);
	        Editor editor = settings.edit();
	        editor.putInt(LAST_SELECTED_DOWNLOAD_TAB_KEY, tab);
	        editor.commit();
        } catch (Exception e) {
            ConfigUtil.removeKey(context, START_TIME_KEY);
        }
    }

    /**
     * -1 means the key is absent or unreadable. reset() stores 0, so 0 means reset() has run and
     * -1 means it has not.
     */
    public static long getPlayTime(Context context) {
    	try {
    		SharedPreferences settings = context.getSharedPreferences(
    				PREFS_NAME, Context.MODE_PRIVATE);
    		return settings.getLong(PLAY_TIME_KEY, -1);
    	} catch (Exception e) {
    		e.printStackTrace();
    		ConfigUtil.removeKey(context, PLAY_TIME_KEY);
    		return -1;
    	}
    }

    public static void setPlayTime(Context context, long time) {
    	try {
    		SharedPreferences settings = context.getSharedPreferences(
    				PREFS_NAME, Context.MODE_PRIVATE);
    		Editor editor = settings.edit();
    		editor.putLong(PLAY_TIME_KEY, time);
    		editor.commit();
    	} catch (Exception e) {
    		e.printStackTrace();
    		ConfigUtil.removeKey(context, PLAY_TIME_KEY);
    	}
    }

    /**
     * The caller supplies the default for both a missing key and a failed read. Stored values are
     * strings, not booleans.
     */
    public static String getPlayerSoftwareDecode(Context context, String default_decode) {
        try {
            SharedPreferences settings = context.getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
            return settings.getString(PLAYER_SOFTWARE_DECODE_KEY, default_decode);
        } catch (Exception e) {
            e.printStackTrace();
            ConfigUtil.removeKey(context, PLAYER_SOFTWARE_DECODE_KEY);
            return default_decode;
        }
    }

    public static void setPlayerSoftwareDecode(Context context, String playerSoftwareDecode) {
        try {
            SharedPreferences settings = context.getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
            Editor editor = settings.edit();
            editor.putString(PLAYER_SOFTWARE_DECODE_KEY, playerSoftwareDecode);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            ConfigUtil.removeKey(context, PLAYER_SOFTWARE_DECODE_KEY);
        }
    }

    /**
     * This is the recovery step for every preference accessor. Its own failure is only printed, so
     * recovery never throws back into the caller.
     */
    private static void removeKey(Context context, String key) {
    	try {
    		SharedPreferences settings = context.getSharedPreferences(
    				PREFS_NAME, Context.MODE_PRIVATE);
    		Editor editor = settings.edit();
    		editor.remove(key);
    		editor.commit();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Returns 0 at once when the cache is filled. Otherwise it reads the whole file into memory
     * and parses it as one JSON object. Any failure (missing file, I/O error, text that is not a
     * JSON object) returns -1 and leaves the cache null.
     */
    private static int loadGlobalConfig(Context context){
    	if(ConfigUtil.globalConfig != null) return 0;

    	try {
			FileInputStream fis = context.openFileInput(GLOBAL_CONFIG_FILE);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while (true) {
				int c = fis.read();
				if (c == -1)
					break;
				bos.write(c);
			}
			// toString() decodes the bytes with the platform default charset, which is UTF-8 on
			// Android.
			String json = bos.toString();
			fis.close();
			bos.close();
			// The cache is assigned only after the parse succeeds, so a parse error never leaves a
			// partly built object behind.
			ConfigUtil.globalConfig = new JSONObject(json);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return GLOBALCONFIG_FILE_ERROR;
    }

    /**
     * Reads a boolean nested inside the "network" object. It defaults to true when the file, the
     * object or the inner key is missing, or when the value cannot be converted. Example:
     * {"network":{}} gives true, and a false inner value gives false.
     */
    public static boolean isAllowMobileNetwork(Context context) {
    	try {
    		loadGlobalConfig(context);
    		if(ConfigUtil.globalConfig != null && ConfigUtil.globalConfig.has(NETWORK_KEY)){
    			JSONObject network = ConfigUtil.globalConfig.getJSONObject(NETWORK_KEY);
				if(network.has(ALLOW_CHINAUNICOM_3G_KEY))
					return network.getBoolean(ALLOW_CHINAUNICOM_3G_KEY);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return true;
    }

    /**
     * org.json's getBoolean also accepts the strings "true" and "false". Any other value throws,
     * is caught, and the method returns true.
     */
    public static boolean isPushOpen(Context context) {
    	try {
    		loadGlobalConfig(context);
    		if(ConfigUtil.globalConfig != null && ConfigUtil.globalConfig.has(PUSH_GETUI_KEY)){
				return ConfigUtil.globalConfig.getBoolean(PUSH_GETUI_KEY);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return true;
    }

    /**
     * The default is 60. getInt accepts numbers or numeric strings and truncates fractions, so
     * 30.7 becomes 30.
     */
    public static int getPushPeriod(Context context) {
    	try {
    		loadGlobalConfig(context);
    		if(ConfigUtil.globalConfig != null && ConfigUtil.globalConfig.has(PUSH_PERIOD_KEY)){
				return ConfigUtil.globalConfig.getInt(PUSH_PERIOD_KEY);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return 60;
    }

    /**
     * Defaults to LOCALFULLPLAYER_TRUE (1). The stored int is returned without any check that it
     * is 0 or 1.
     */
    public static int getLocalFullPlayer(Context context) {
    	try {
    		loadGlobalConfig(context);
    		if(ConfigUtil.globalConfig != null && ConfigUtil.globalConfig.has(LOCAL_FULL_PLAYER_KEY)){
				return ConfigUtil.globalConfig.getInt(LOCAL_FULL_PLAYER_KEY);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return LOCALFULLPLAYER_TRUE;
    }

    /**
     * Defaults to DMC_STATUS_LOGIN (2). A configured value is passed through even if it matches
     * none of the DMC_STATUS_* constants.
     */
    public static int getDMCStatus(Context context) {
    	try {
    		loadGlobalConfig(context);
            if (ConfigUtil.globalConfig != null) {
                if (ConfigUtil.globalConfig.has(DMC_STATUS_KEY)) {
                    return ConfigUtil.globalConfig.getInt(DMC_STATUS_KEY);
                }
            }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return DMC_STATUS_LOGIN;
    }

    /**
     * Reads p2p.netmode. A missing file, missing p2p object, missing key and wrong type all
     * collapse to 0.
     */
    public static int getP2pNetMode(Context context) {
		try {
			loadGlobalConfig(context);
			if (ConfigUtil.globalConfig != null) {
				if (ConfigUtil.globalConfig.has(P2P_KEY)) {
					JSONObject p2p = ConfigUtil.globalConfig.getJSONObject(P2P_KEY);
					if (p2p.has(NETMODE_KEY)) {
						return p2p.getInt(NETMODE_KEY);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

    /**
     * Unlike getP2pNetMode, this separates an unreadable file (-1) from an absent key (0). The -1
     * appears only when this call's own load attempt fails; an already filled cache makes
     * loadGlobalConfig return 0.
     */
    public static int getTVP2pNetMode(Context context) {
        int netmode = 0;
        try {
            // Checked before any lookup, because after a failed load the cache is null and the
            // method would otherwise return 0.
            if (GLOBALCONFIG_FILE_ERROR == loadGlobalConfig(context)) {
                return -1;
            }

            if (ConfigUtil.globalConfig != null) {
                if (ConfigUtil.globalConfig.has(P2P_KEY)) {
                    JSONObject p2p = ConfigUtil.globalConfig.getJSONObject(P2P_KEY);
                    if (p2p.has(NETMODE_KEY)) {
                        netmode = p2p.getInt(NETMODE_KEY);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netmode;
    }

    /**
     * Same p2p object as getP2pNetMode, but it reads the "3gnetmode" key; defaults to 0.
     */
    public static int get3GP2pNetMode(Context context) {
        try {
            loadGlobalConfig(context);
            if (ConfigUtil.globalConfig != null) {
                if (ConfigUtil.globalConfig.has(P2P_KEY)) {
                    JSONObject p2p = ConfigUtil.globalConfig.getJSONObject(P2P_KEY);
                    if (p2p.has(NETMODE_3G_KEY)) {
                        return p2p.getInt(NETMODE_3G_KEY);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * netmode starts at 5 * 60 = 300 and keeps that value unless p2p.Duration is present and
     * parses as an int. An exception partway through also leaves 300.
     */
    public static int getDuration(Context context) {
        int netmode = 5 * 60;
        try {
            loadGlobalConfig(context);
            if (ConfigUtil.globalConfig != null) {
                if (ConfigUtil.globalConfig.has(P2P_KEY)) {
                    JSONObject p2p = ConfigUtil.globalConfig.getJSONObject(P2P_KEY);
                    if (p2p.has(DURATION_KEY)) {
                        netmode = p2p.getInt(DURATION_KEY);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return netmode;
	}

    /**
     * Reads p2p.Tomp4 as a string. It returns the initial empty string, never null, when any step
     * is missing or fails.
     */
    public static String getTomp4(Context context) {
        String netmode = "";
        try {
            loadGlobalConfig(context);
            if (ConfigUtil.globalConfig != null) {
                if (ConfigUtil.globalConfig.has(P2P_KEY)) {
                    JSONObject p2p = ConfigUtil.globalConfig.getJSONObject(P2P_KEY);
                    if (p2p.has(TOMP4_KEY)) {
                        netmode = p2p.getString(TOMP4_KEY);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return netmode;
	}

    /**
     * Defaults to 1 when the file or key is missing or the value is not an int.
     */
    public static int getLiveRecommendInterface(Context context) {
        try {
            loadGlobalConfig(context);
            if (ConfigUtil.globalConfig != null) {
                if (ConfigUtil.globalConfig.has(LIVE_RECOMMEND_INTERFACE_KEY)) {
                    return ConfigUtil.globalConfig.getInt(LIVE_RECOMMEND_INTERFACE_KEY);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return 1;
	}

    /**
     * Defaults to 0 when the file or key is missing or the value is not an int.
     */
    public static int getP2PDownload(Context context) {
        try {
            loadGlobalConfig(context);
            if (ConfigUtil.globalConfig != null) {
                if (ConfigUtil.globalConfig.has(DOWNLOAD_P2P_KEY)) {
                    return ConfigUtil.globalConfig.getInt(DOWNLOAD_P2P_KEY);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads the nested failover.play string. It returns null when either level is missing, so
     * callers must handle null.
     */
    public static String getPlayFailover(Context context) {
    	try {
    		loadGlobalConfig(context);
    		if(ConfigUtil.globalConfig != null && ConfigUtil.globalConfig.has("failover")){
    			JSONObject failover = ConfigUtil.globalConfig.getJSONObject("failover");
				if(failover.has("play"))
					return failover.getString("play");
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }

    /**
     * Returns the configured string, or DEFAULT_MOBILE_PHONE when the file or key is missing or
     * the read throws.
     */
    public static String getMobliePhone(Context context) {
    	try {
    		loadGlobalConfig(context);
    		if(ConfigUtil.globalConfig != null && ConfigUtil.globalConfig.has(MOBILE_PHONE_KEY)){
				return ConfigUtil.globalConfig.getString(MOBILE_PHONE_KEY);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return DEFAULT_MOBILE_PHONE;
    }

    /**
     * Same lookup as getMobliePhone, for the mobile_sms key, with DEFAULT_MOBILE_SMS as fallback.
     */
    public static String getMoblieSms(Context context) {
    	try {
    		loadGlobalConfig(context);
    		if(ConfigUtil.globalConfig != null && ConfigUtil.globalConfig.has(MOBILE_SMS_KEY)){
				return ConfigUtil.globalConfig.getString(MOBILE_SMS_KEY);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return DEFAULT_MOBILE_SMS;
    }

    public static void setExpassport(Context context, int expassport) {
    	try {
    		SharedPreferences settings = context.getSharedPreferences(
    				PREFS_NAME, Context.MODE_PRIVATE);
    		Editor edit = settings.edit();
    		edit.putInt(EXPASSPORT_KEY, expassport);
    		edit.commit();
    	} catch (Exception e) {
    		e.printStackTrace();
    		ConfigUtil.removeKey(context, EXPASSPORT_KEY);
    	}
    }

    /**
     * The default of 1 makes this true before setExpassport is ever called. Any stored int other
     * than 1 gives false, and a failed read deletes the key and returns true.
     */
    public static boolean isExpassport(Context context) {
    	try {
    		SharedPreferences settings = context.getSharedPreferences(
    				PREFS_NAME, Context.MODE_PRIVATE);
    		return settings.getInt(EXPASSPORT_KEY, 1) == 1;
    	} catch (Exception e) {
    		e.printStackTrace();
    		ConfigUtil.removeKey(context, EXPASSPORT_KEY);
    		return true;
    	}
    }

    /**
     * Stored as an int: only 1 gives true. Example: "umeng":0 gives false. A missing key gives
     * true, and a non-numeric value makes getInt throw, which is caught and also gives true.
     */
    public static boolean isUmengOpen(Context context) {
    	try {
    		loadGlobalConfig(context);
    		if(ConfigUtil.globalConfig != null && ConfigUtil.globalConfig.has(UMENG_KEY)){
				return ConfigUtil.globalConfig.getInt(UMENG_KEY) == 1;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return true;
    }

    /**
     * Falls back to DEFAULT_ONLINE_PERIOD (5) when the file or key is missing or the value is not
     * an int.
     */
    public static int getOnlinePeriod(Context context) {
    	try {
    		loadGlobalConfig(context);
    		if(ConfigUtil.globalConfig != null && ConfigUtil.globalConfig.has(ONLINE_PERIOD_KEY)){
				return ConfigUtil.globalConfig.getInt(ONLINE_PERIOD_KEY);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return DEFAULT_ONLINE_PERIOD;
    }

    /**
     * Falls back to DEFAULT_HTTP_TIMEOUT (5). The unit of the value is not fixed by this class.
     */
    public static int getHttpTimeout(Context context) {
    	try {
    		loadGlobalConfig(context);
    		if(ConfigUtil.globalConfig != null && ConfigUtil.globalConfig.has(HTTP_TIMEOUT_KEY)){
				return ConfigUtil.globalConfig.getInt(HTTP_TIMEOUT_KEY);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return DEFAULT_HTTP_TIMEOUT;
    }

    /**
     * Same int-to-boolean rule as isUmengOpen: only 1 gives true, and a missing key or unreadable
     * value also gives true.
     */
    public static boolean isAppRencommendEnabled(Context context) {
    	try {
    		loadGlobalConfig(context);
    		if(ConfigUtil.globalConfig != null && ConfigUtil.globalConfig.has(ConfigUtil.APP_RECOMMEND_ENABLED_KEY)){
				return ConfigUtil.globalConfig.getInt(ConfigUtil.APP_RECOMMEND_ENABLED_KEY) == 1;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return true;
    }

    /**
     * Scans app_recommend in order and returns the url of the first entry whose id matches;
     * entries without an id are skipped. Example: [{"id":3,"url":"x"}] with id 3 gives "x". A
     * match without a url makes getString throw, so the method returns null.
     */
    public static String getAppRecommendUrl(Context context, int id) {
    	try {
    		loadGlobalConfig(context);
    		if(ConfigUtil.globalConfig != null && ConfigUtil.globalConfig.has("app_recommend")){
    			JSONArray appRecommendJSon = ConfigUtil.globalConfig.getJSONArray("app_recommend");
    			int length = appRecommendJSon.length();
    			for(int i = 0; i < length; i++){
    				JSONObject IdUrl = appRecommendJSon.getJSONObject(i);
    				if(IdUrl.has("id") && id == IdUrl.getInt("id")){
    					return IdUrl.getString("url");
    				}
    			}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }

    /**
     * Returns the raw close_Feature int, or EXIT_DIRECTLY (0) when it is absent. No check ties the
     * value to the EXIT_* constants.
     */
    public static int getExitType(Context context) {
    	try {
    		loadGlobalConfig(context);
    		if(ConfigUtil.globalConfig != null && ConfigUtil.globalConfig.has(CLOSE_FEATURE_KEY)){
				int value = ConfigUtil.globalConfig.getInt(CLOSE_FEATURE_KEY);
				return value;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return ConfigUtil.EXIT_DIRECTLY;
    }


    /**
     * optJSONObject returns null when virtual_Channel is absent or not an object. Dereferencing
     * that null throws, and the catch turns it into a null result. The sites string is split on
     * commas only, so "3,7" gives ["3","7"] and any spaces are kept.
     */
    public static String[] getAvailableSiteId(Context context) {
    	try {
    		loadGlobalConfig(context);
    		if(ConfigUtil.globalConfig != null){
    			JSONObject virtualChannel = ConfigUtil.globalConfig.optJSONObject("virtual_Channel");
                return virtualChannel.optString("sites").split(",");
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }

    /**
     * Returns null when virtual_Channel is missing, through the same caught exception. When only
     * the loadingbackgroud key is missing, optString returns an empty string instead.
     */
    public static String getVirtualADUrl(Context context) {
    	try {
    		loadGlobalConfig(context);
    		if(ConfigUtil.globalConfig != null){
    			JSONObject virtualChannel = ConfigUtil.globalConfig.optJSONObject("virtual_Channel");
                return virtualChannel.optString("loadingbackgroud");
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }

    /**
     * Defaults to false, unlike most switches here. Values that getBoolean cannot convert also
     * give false.
     */
    public static boolean isUpdate91Open(Context context) {
    	try {
    		loadGlobalConfig(context);
    		if(ConfigUtil.globalConfig != null && ConfigUtil.globalConfig.has(UPDATE_91_KEY)){
				return ConfigUtil.globalConfig.getBoolean(UPDATE_91_KEY);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return false;
    }

    /**
     * Defaults to VAS_ABTEST_A. The configured string is returned as-is, even if it is not "a",
     * "b" or "c".
     */
    public static String getVasABTest(Context context) {
    	try {
    		loadGlobalConfig(context);
    		if(ConfigUtil.globalConfig != null && ConfigUtil.globalConfig.has(VAS_ABTEST_KEY)){
				return ConfigUtil.globalConfig.getString(VAS_ABTEST_KEY);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return VAS_ABTEST_A;
    }

    /**
     * optBoolean returns false instead of throwing for values it cannot convert, so a wrong type
     * gives the same result as an absent key.
     */
    public static boolean isIResearchOpen(Context context) {
    	try {
    		loadGlobalConfig(context);
    		if(ConfigUtil.globalConfig != null && ConfigUtil.globalConfig.has(IRESEARCH_KEY)){
				return ConfigUtil.globalConfig.optBoolean(IRESEARCH_KEY);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return false;
    }

    /**
     * optInt returns 0 for non-numeric values, which equals the SDK_MODE_CLOSE default, so a
     * malformed value behaves like an absent one.
     */
    public static int getTVControlMode(Context context) {
    	try {
    		loadGlobalConfig(context);
    		if(ConfigUtil.globalConfig != null && ConfigUtil.globalConfig.has(CONTROL_MODE_KEY)){
				return ConfigUtil.globalConfig.optInt(CONTROL_MODE_KEY);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return SDK_MODE_CLOSE;
    }

    /**
     * Reads CloudControl.way. If the object exists but way is missing or not numeric, getInt
     * throws and the method returns CLOUD_CONTROL_IGNORE (12). A configured value is returned
     * unchecked, so it matches a CLOUD_CONTROL_* constant only if it is 10, 11 or 12.
     */
    public static int getCloudControl(Context context) {
    	try {
    		loadGlobalConfig(context);
            if (ConfigUtil.globalConfig != null && ConfigUtil.globalConfig.has(CLOUD_CONTROL_KEY)) {
                JSONObject cloudControl = ConfigUtil.globalConfig.getJSONObject(CLOUD_CONTROL_KEY);
                return cloudControl.getInt("way");
            }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return CLOUD_CONTROL_IGNORE;
    }
}
