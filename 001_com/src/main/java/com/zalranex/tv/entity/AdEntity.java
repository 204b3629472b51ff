/*
 * Holds one ad parsed from a JSON response and sends its tracking reports. init fills the public
 * fields and tracker URL arrays. Then showReport (for ads other than adType 3) or playReport (for
 * adType 3) marks the ad shown, starts the display timer and schedules point trackers; after that
 * clickReport and playEndReport may fire. The show, showEnd, playTime and showLong fields are
 * shared by these synchronized methods. All of them send through report, which fills URL
 * placeholders and submits asynchronous requests through the manager's HTTP manager.
 */
package com.zalranex.tv.entity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.zalranex.tv.http.TvbHttp;
import com.zalranex.tv.http.TvbHttpManager;
import com.zalranex.tv.http.TvbHttpStringLoadListener;
import com.zalranex.tv.utils.IManager;
import com.zalranex.tv.utils.JsonUtil;
import com.zalranex.tv.utils.TvBlackDebug;
import com.zalranex.tv.utils.TvbLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdEntity {

	/**
	 * Placeholder tokens that report replaces inside tracker URLs; click coordinates are always
	 * sent as 0.0 and the status tokens as fixed values.
	 */
	private static final String TV_CLICK_DOWN_X = "TV_CLICK_DOWN_X";

	private static final String TV_CLICK_DOWN_Y = "TV_CLICK_DOWN_Y";

	private static final String TV_CLICK_UP_X = "TV_CLICK_UP_X";

	private static final String TV_CLICK_UP_Y = "TV_CLICK_UP_Y";

	private static final String TV_SHOW_AREA_HEIGHT = "TV_SHOW_AREA_HEIGHT";

	private static final String TV_SHOW_AREA_WIDTH = "TV_SHOW_AREA_WIDTH";

	private static final String TV_SCREEN_STATUS = "TV_SCREEN_STATUS";

	private static final String TV_DISP_TIME = "TV_DISP_TIME";

	private static final String TV_DISP_STATUS = "TV_DISP_STATUS";

	private static final String TV_SHOW_PERIOD_TIME = "TV_SHOW_PERIOD_TIME";

	private static final String TV_CLICK_PERIOD_TIME = "TV_CLICK_PERIOD_TIME";

	private static final String TV_RESULT = "TV_RESULT";
	
	private static final String TV_RESULT_REASON = "TV_RESULT_REASON";
	

	private static final String TAG = "AdEntity";

	public String placeId;

	public String adm;

	public int width;

	public int heigth;

	public int adType;

	public String landPage;

	public String appName;

	public String appBundle;

	public String appVer;

	public String title;

	public String desc;

	public String qrCode;

	public String[] displayTrackerUrl;

	public String[] clickTrackerUrl;

	/**
	 * Sent for TV_SHOW_AREA_WIDTH and TV_SHOW_AREA_HEIGHT; init never assigns these, so they stay
	 * 0 unless set from outside.
	 */
	public int adWidth = 0;

	public int adHeigth = 0;

	public int forcedDisplayTime;

	public boolean close;

	public boolean alert;

	public boolean supportPreDownload;

	/**
	 * In seconds. showPoint compares it with millisecond point times, so it is multiplied by 1000
	 * there.
	 */
	public int showTime;

	public int interval;

	public int evOrientation;

	public int evShowDownloadButton;

	/**
	 * Mid-display trackers from player_point_trackers; null when the response has none.
	 */
	public PointEntity[] points;

	/**
	 * Bound to the main looper, so delayed point reports run on the UI thread whichever thread
	 * built the entity.
	 */
	private Handler handler;

	/**
	 * Wall-clock milliseconds when showReport or playReport ran; showLong holds the elapsed
	 * milliseconds since then.
	 */
	private long playTime = 0L;

	private long showLong = 0L;

	/**
	 * Set by showReport or playReport and never reset, so the display is reported once per entity
	 * and clicks before it are dropped.
	 */
	private boolean show = false;

	/**
	 * Guards playEndReport so the finish trackers fire at most once.
	 */
	private boolean showEnd = false;

	public Link link;

	public Asset[] assets;

	public String[] clickDownloadTrackerUrl;

	public String[] downloadFromInfoTrackerUrl;

	public String[] downloadedTrackerUrl;

	public String[] adActivateTrackerUrl;

	public String[] adDownloadCancelTrackerUrl;

	public String[] showChanceTrackerUrl;

	public String[] displayStartTrackerUrl;

	public String[] displayFinishTrackerUrl;

	public String[] reDisplayTrackerUrl;

	public String[] displayCloseTrackerUrl;

	public String[] targetCloseTrackerUrl;

	public String[] displayingDownloadTrackerUrl;

	public String[] displayingClickTrackerUrl;

	public boolean preload;
	
	public String adId;

	public int clickType;

	public AdEntity() {
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Non-video display report. adType 3 is skipped here because playReport handles it.
	 */
	public synchronized void showReport(IManager manager) {
		if (adType==3) {
			return;
		}
		// Without display trackers, show stays false, so later click reports for this ad are also
		// ignored.
		if (show||displayTrackerUrl == null || displayTrackerUrl.length < 1) {
			return;
		}
		show = true;
		String[] trackers = displayTrackerUrl;
		// 计时
		playTime = System.currentTimeMillis();
		showLong = 0L;
		Log.d(TAG, "showReport id=" + placeId);
		// 中间上报
		showPoint(manager);
		report(trackers, manager);
		showTest(manager, "展示上报");
	}
	/**
	 * 下载好的贴片广告，视频播放出错上报
	 * @param manager
	 */
	public void downOkPlayErrorReport(IManager manager,long id,String error){
		// This is sent on every call with no show guard. The id goes into the time parameter.
		// The report host can be set with the system property "tvblack.stats.host" (a test server, for one).
		String url=String.format(System.getProperty("tvblack.stats.host", "http://stats.example") + "/save_info?time=%d&adType=%s&adId=%s&type=%s", id,adType,adId,error);
		// Going through report also applies placeholder substitution and the empty User-Agent
		// header to this URL.
		report(new String[]{url}, manager);
		Log.d(TAG, "downOkPlayErrorReport");
		showTest(manager, "关闭广告播放上报");
	}

	/**
	 * Video counterpart of showReport: it sends the display-start trackers once and starts the
	 * same timer.
	 */
	public synchronized void playReport(IManager manager) {
		if (adType!=3) {
			return;
		}
		if (show) {
			return;
		}
		String[] trackers;
		if(show){
			trackers=reDisplayTrackerUrl;
		}else{
			trackers = displayStartTrackerUrl;
		}
		show = true;
		// show is already true here, so an ad without start trackers still counts as played, and
		// clicks and finish reports can follow.
		if (trackers == null || trackers.length < 1) {
			return;
		}
		Log.d(TAG, "playReport id=" + placeId);
		// 计时
		playTime = System.currentTimeMillis();
		showLong = 0L;
		showPoint(manager);
		report(trackers, manager);
		showTest(manager, "播放上报");
	}

	/**
	 * 中间点上报检查
	 * 
	 * @param manager
	 */
	public void showPoint(IManager manager) {
		// Example: with showTime 5, a point with responseTime 3000 is posted 3 s later, while one
		// at 6000 or at 0 is never scheduled.
		if (points == null || points.length <= 0) {
			return;
		}
		for (PointEntity pe : points) {
			if (pe.responseTime > 0 && pe.responseTime <= this.showTime * 1000&&(pe.trackers!=null&&pe.trackers.length>0)) {
				PointRunnable pr = new PointRunnable(pe.trackers, manager);
				// Each posted runnable fires even if the ad is gone; nothing here removes pending
				// callbacks.
				handler.postDelayed(pr, pe.responseTime);
			}
		}
	}

	/**
	 * Must follow playReport: it needs show set, and it runs only for adType 3.
	 */
	public synchronized void playEndReport(IManager manager) {
		if (adType!=3) {
			return;
		}
		if (showEnd||!show||displayFinishTrackerUrl == null || displayFinishTrackerUrl.length < 1) {
			return;
		}
		showEnd = true;
		String[] trackers = displayFinishTrackerUrl;
		Log.d(TAG, "playEndReport id=" + placeId);
		// Fixes the elapsed time before report uses it, e.g. a start at 10000 ms and an end at
		// 25000 ms sends 15000 as display time.
		showLong = System.currentTimeMillis() - playTime;
		report(trackers, manager);
		showTest(manager, "播放完成上报");
	}

	@SuppressLint("NewApi")
	public synchronized void clickReport(IManager manager) {
		// Video ads use the displaying-click trackers and the others use click trackers. Both need
		// show set first.
		if (!show) {
			//尚未展示
			return;
		}
		String[] trackers=null;
		if(adType==3){
			trackers=displayingClickTrackerUrl;
		}else{
			trackers=clickTrackerUrl;
		}
		// A click is reported only when the ad has a non-empty landing page as well as trackers.
		if(landPage==null||landPage.isEmpty()||trackers==null||trackers.length<=0){
			return;
		}
		// 计时
		Log.d(TAG, "clickReport id=" + placeId + "  type=" + adType);
		// Each click overwrites showLong with the time since display, so repeated clicks send
		// growing values.
		showLong = System.currentTimeMillis() - playTime;
		report(trackers, manager);
		showTest(manager, "点击上报");
	}

	/**
	 * Shows a toast only when TvBlackDebug.TEST is on. Any exception, such as one from a null
	 * context, is caught and logged.
	 */
	private void showTest(IManager manager, String message) {
		Log.d(TAG, "showTest");
		try {
			if (TvBlackDebug.TEST) {
				Toast.makeText(manager.getContext(), message,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			Log.d(TAG, "showTest error", ex);
		}
	}

	/**
	 * Builds one request per tracker URL after token substitution. All requests share a header map
	 * whose User-Agent is set to an empty string.
	 */
	private void report(String[] trackers, IManager manager) {
		TvbHttpManager httpManager = manager.getHttpManager();
		Map<String, String> headMap = new HashMap<String, String>();
		headMap.put("User-Agent", "");
		for (String url : trackers) {
			// String.replace swaps every occurrence, so a token that appears twice is filled both
			// times.
			url = url.replace(TV_CLICK_DOWN_X, "0.0");
			url = url.replace(TV_CLICK_DOWN_Y, "0.0");
			url = url.replace(TV_CLICK_UP_X, "0.0");
			url = url.replace(TV_CLICK_UP_Y, "0.0");
			url = url.replace(TV_SHOW_AREA_HEIGHT, String.valueOf(adHeigth));
			url = url.replace(TV_SHOW_AREA_WIDTH, String.valueOf(adWidth));
			url = url.replace(TV_SCREEN_STATUS, "1");
			// Display time and show period both take showLong, which is 0 right after showReport
			// or playReport resets it.
			url = url.replace(TV_DISP_TIME, String.valueOf(showLong));
			url = url.replace(TV_DISP_STATUS, "1");
			url = url.replace(TV_SHOW_PERIOD_TIME, String.valueOf(showLong));
			url = url.replace(TV_CLICK_PERIOD_TIME, "0");
			// TV_RESULT_REASON first, since TV_RESULT is its prefix
			url = url.replace(TV_RESULT_REASON, "0");
			url = url.replace(TV_RESULT, "1");
			// The listener only logs the response or error; a failed tracker is not retried.
			TvbHttp tvbHttp = httpManager
					.stringAsynRunnable(url, null, new TvbHttpStringLoadListener() {

						@Override
						public void starting() {

						}

						@Override
						public void loaded(String result) {
							TvbLog.e(TAG, result);
						}

						@Override
						public void loadDeafalt(String errorInfo) {
							TvbLog.e(TAG, errorInfo);
						}

					});
			tvbHttp.setHead(headMap);
			httpManager.submitHttp(tvbHttp);
		}

	}

	/**
	 * Delayed task for one point's trackers; it reuses the outer report, so it sees the current
	 * showLong and size values when it runs.
	 */
	private class PointRunnable implements Runnable {

		String[] url;
		IManager manager;

		PointRunnable(String[] url, IManager manager) {
			this.url = url;
			this.manager = manager;
		}

		@Override
		public void run() {
			if (url == null || url.length <= 0) {
				return;
			}
			Log.e(TAG, "中间点上报");
			report(url, manager);
		}

	}

	/**
	 * Reads the JSON string array under key tra. A missing or empty array gives null rather than
	 * an empty array, which is why callers check both null and length.
	 */
	private String[] tracjers(JSONObject js, String tra) {
		JSONArray ja = JsonUtil.getJSONArray(tra, js);
		if (ja != null && ja.length() > 0) {
			int l = ja.length();
			String[] url = new String[l];
			for (int i = 0; i < l; i++) {
				url[i] = JsonUtil.getString(i, ja);
			}
			return url;
		} else {
			return null;
		}
	}

	/**
	 * 初始化该广告
	 * 
	 * @param json
	 * @param config
	 */
	public void init(JSONObject json, JSONObject config) {
		// Fills the entity from one ad object. The json argument supplies the ad fields, and
		// config supplies timing defaults.
		placeId = JsonUtil.getString("place_id", json);
		adm = JsonUtil.getString("adm", json);
		width = JsonUtil.getInt("w", json);
		heigth = JsonUtil.getInt("h", json);
		adType = JsonUtil.getInt("ad_type", json);
		landPage = JsonUtil.getString("target_url", json);
		adId=JsonUtil.getString("id", json);
		// When the key is absent, 1 is the fallback passed to JsonUtil, so these flags default to
		// true.
		supportPreDownload = JsonUtil.getInt("support_pre_download", json, 1) == 1 ? true
				: false;
		alert = JsonUtil.getInt("isalert", json, 1) == 1 ? true : false;
		preload = JsonUtil.getInt("preload", json, 1) == 1 ? true : false;
		// An ad-level "config" object takes precedence over the config passed in.
		JSONObject jsConfig = JsonUtil.getJSONObject("config", json);
		if (jsConfig != null) {
			config = jsConfig;
		}
		// With no config at all, fixed defaults apply: 15 s interval and forced time, closable,
		// and showTime 15 for video or 5 otherwise.
		if (config == null) {
			interval = 15;
			close = true;
			forcedDisplayTime = 15;
			showTime = adType==3 ? 15 : 5;
		} else {
			interval = JsonUtil.getInt("interval", config, 15);
			close = JsonUtil.getInt("is_close", config, 1) == 1 ? true : false;
			forcedDisplayTime = JsonUtil.getInt("forced_display_time", config,
					15);
			// The show_time fallback depends on adType, so adType must be read before this line.
			showTime = JsonUtil.getInt("show_time", config, adType==3 ? 15 : 5);
		}
		JSONObject trackers = JsonUtil.getJSONObject("trackers", json);
		if (trackers != null) {
			displayTrackerUrl = tracjers(trackers, "display_tracker_url");
			clickTrackerUrl = tracjers(trackers, "click_tracker_url");
			clickDownloadTrackerUrl = tracjers(trackers,
					"click_download_tracker_url");
			downloadFromInfoTrackerUrl = tracjers(trackers,
					"download_from_info_tracker_url");
			downloadedTrackerUrl = tracjers(trackers, "downloaded_tracker_url");
			adActivateTrackerUrl = tracjers(trackers,
					"ad_activate_tracker_url");
			adDownloadCancelTrackerUrl = tracjers(trackers,
					"ad_download_cancel_tracker_url");
			showChanceTrackerUrl = tracjers(trackers,
					"show_chance_tracker_url");
			displayStartTrackerUrl = tracjers(trackers,
					"display_start_tracker_url");
			displayFinishTrackerUrl = tracjers(trackers,
					"display_finish_tracker_url");
			reDisplayTrackerUrl = tracjers(trackers,
					"re_display_tracker_url");
			displayCloseTrackerUrl = tracjers(trackers,
					"display_close_tracker_url");
			targetCloseTrackerUrl = tracjers(trackers,
					"target_close_tracker_url");
			displayingDownloadTrackerUrl = tracjers(trackers,
					"displaying_download_tracker_url");
			displayingClickTrackerUrl = tracjers(trackers,
					"displaying_click_tracker_url");
			// Points are parsed after showTime is set because json2point receives it. Without a
			// trackers object, every tracker array and points stay null.
			JSONArray points = JsonUtil
					.getJSONArray("player_point_trackers", trackers);
			if (points != null && points.length() > 0) {
				this.points = new PointEntity[points.length()];
				for (int i = 0; i < points.length(); i++) {
					JSONObject ds = JsonUtil.getJSONObject(i, points);
					PointEntity pe = PointEntity.json2point(ds, this.showTime);
					this.points[i] = pe;
				}
			} else {
				Log.e(TAG, "没有中间点上报");
			}
		}
		clickType = JsonUtil.getInt("click_type", json);
		appName = JsonUtil.getString("app_name", json);
		appBundle = JsonUtil.getString("app_bundle", json);
		appVer = JsonUtil.getString("app_ver", json);
		evOrientation = JsonUtil.getInt("ev_orientation", json, -1);
		evShowDownloadButton = JsonUtil
				.getInt("ev_show_download_button", json, 0);
		title = JsonUtil.getString("title", json);
		desc = JsonUtil.getString("desc", json);
		qrCode = JsonUtil.getString("qr_code", json);
		// Native ads carry a shared link plus assets. An asset without its own link gets this
		// ad-level one.
		JSONObject nativeAd = JsonUtil.getJSONObject("native", json);
		if (nativeAd != null) {
			JSONObject linkJson = JsonUtil.getJSONObject("link", nativeAd);
			if (nativeAd != null) {
				link = new Link();
				link.init(linkJson);
			}

			JSONArray assetsArray = JsonUtil.getJSONArray("assets", nativeAd);
			if (assetsArray != null && assetsArray.length() > 0) {
				int l = assetsArray.length();
				assets = new Asset[l];
				for (int i = 0; i < l; i++) {
					Asset asset = new Asset();
					// Passes the ad-level link so the asset can fall back to it.
					asset.init(JsonUtil.getJSONObject(i, assetsArray), link);
					assets[i] = asset;
				}
			}
		}
	}

	/**
	 * Link target for a native ad or asset, read from url, click_tracker, fallback and type.
	 */
	public class Link {

		public String url;

		public String clickTracker;

		public String fallback;

		public String type;

		public void init(JSONObject json) {
			url = JsonUtil.getString("url", json);
			clickTracker = JsonUtil.getString("click_tracker", json);
			fallback = JsonUtil.getString("fallback", json);
			type = JsonUtil.getString("type", json);
		}

	}

	/**
	 * One native asset, which may hold a title text, an image with size, or a label/value data
	 * pair, depending on which sub-objects are present.
	 */
	public class Asset {

		public int id;

		public int required;

		public Link link;

		public String text;

		public String url;

		public int width;

		public int heigth;

		public String label;

		public String value;

		public void init(JSONObject json, Link outLink) {
			id = JsonUtil.getInt("id", json);
			required = JsonUtil.getInt("required", json);
			JSONObject postLink = JsonUtil.getJSONObject("link", json);

			// Without its own link, the asset holds the same Link object as the ad rather than a
			// copy.
			if (postLink == null) {
				link = outLink;
			} else {
				link = new Link();
				link.init(postLink);
			}

			JSONObject jsText = JsonUtil.getJSONObject("title", json);
			if (jsText != null) {
				text = JsonUtil.getString("text", jsText);
			}
			JSONObject jsImage = JsonUtil.getJSONObject("img", json);
			if (jsImage != null) {
				url = JsonUtil.getString("url", jsImage);
				width = JsonUtil.getInt("w", jsImage);
				heigth = JsonUtil.getInt("h", jsImage);
			}
			JSONObject jsData = JsonUtil.getJSONObject("data", json);
			if (jsData != null) {
				label = JsonUtil.getString("label", jsData);
				value = JsonUtil.getString("value", jsData);
			}
		}
	}
}
