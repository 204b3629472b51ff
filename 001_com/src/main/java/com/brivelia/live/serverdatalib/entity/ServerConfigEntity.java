/*
 * Loads the server address configuration once per process and serves it through a lazily built
 * singleton. The constructor takes the JSON saved in preferences under KEY_PREF and falls back to
 * the bundled server_config.json asset when that JSON is empty, unparsable or has a nonzero
 * retCode. initServerParams then copies the known top-level keys into string fields and turns
 * every other top-level JSON object into a UrlRequestEntity keyed by its name. Some getters
 * replace a missing or non-http(s) address with a fixed default and keep that default in the
 * field, while the rest return whatever was parsed.
 */
package com.brivelia.live.serverdatalib.entity;

import android.content.Context;
import android.text.TextUtils;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.sp.PreferenceUtil;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ServerConfigEntity {

	private int mVersion_major = 0;
	private int mVersion_conf = 0;
	private String serverConfigUrl = null;
	private String serverUpdate = null;
	private String serverLive = null;
	private String serverLiveConfig = null;
	private String serverVod = null;
	private String serverVodConfig = null;
	private String serverImg = null;
	private String serverMy = null;
	private String serverMyLive = null;
	private String serverBBS = null;
	private String serverDex = null;
	private String serverConfigFrom = "cdn";
	private String serverUp = null;
	/**
	 * Filled only by initServerParams, from top-level entries whose key is not in the static keys
	 * list and whose value is a JSON object; getServerImgCache reads it by key.
	 */
	private HashMap<String, UrlRequestEntity> mMapUrlRequestEntitys = new HashMap<String, UrlRequestEntity>();
    public static final String KEY_PREF = "server_url_config_json";
    private static final String TAG = ServerConfigEntity.class.getSimpleName();
    public static final String KEY_VERSION_MAJOR = "version_major";
    public static final String KEY_VERSION_CONF = "version_conf";
    public static final String KEY_SERVER_UPDATE = "server_update";
    public static final String KEY_SERVER_LIVE = "server_live";
    public static final String KEY_SERVER_LIVE_CONFIG = "server_live_config";
    public static final String KEY_SERVER_VOD = "server_vod";
    public static final String KEY_SERVER_VOD_CONFIG = "server_vod_play";
    public static final String KEY_SERVER_IMG = "server_img";
    public static final String KEY_SERVER_MY = "server_my";
    public static final String KEY_SERVER_MY_LIVE = "server_mylive";
    public static final String KEY_SERVER_GLUE = "server_glue";
    public static final String KEY_SERVER_BBS = "server_bbs";
    public static final String KEY_SERVER_DEX = "server_dex";
    private static final String KEY_SERVER_UP = "server_up";
    public static final String KEY_SERVER1 = "server_conf_ext_1";
    public static final String KEY_SERVER2 = "server_conf_ext_2";
    public static final String KEY_SERVER3 = "server_conf_ext_3";
    public static final String KEY_SERVER4 = "server_conf_ext_4";
    public static final String KEY_SERVER5 = "server_conf_ext_5";


    public static final String KEY_SERVER_APPLIST = "api_applist_server";
    public static final String KEY_APP_UPDATE = "api_app_update";
    public static final String KEY_FEEDBACK = "feedback";
    public static final String KEY_LIVE_SUBSCRIBE = "api_live_subscribe";
    public static final String KEY_LIVE_DATE_VERSION = "api_live_tvlist_ver";
    public static final String KEY_LIVE_BACK_V1 = "api_live_tvback_v1";
    public static final String KEY_LIVE_BACK_V2 = "api_live_tvback_v2";
    public static final String KEY_LOGIN_VERIFYCODE = "api_verifycode";
    public static final String KEY_HONOR = "api_user_panel";
    public static final String KEY_HOME_PAGE = "api_top_json";
    public static final String KEY_HOT_CHANNELS = "api_live_top";
    public static final String KEY_DEFUALT = "default_param";
	private static final String KEY_SERVER_UFAV = "server_ufav_prefix";
	private static final String KEY_SERVER_IMAGE_CACHE = "server_imgcache_prefix";
	private static ServerConfigEntity sInstance;

	// 这些键不作为请求地址解析
	private static ArrayList<String> keys = new ArrayList<String>();
	static {
		keys.add(KEY_VERSION_MAJOR);
		keys.add(KEY_VERSION_CONF);
		keys.add(KEY_SERVER_UPDATE);
		keys.add(KEY_SERVER_LIVE);
		keys.add(KEY_SERVER_LIVE_CONFIG);
		keys.add(KEY_SERVER_VOD);
		keys.add(KEY_SERVER_VOD_CONFIG);
		keys.add(KEY_SERVER_IMG);
		keys.add(KEY_SERVER_MY);
		keys.add(KEY_SERVER_MY_LIVE);
		keys.add(KEY_SERVER_GLUE);
		keys.add(KEY_SERVER_BBS);
		keys.add(KEY_SERVER_DEX);
		keys.add(KEY_SERVER_UP);
		// Response status fields are excluded too, so they never become request entries even if a
		// later format makes them objects.
		keys.add("msg");
		keys.add("retCode");
	}

    /**
     * The stored JSON is used only when it is non-empty and parses with retCode 0 (a missing
     * retCode also reads as 0). For example, a stored {"retCode":1} switches to the asset file,
     * and so does text that fails to parse, through the catch.
     */
    private ServerConfigEntity(Context context) {
        LogUtil.d(TAG, "ServerConfigEntity-->");
        String json = PreferenceUtil.getString(KEY_PREF);
		LogUtil.i("ServerConfigEntity SharedPreHelper json = " + json);

        try {
            if (TextUtils.isEmpty(json) || new JSONObject(json).optInt("retCode") != 0) {
				json = Utils.getDataFromAssets(context, "server_config.json");
			}
		} catch (Exception e) {
			json = Utils.getDataFromAssets(context, "server_config.json");
			e.printStackTrace();
		}

        LogUtil.d(TAG, "json = " + json);
        initServerParams(json);
    }

    /**
     * An empty string leaves every field at its initial value; a parse error part-way keeps the
     * fields already assigned and skips the rest.
     */
    private void initServerParams(String json) {

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jobj = new JSONObject(json);
                // optInt and optString give 0 and "" for absent keys, so after a successful parse
                // the string fields hold "" rather than null, which the defaulting getters treat
                // as invalid.
                mVersion_major = jobj.optInt(KEY_VERSION_MAJOR);
                mVersion_conf = jobj.optInt(KEY_VERSION_CONF);
                this.serverUpdate = jobj.optString(KEY_SERVER_UPDATE);
                this.serverLive = jobj.optString(KEY_SERVER_LIVE);
                this.serverUp = jobj.optString(KEY_SERVER_UP);
                this.serverConfigUrl = jobj.optString(KEY_SERVER_LIVE_CONFIG);
                this.serverDex = jobj.optString(KEY_SERVER_DEX);
                this.serverVod = jobj.optString(KEY_SERVER_VOD);
                this.serverVodConfig = jobj.optString(KEY_SERVER_VOD_CONFIG);
                this.serverMy = jobj.optString(KEY_SERVER_MY);
                this.serverMyLive = jobj.optString(KEY_SERVER_MY_LIVE);
                this.serverBBS = jobj.optString(KEY_SERVER_BBS);

                // This local iterator shadows the static list, which is why the check below must
                // name ServerConfigEntity.keys explicitly.
                Iterator<String> keys = jobj.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					if (!ServerConfigEntity.keys.contains(key)) {
						// Values that are strings, numbers or arrays are skipped even when their
						// key is not excluded.
						if (jobj.opt(key) instanceof JSONObject) {
							mMapUrlRequestEntitys.put(key, new UrlRequestEntity((JSONObject) jobj.opt(key)));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The context argument is not used; the instance is always built from
	 * ComponentContext.getContext().
	 */
	public static ServerConfigEntity getInstance(Context context) {
		if (sInstance == null) {
			synchronized (ServerConfigEntity.class) {
				if (sInstance == null) {
					sInstance = new ServerConfigEntity(ComponentContext.getContext());
				}
			}
		}
		return sInstance;
	}

	public int getVersion_major() {
		return mVersion_major;
	}

	public int getVersion_conf() {
		return mVersion_conf;
	}

	public HashMap<String, UrlRequestEntity> getMapUrlRequestEntitys() {
		return mMapUrlRequestEntitys;
	}

	public String getServerUpdate() {
		return serverUpdate;
	}

    /**
     * An empty, absent or non-http(s) value is overwritten with the fixed address on first call,
     * so later calls return that address without checking again.
     */
    public String getServerLive() {
        if (!isValidUrl(serverLive)) {
            serverLive = "http://live.service-a.example";
        }
        return serverLive;
    }

    public String getServerDex() {
        if (!isValidUrl(serverDex)) {
            serverDex = "http://down.service-a.example/config.json";
        }
        return serverDex;
    }

    public String getServerConfigUrl() {
        if (!isValidUrl(serverConfigUrl)) {
            serverConfigUrl = "http://down.service-a.example/in.json";
        }
        return serverConfigUrl;
    }

    private boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url) || (!url.startsWith("http://") && !url.startsWith("https://"))) {
            return false;
        }
        return true;
    }

    public String getServerConfigFrom() {
        return serverConfigFrom;
    }

    public String getServerVod() {
        return serverVod;
    }

    public String getServerVodConfig() {
        return serverVodConfig;
    }

    public String getServerMy() {
        return serverMy;
    }

    /**
     * Replaces the shared instance; setting null makes the next getInstance read preferences and
     * assets again.
     */
    public static void setsInstance(ServerConfigEntity sInstance) {
        ServerConfigEntity.sInstance = sInstance;
    }

    public String getServerMyLive() {
        return serverMyLive;
    }

    public String getServerBBS() {
        return serverBBS;
    }

    public String getServerUp() {
        if (!isValidUrl(serverUp)) {
            serverUp = "http://up.service-b.example";
        }
        return serverUp;
    }

    /**
     * Uses the url of the server_imgcache_prefix entry when the config had that key as an object;
     * otherwise the fixed address is returned each time without being stored.
     */
    public String getServerImgCache() {
        if (getMapUrlRequestEntitys() != null && getMapUrlRequestEntitys().containsKey(KEY_SERVER_IMAGE_CACHE)) {
            UrlRequestEntity re = getMapUrlRequestEntitys().get(KEY_SERVER_IMAGE_CACHE);
            return re.getUrl();
        }
        return "http://imgcache.service-c.example";
    }

    // TODO 代码里固定了地址
    public String getServerVDan() {
        return "http://api.service-d.example";
    }

}
