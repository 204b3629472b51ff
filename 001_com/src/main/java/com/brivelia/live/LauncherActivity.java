/*
 * Shows the launch screen and chooses which splash content runs before playback starts. onCreate
 * shows a cached start image (or the built-in one), reports analytics, checks the network, and on
 * Wi-Fi or Ethernet fetches the live_ad config on a background thread. The rules for each ad
 * network are filtered by time window, app version, area, device model and channel; what is left
 * goes into adConfigs, and message 2 is then posted to mainHandler. checkNextAd walks adConfigs
 * one entry at a time, opening the tvblack or dalsaria splash and moving on when one fails or is
 * skipped. Once the list runs out, it falls back to the app's own start image for at least 5
 * seconds. Playback starts through message 1 from sendStartMessage, after an ad closes, after the
 * timer ends, or when OK is pressed with a saved channel.
 */
package com.brivelia.live;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.ui.IAdContainer;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zalranex.tvs.s.SplashAd;
import com.zalranex.tvs.s.SplashADListener;
import com.umeng.analytics.MobclickAgent;
import com.brivelia.dev.common.analytic.StubVstAnalytic;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.base.VSTBaseActivity;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.userinfo.UserInfoHolder;
import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.util.ChannelHelper;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.live.config2.DomainConfig;
import com.brivelia.live.service.ChannelService;
import com.brivelia.live.service.P2pService;
import com.brivelia.live.service.PushService;
import com.brivelia.net.HttpManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends VSTBaseActivity implements SplashADListener{

	static final String TAG = LauncherActivity.class.getSimpleName();

    /**
     * Storage permissions requested at runtime on API 23 and above, with request code 0; the
     * result is not acted on.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private ImageView launcherBg;
	private IAdContainer splashAdContainer;
	
	public static String tvblackAppId = "YOUR_TVBLACK_APP_ID";
	public static String tvblackPlacementId = "YOUR_TVBLACK_AD_ID";
	private SplashAd tvblackSplashAd;
    int lastVid;
	/**
	 * Set true in onCreate once the background image is chosen; dispatchKeyEvent needs it before
	 * the OK key may start playback.
	 */
	private boolean isLoadCompleted;
    /**
     * Holds "area,region,city" from the user's area info; isAreaAllowed matches rule tokens as
     * substrings of this string.
     */
    private String area = null;
    private String vid = null;
	long startTime;
	boolean isAdFinished;
	/**
	 * Set when the OK key starts playback early, so a later openOurStartImage call won't queue
	 * another start.
	 */
	private boolean isJumpedToLastChannel;

	/**
	 * Index of the next adConfigs entry checkNextAd will try; it only grows, so each config is
	 * tried at most once.
	 */
	private int adIndex = 0;
	private ArrayList<AdConfig> adConfigs = new ArrayList<>();
	String startImgUrl = null;
	String startImgTitle = null;
	/**
	 * Copied from the global flag at creation, then cleared in onCreate when a vid extra is
	 * present.
	 */
	private boolean isAdEnabled = ComponentContext.mIsAdEnable;
	boolean isTouchMode = false;
	/**
	 * Names the splash now on screen; the value "xiaowei" (own start image) is what enables the
	 * OK-key handling in dispatchKeyEvent.
	 */
	String currentAdType = null;
	Handler mainHandler = new LauncherHandler(this);
	/**
	 * Types that have already been passed to checkNextAd, so a repeated report for the same type
	 * cannot advance adIndex twice.
	 */
	private ArrayList<String> triedAdTypes = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        getWindow().getDecorView();
        launcherBg = (ImageView) findViewById(R.id.launcher_bg);
        isTouchMode = launcherBg.isInTouchMode();
        // This local shadows the field, which is only assigned further down.
        String startImgTitle = SettingPrefs.getString2("last_start_img_title", "启动图");
        String startImgCackePath = SettingPrefs.getString2("last_start_img_cache_path", "");
        long endTime = SettingPrefs.getPrefs().getLong("last_start_img_end_time", 0);
        LogUtil.i(TAG, "path = " + startImgCackePath + " endTime = " + endTime);
        // The stored end time is in seconds and is compared after multiplying by 1000; an end time
        // of 0 means the cached image never expires.
        if (TextUtils.isEmpty(startImgCackePath) || (endTime > 0 && System.currentTimeMillis() >= endTime * 1000)) {
        	launcherBg.setImageResource(R.drawable.vst_live_start);//无启动图或启动图已过期时, 设置默认背景图
        } else {
			Glide.with(getApplicationContext()).load(startImgCackePath).placeholder(R.drawable.vst_live_start).error(R.drawable.vst_live_start)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(launcherBg);
        }
		isLoadCompleted = true;
		this.startImgTitle = startImgTitle;
		this.startImgUrl = TextUtils.isEmpty(startImgCackePath) ? "默认启动图" : startImgCackePath;
		// Runs after startImgUrl has been set to the cached path or to the default label, so the
		// event and the picture_data preference record what is on screen.
		BackgroundExecutor.execute2(() -> {
                ArrayMap<String, String> params = new ArrayMap<>();
                //开始上传启动图数据
                params.put("start_img_url", startImgUrl);
                MobclickAgent.onEvent(this, "live_start_activity", HttpManager.addAreaParams(params));
                SettingPrefs.putString("picture_data", startImgUrl);
        });
        startTime = System.currentTimeMillis();
        vid = getIntent().getStringExtra("vid");
        // Launching with a specific vid skips every ad, because requestSplashAd then fetches
        // nothing and adConfigs stays empty.
        if (!TextUtils.isEmpty(vid)) {
            isAdEnabled = false;
        }
		// Message 4 is posted right after, whether or not a network dialog was shown.
		checkNetworkAndShowAd();
        mainHandler.sendEmptyMessage(4);
        if (ComponentContext.isDebug) {
            Toast.makeText(this, "小薇非插件版测试包", Toast.LENGTH_LONG).show();
        }
		Map<String, String> map = new HashMap<>();
		map.put("api", Build.VERSION.SDK_INT + "");
		map.put("verName", Utils.getVesionName(this));
		map.put("verCode", Utils.getVersionCode(this) + "");
		MobclickAgent.onEvent(this, "live_xw_single_start_app", map);
        if (Application.enableServices) {
			startService(new Intent(this, PushService.class));
			startService(new Intent(this, P2pService.class));
			if (Build.VERSION.SDK_INT >= 21) {
				Log.d("sean", "startAllServices: ");
				startService(new Intent(this, ChannelService.class));
			}
		}
        // Runtime permission checks only exist from API 23, so older versions skip them; only the
        // permissions not yet granted are requested.
        if (Build.VERSION.SDK_INT > 22) {
            List<String> permissionsList = new ArrayList<>();
            for (String permission : REQUIRED_PERMISSIONS) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(permission);
                }
            }
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 0);
            }
        }
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Fills adConfigs in the order tvblack, then dalsaria, and checkNextAd walks them in that
	 * order.
	 */
	private void requestSplashAd() {
		UserInfoHolder.UserInfo userInfo = HttpManager.getAreaInfo();
		// Fields are joined with commas, so a null part becomes the text "null" in the string.
		area = "" + userInfo.area + "," + userInfo.region + "," + userInfo.city;
		LogUtil.i(TAG, "area = " + area);
		LogUtil.i(TAG, "mIsAdEnable = " + isAdEnabled);
		BackgroundExecutor.execute2(() -> {
            try {
                if (isAdEnabled) {
                    String url = DomainConfig.getInstance().getLiveUrl() + "/api/live_ad";
                    String jsonContent = HttpManager.getInstance().getString(url, null);
                    LogUtil.i(TAG, "jsonContent== " + jsonContent);
                    if (!TextUtils.isEmpty(jsonContent)) {
                        JSONObject jsonObj = new JSONObject(jsonContent);
                        boolean unknowcity = jsonObj.optBoolean("unknowcity");
                        // When the server sets unknowcity and the city is unknown, area is
                        // cleared; an empty area then fails any non-empty open-area list and never
                        // matches a block list.
                        if (unknowcity && !TextUtils.isEmpty(area) && area.contains("未知城市")) {
                            area = "";
                        }
                        String[] adTypes = {"tvblack", "dalsaria"};
                        for (int i = 0; i < adTypes.length; i++) {
                            String type = adTypes[i];
                            AdConfig config = parseAdConfig(type, jsonObj.optJSONObject(type));
                            if (config != null) {
                                adConfigs.add(config);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                // In finally, so message 2 is posted whether the fetch succeeded, threw, returned
                // empty, or was skipped because ads are off.
                mainHandler.sendMessage(mainHandler.obtainMessage(2));
            }
        });
	}

	private void openOurStartImage() {
		LogUtil.i("---openOurStartImage---");
		// Set before the jump check so the OK-key handling becomes active even when no start is
		// scheduled here.
		currentAdType = "xiaowei";
    	if(!isJumpedToLastChannel){
			long sendTime = System.currentTimeMillis() - startTime;
			LogUtil.i(TAG, "sendTime = " + sendTime);
			// 启动图至少显示5秒
			if (sendTime >= 5000) {
				sendStartMessage(0);
			} else {
				// Keeps the own image up for 5 s from onCreate; e.g. 1200 ms already elapsed gives
				// a 3800 ms delay.
				sendStartMessage(5000 - sendTime);
			}
    		LogUtil.i(TAG, "send -- MSG_START -- startImg");
    	}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending start and ad messages so no handler work runs against a destroyed
		// activity.
		mainHandler.removeCallbacksAndMessages(null);
		if (tvblackSplashAd != null) {
			tvblackSplashAd.destory();
		}
	}

	/** 检测网络是否可用 */
    private void checkNetworkAndShowAd() {
    	ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    	NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null && info.isConnected()) { 
        	// Only Wi-Fi and Ethernet fetch ads directly; other connected types must first get
        	// past the mobile-data dialog.
        	if (info.getType() == ConnectivityManager.TYPE_WIFI
                    || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            	LogUtil.i(TAG, "requestIsShowAD");
            	requestSplashAd();
            } else {//允许使用流量
            	// Not cancelable, so the user has to choose one of the two buttons before anything
            	// else happens.
            	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        		dialog.setTitle("当前非WiFi网络，继续观看将会消耗手机流量。");
        		dialog.setCancelable(false);
        		dialog.setPositiveButton("土豪任性", new RetryClickListener(this));
        		dialog.setNegativeButton("取消", new QuitClickListener(this));
        		try {
					dialog.show();
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
            }
        } else { 
        	// Shown when there is no active network or it is not connected; like the other dialog,
        	// it can only be left through its buttons.
        	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    		dialog.setTitle("当前网络未连接，请检查网络正常后点击确定！");
    		dialog.setCancelable(false);
    		dialog.setPositiveButton("确认", new SettingsClickListener(this));
    		dialog.setNegativeButton("取消", new ExitClickListener(this));
    		try {
				dialog.show();
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
        } 
    }

    final void reloadSplashAd() {
    	LogUtil.i(TAG, "requestIsShowAD");
    	requestSplashAd();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
			case 0: {
				// A result for request code 0 repeats the whole network check, which can show a
				// dialog again or request the ads.
				checkNetworkAndShowAd();
				break;
			}
			default:break;
		}
    }
    
    /**
     * Static entry point that takes the activity explicitly and starts playback at once.
     */
    static void enterPlayback(LauncherActivity activity) {
		activity.sendStartMessage(0);
    }

    static void sendAdEvent(LauncherActivity activity, String event) {
		activity.reportAdEvent(event);
    }

    private void reportAdEvent(String event) {
    	if (!TextUtils.isEmpty(event)) {
    		BackgroundExecutor.execute2(new EventRunnable(this, event));
		}
    }
    
    private void sendStartMessage(long delay) {
		// Removing the pending message first means only the latest request counts; e.g. a 3800 ms
		// start followed by an immediate one leaves just the immediate one.
		mainHandler.removeMessages(1);
		if (delay > 0) {
			mainHandler.sendEmptyMessageDelayed(1, delay);
		} else {
			mainHandler.sendEmptyMessage(1);
		}
    }

	/**
	 * Synchronized because it is reached both from the main thread and from ad SDK callbacks. The
	 * argument names the type whose attempt just ended.
	 */
	final synchronized void checkNextAd(String adType) {
		LogUtil.i(TAG, "checkNextAd type = " + adType);
		if (triedAdTypes.contains(adType)) {
			return;
		}
		triedAdTypes.add(adType);
		try {
			int index = adIndex;
    		// No entries left, or an empty list when ads are off or the fetch failed, all fall
    		// back to the own start image.
    		if (adConfigs == null || index >= adConfigs.size()) {
    			openOurStartImage();
    			return;
			}
    		// Incremented before the attempt so that a failure callback made during the attempt
    		// moves to the next entry, not the same one.
    		adIndex++;
    		
    		AdConfig currentConfig = adConfigs.get(index);
    		// parseAdConfig returns only enabled configs, so the disabled branch below only runs
    		// for entries added some other way.
    		boolean needAd = currentConfig == null ? false : currentConfig.enabled;
    		LogUtil.i(TAG, "try load ad " + currentConfig.type);
    		if (needAd) {
    			LogUtil.i(TAG, "init ad " + currentConfig.type);
        		if (TextUtils.equals(currentConfig.type, "dalsaria")) {
        			// The dalsaria ad is skipped on API 26 only.
        			if (Build.VERSION.SDK_INT != 26) {
        				try {
        					DalsariaAdManager.init(this, "YOUR_DALSARIA_APP_KEY", "YOUR_DALSARIA_APP_SECRET", "znds");
        					splashAdContainer = DalsariaAdManager.getInstance().createSplashAdContainer(this);
        					splashAdContainer.setOnAdDisplayListener(new DalsariaAdListener(this));
    						splashAdContainer.open();
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
							checkNextAd("dalsaria");
						}
						reportAdEvent("live_action_dalsaria_ad_init");
					} else {
						checkNextAd(currentConfig.type);
					}
        		} else if (TextUtils.equals(currentConfig.type, "tvblack")) {
        			try {
						tvblackSplashAd = new SplashAd(this, tvblackAppId, tvblackPlacementId, this, ChannelHelper.getChannel(this, "live_91vst"));
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
						// A constructor failure moves on at once; an asynchronous load failure
						// arrives later through onFail.
						checkNextAd("tvblack");
					}
        			reportAdEvent("live_action_tvblack_ad_init");
				} else {
        			checkNextAd(currentConfig.type);
        		}
			} else {
				LogUtil.i(TAG, "checkNextAd");
				// A disabled entry is skipped by recursing with its own type, which advances to
				// the next index.
				checkNextAd(currentConfig.type);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			openOurStartImage();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StubVstAnalytic.onPause(this);
	}

	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		final int keyCode = event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_MUTE:
		case KeyEvent.KEYCODE_VOLUME_MUTE:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Volume and mute keys are not dispatched by this activity, so the system still
			// handles them while the splash is shown.
			return false;
			
		default:
			// Only key-down events are taken while the own start image shows; key-up events and
			// every splash ad still go through normal dispatch.
			if (event.getAction() == KeyEvent.ACTION_DOWN && TextUtils.equals("xiaowei", currentAdType)) {
				LogUtil.i(TAG, "dispatchKeyEvent  code = " + event.getKeyCode() + " isLoadCompleted = " + isLoadCompleted);
				boolean isOK = false;
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_SPACE:
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_NUMPAD_ENTER:
					isOK = true;
					break;
				}
				// OK/Enter starts playback early only when a last channel vid was saved; with 0,
				// the key is swallowed and the 5 s timer keeps running.
				if (isOK && isLoadCompleted) {
					lastVid = SettingPrefs.getInt2("shop_channel_vid", 0);
					LogUtil.i(TAG, "mLastVid " + lastVid);
					if (lastVid != 0) {
						isJumpedToLastChannel = true;
						LogUtil.i(TAG, "send -- MSG_START -- okkey mLastVid = " + lastVid);
						sendStartMessage(0);
					}
				}
				// Every other key-down is consumed here so it cannot leave the start image.
				return true;
			} else
				return super.dispatchKeyEvent(event);
		}
    }

	/**
	 * Matches tokens as substrings of area; e.g. area "A,B,C" with open "B,X" is allowed, and
	 * adding block "C" then rejects it.
	 */
	private boolean isAreaAllowed(String openCity, String blockCity) {
		if (area == null) {
			area = "";
		}
		boolean isAllowed = true;
		// An empty open list or "0" means no area restriction.
		if (!TextUtils.isEmpty(openCity) && !TextUtils.equals(openCity, "0")) {
			String[] openArea = openCity.split("\\,");
			int length = openArea.length;
			isAllowed = false;
			for (int i = 0; i < length; i++) {
				if (area.indexOf(openArea[i]) != -1) {
					isAllowed = true;
					break;
				}
			}
		}
		// Block tokens are checked only when the open list allowed the area, and they override it.
		if (isAllowed && !TextUtils.isEmpty(blockCity)) {
			String[] blockArea = blockCity.split("\\,");
			int length = blockArea.length;
			for (int i = 0; i < length; i++) {
				if (area.indexOf(blockArea[i]) != -1) {
					return false;
				}
			}
		}
		return isAllowed;
	}

	/**
	 * Unlike the area check, tokens must equal the value exactly; e.g. model "M1" passes open
	 * "M1,M2" and is rejected by block "M1".
	 */
	private static boolean isAllowedByList(String currentValue, String openValues, String blockValues) {
    	boolean isAllowed = true;
    	// An empty current value skips the open list and stays allowed.
    	if (!TextUtils.isEmpty(currentValue) && !TextUtils.isEmpty(openValues) && !TextUtils.equals(openValues, "0")) {
			String[] openValuess = openValues.split("\\,");
			int length = openValuess.length;
			isAllowed = false;
			for (int i = 0; i < length; i++) {
				if (TextUtils.equals(openValuess[i], currentValue)) {
					isAllowed = true;
					break;
				}
			}
    	}
		// A block list of "0" is treated as empty, the same way as the open list.
		if (isAllowed && !TextUtils.isEmpty(blockValues) & !TextUtils.equals(blockValues, "0")) {
			String[] blockValuess = blockValues.split("\\,");
			int length = blockValuess.length;
			for (int i = 0; i < length; i++) {
				if (TextUtils.equals(blockValuess[i], currentValue)) {
					return false;
				}
			}
		}
		return isAllowed;
	}

	//tvblack---------------------------------------------------------------
	@Override
	public void onShow() {
		LogUtil.i(TAG, "tvblack onShow");
        SettingPrefs.putString("picture_data", "tvblack启动广告");
		reportAdEvent("live_action_tvblack_ad_success");

		// Marks tvblack as the current splash, which turns off the OK-key handling, and relabels
		// the start image used for reporting.
		currentAdType = "tvblack";
		this.startImgUrl = "北京广告";
		this.startImgTitle = "北京广告";
	}
	@Override
	public void onFail(String s) {
		LogUtil.i(TAG, "tvblack onFail s = " + s);
		// Moves on to the next config in adConfigs, or to the own image if none is left.
		checkNextAd("tvblack");
	}
	@Override
	public void onClose(boolean b) {
		// Closing the ad starts playback immediately, with no minimum display time.
		LogUtil.i(TAG, "tvblack onClose");
		// 广告关闭
		sendStartMessage(0);
	}
	@Override
	public void jump() {
		LogUtil.i(TAG, "tvblack jump");
	}
	//tvblack-------------------------------------------------------------------

	static void logAdState(LauncherActivity activity, String message) {
		// Static entry point that logs an ad state and starts playback at once, with any pending
		// start replaced.
		LogUtil.i("dalsaria1", message);
		activity.sendStartMessage(0);
	}

	/**
	 * Builds the analytics payload with entry used as both entry1 and entry1Id, and -1 for nameId
	 * and pos.
	 */
	static void reportStartAd(LauncherActivity activity, String entry, String name, String url) {
		try {
			JSONObject object = new JSONObject();
			try {
				object.put("entry1", entry);
				object.put("entry1Id", entry);
				object.put("url", url);
				object.put("name", name);
				object.put("nameId", "-1");
				object.put("pos", "-1");
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
			StubVstAnalytic.onEvent(activity, "picture", object);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * After parsing, the start and end times are in milliseconds, and the filter fields hold the
	 * values of the last rule that was read.
	 */
	private final class AdConfig {
    	public String type;
    	public boolean enabled;
		public long startTime, endTime;
		public int minVer, maxVer;
		public String box, area, channel;
		public String boxBlock, areaBlock, channelBlock;
	}
	
	/**
	 * Returns a config only when it is enabled and at least one rule matches; otherwise it returns
	 * null, including when the rule array is missing, because the resulting exception is caught.
	 */
	private AdConfig parseAdConfig(String type, JSONObject typeObj) {
		if (typeObj != null) {
			AdConfig adConfig = new AdConfig();
			adConfig.type = type;
			String enableStr = typeObj.optString("enable");
			// Only the exact string "true" enables an entry; a JSON boolean true also becomes
			// "true" through optString.
			adConfig.enabled = TextUtils.equals(enableStr, "true");

    		try {
        		int versionCode = Utils.getVersionCode(this);
        		long now = System.currentTimeMillis();
        		LogUtil.i(TAG, "type = " + type + " enable = " + adConfig.enabled + " ver = " + versionCode);
        		JSONArray ruleArray = typeObj.optJSONArray("rule");
        		// Rules are checked in order, each overwriting the same AdConfig fields, and the
        		// first rule that passes is returned.
        		int ruleLength = ruleArray.length();
				for (int i = 0; i < ruleLength; i++) {
					JSONObject ruleObj = ruleArray.getJSONObject(i);
					if (ruleObj != null) {
						// Server times are in seconds, hence the scaling to milliseconds before
						// comparing with now.
						adConfig.startTime = ruleObj.optLong("startTime", 0) * 1000;
						adConfig.endTime = ruleObj.optLong("endTime", 0) * 1000;
						if (adConfig.enabled) {
							LogUtil.i(TAG, "st = " + adConfig.startTime + " et = " + adConfig.endTime + " tm = " + now);
							// An end time of 0 or below means the rule has no time window;
							// otherwise now must be within the start and end times, both included.
							if (adConfig.endTime <= 0 || (now <= adConfig.endTime && now >= adConfig.startTime)) {
								adConfig.minVer = ruleObj.optInt("minVer");
								adConfig.maxVer = ruleObj.optInt("maxVer");
								adConfig.box = ruleObj.optString("box");
								adConfig.boxBlock = ruleObj.optString("boxBlock");
								adConfig.area = ruleObj.optString("area");
								adConfig.areaBlock = ruleObj.optString("areaBlock");
								adConfig.channel = ruleObj.optString("channel");
								adConfig.channelBlock = ruleObj.optString("channelBlock");
								LogUtil.i(TAG, "maxVer = " + adConfig.maxVer + "  minVer= " + adConfig.minVer);
								// maxVer 0 means no version limit; e.g. minVer 10 and maxVer 20
								// accept version code 15 and reject 21.
								if (adConfig.maxVer == 0 || (versionCode >= adConfig.minVer && versionCode <= adConfig.maxVer)) {
									String openCity = adConfig.area;
									String blockCity = adConfig.areaBlock;
									String openBox = adConfig.box;
									String blockBox = adConfig.boxBlock;
									String openChannel = adConfig.channel;
									String blockChannel = adConfig.channelBlock;
									Log.d(TAG, "openCity =" + openCity + ",blockCity=" + blockCity
											+ ",openBox=" + openBox + ",blockBox=" + blockBox
											+ ",channel=" + openChannel + ",channelBlock=" + blockChannel);
									LogUtil.i(TAG, "area = " + area + " model = " + Build.MODEL + " channel = " + Utils.getUmengChannel(this));
									// The area, device-model and channel filters must all pass;
									// the later checks are skipped once one fails.
									boolean isValid = isAreaAllowed(openCity, blockCity);
									isValid = isValid && isAllowedByList(Build.MODEL, openBox, blockBox);
									isValid = isValid && isAllowedByList(Utils.getUmengChannel(this), openChannel, blockChannel);
									if (isValid) {
										LogUtil.i(TAG, "type = " + type + " isValid = true");
										return adConfig;
									}
								}
							}
    					}
					}
        		}
				// Reached only for an enabled config whose rules all failed; a disabled config
				// leaves the loop without this log line.
				LogUtil.i(TAG, "type = " + type + " isValid = false");
    		} catch (Exception e) {
    			ThrowableExtension.printStackTrace(e);
    		}
		}
		return null;
	}
	
}
