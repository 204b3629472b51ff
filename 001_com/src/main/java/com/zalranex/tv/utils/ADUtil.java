/*
 * Builds an ad request for a film slot as a JSON string and returns it after passing it through
 * TvBlackAdWebHandler.des3Encode. The public createReques overloads fill in default arguments and
 * funnel into the ten-argument version, which fills a static cache of app and device values and
 * reads the screen metrics. The private create helpers then assemble the "device", "app" and "ad"
 * sections from that cache. buildFilmParam separately turns a Film into the JSON object that
 * callers pass in as the film argument.
 */
package com.zalranex.tv.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.zalranex.tv.entity.Film;
import com.zalranex.tv.utils.display.ScreenModeHandler;
import com.zalranex.tv.utils.http.TvBlackAdWebHandler;
import com.zalranex.tv.utils.other.PhoneInfoHandler;
import com.zalranex.tv.utils.other.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADUtil {

	/**
	 * Static cache shared by every request; each identifier is fetched once and fetched again on
	 * later calls while it is still empty.
	 */
	private static String versionName = null;
	/* 包名 */
	private static String packageName;
	/**
	 * -1 marks the display metrics as not yet read; createReques loads width, height and dpi
	 * together the first time it sees a non-positive width.
	 */
	private static int screenWidth = -1;
	private static int screenHeight;
	private static int dpi;
	private static String plmn = null;
	private static String mac = null;
	private static String imei = null;
	private static String imsi = null;
	private static String android_id = null;

	/**
	 * Copies Film fields into a flat JSON object, and a null film gives an empty object. Numeric
	 * fields held as strings are parsed one by one, and any that fails to parse becomes 0 without
	 * affecting the others: a click value of "12k" or null is sent as 0.
	 */
	public static JSONObject buildFilmParam(Film film) {
		JSONObject json = new JSONObject();
		if (film != null) {
			JsonUtil.put("source", film.getFilmSource(), json);
			JsonUtil.put("name", film.getFilmName(), json);
			JsonUtil.put("anthology", film.getFilmAnthology(), json);
			JsonUtil.put("duration", film.getFilmTime(), json);
			JsonUtil.put("desc", film.getDescribe(), json);
			JsonUtil.put("release_time", film.getYear(), json);
			JsonUtil.put("score", film.getScore(), json);
			JsonUtil.put("category", film.getCategory(), json);
			JsonUtil.put("types", film.getType(), json);
			JsonUtil.put("clarity", film.getClarity(), json);
			JsonUtil.put("area", film.getArea(), json);
			JsonUtil.put("language", film.getLanguage(), json);
			int click = 0;
			int review = 0;
			int total_episodes = 0;
			int latest_episode = 0;
			try {
				click = Integer.valueOf(film.getClick());
			} catch (Exception e) {
			}
			try {
				review = Integer.valueOf(film.getReview());
			} catch (Exception e) {
			}
			try {
				total_episodes = Integer.valueOf(film.getAlwaysPut());
			} catch (Exception e) {
			}
			try {
				latest_episode = Integer.valueOf(film.getNewEpisodes());
			} catch (Exception e) {
			}
			JsonUtil.put("click", click, json);
			JsonUtil.put("review", review, json);
			JsonUtil.put("total_episodes", total_episodes, json);
			JsonUtil.put("latest_episode", latest_episode, json);
			// Booleans are sent as 1 or 0, not as JSON true or false.
			JsonUtil.put("end", film.isEnd() ? 1 : 0, json);
			JsonUtil.put("dou_ban_id", film.getDouBianId(), json);
			int earnings = 0;
			try {
				earnings = Integer.valueOf(film.getBoxOffice());
			} catch (Exception e) {
			}
			JsonUtil.put("earnings", earnings, json);
			JsonUtil.put("directors", film.getDirector(), json);
			JsonUtil.put("actors", film.getActors(), json);
			JsonUtil.put("pay", film.isPay() ? 1 : 0, json);
			JsonUtil.put("preview", film.isPreview() ? 1 : 0, json);
			int progress = 0;
			try {
				progress = Integer.valueOf(film.getProgress());
			} catch (Exception e) {
			}
			JsonUtil.put("progress", progress, json);
			JsonUtil.put("age", film.getAge(), json);
			JsonUtil.put("project", film.getProject(), json);
		}
		return json;
	}

	/**
	 * Ad slot description; pos is always 0, and width and height arrive already replaced by the
	 * screen size when non-positive.
	 */
	private static JSONObject createAD(int ad_type, String ad_placement_id, int width, int height, int little_game_type) {
		JSONObject json = new JSONObject();
		JsonUtil.put("type", ad_type, json);
		JsonUtil.put("place_id", ad_placement_id, json);
		JsonUtil.put("w", width, json);
		JsonUtil.put("h", height, json);
		JsonUtil.put("pos", 0, json);
		JsonUtil.put("little_game_type", little_game_type, json);
		return json;
	}

	/**
	 * Reads the cached versionName and packageName, so it depends on createReques having filled
	 * them first.
	 */
	private static JSONObject createApp(String app_key, String channel) {
		JSONObject json = new JSONObject();
		JsonUtil.put("app_key", app_key, json);
		JsonUtil.put("ver", versionName, json);
		JsonUtil.put("bundle", packageName, json);
		JsonUtil.put("channel", channel, json);
		return json;
	}

	/**
	 * Mixes live values from PhoneInfoHandler, NewWorkUtils and ScreenModeHandler with the cached
	 * identifiers. The idfa, idfv, openud_id and android_ad_id fields are always sent as empty
	 * strings.
	 */
	private static JSONObject createDevice(int device_type, Activity activity) {
		JSONObject json = new JSONObject();
		JsonUtil.put("os", 0, json);
		JsonUtil.put("osv", String.valueOf(PhoneInfoHandler.getAndroidVersionCode()), json);
		JsonUtil.put("wifi_list", new JSONArray(), json);
		JsonUtil.put("device_type", device_type, json);
		JsonUtil.put("model", PhoneInfoHandler.getModel(), json);
		JsonUtil.put("make", PhoneInfoHandler.getManufacture(), json);
		JsonUtil.put("brand", PhoneInfoHandler.getBrand(), json);
		JsonUtil.put("plmn", plmn, json);
		JsonUtil.put("dnt", 0, json);
		JsonUtil.put("adt", 1, json);
		JsonUtil.put("connection_type", NewWorkUtils.getConnectionType(activity), json);
		JsonUtil.put("orientation", ScreenModeHandler.getScreenMode(activity), json);

		JsonUtil.put("mac", mac, json);
		JsonUtil.put("imei", imei, json);
		JsonUtil.put("imsi", imsi, json);
		JsonUtil.put("android_id", android_id, json);
		JsonUtil.put("idfa", "", json);
		JsonUtil.put("idfv", "", json);
		JsonUtil.put("openud_id", "", json);
		JsonUtil.put("android_ad_id", "", json);

		JsonUtil.put("local", PhoneInfoHandler.getLanguage(), json);
		JsonUtil.put("ua", PhoneInfoGetter.getUA(), json);
		JsonUtil.put("screen", createScreen(), json);
		JsonUtil.put("geo", createGeo(), json);
		return json;
	}

	/**
	 * Fixed placeholder location with zero coordinates.
	 */
	private static JSONObject createGeo() {
		JSONObject json = new JSONObject();
		JsonUtil.put("lat", 0.0, json);
		JsonUtil.put("lon", 0.0, json);
		JsonUtil.put("type", 2, json);
		return json;
	}

	/**
	 * Uses -1 for little_game_type.
	 */
	public static String createReques(int flow_tag, JSONObject film, Activity activity, String app_key, int ad_type, String ad_placement_id, int width, int height) {
		return createReques(flow_tag, film, activity, app_key, ad_type, ad_placement_id, width, height,
				-1);
	}
	
	
	/**
	 * Uses a null channel for the "app" object.
	 */
	public static String createReques(int flow_tag, JSONObject film, Activity activity, String app_key, int ad_type, String ad_placement_id, int width, int height, int little_game_type) {
		return createReques(flow_tag, film, activity, app_key, ad_type, ad_placement_id, width, height, little_game_type, null);
	}

	/**
	 * The request with the app's channel, which goes into the "app" object.
	 */
	public static String createReques(int flow_tag, JSONObject film, Activity activity, String app_key, int ad_type, String ad_placement_id, int width, int height, int little_game_type, String channel) {
		// Keeps a "film" key in the request even when the caller passes nothing.
		if (film == null) {
			film = new JSONObject();
		}
		if (StringUtils.isEmpty(packageName)) {
			packageName = activity.getPackageName();
		}
		if (StringUtils.isEmpty(versionName)) {
			// On failure versionName stays null, the "ver" field is sent empty or missing, and the
			// lookup runs again on the next call.
			try {
				PackageManager packageManager = activity.getApplicationContext().getPackageManager();
				PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
				versionName = packInfo.versionName;
			} catch (Exception e) {
			}
		}
		if (StringUtils.isEmpty(plmn)) {
			plmn = PhoneInfoHandler.getPLMN(activity);
		}

		if (StringUtils.isEmpty(mac)) {
			mac = PhoneInfoHandler.getMAC(activity);
		}
		if (StringUtils.isEmpty(imei)) {
			imei = PhoneInfoHandler.getDeviceID(activity);
		}
		if (StringUtils.isEmpty(imsi)) {
			imsi = PhoneInfoHandler.getIMSI(activity);
		}
		if (StringUtils.isEmpty(android_id)) {
			android_id = PhoneInfoHandler.getAndroidID(activity);
		}

		// Screen metrics are captured only once, so a later rotation is not reflected in "screen"
		// or in the default ad size.
		if (screenWidth <= 0) {
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			dpi = dm.densityDpi;
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		}
		// A non-positive size means full screen: width 0 on a 1920x1080 display becomes 1920.
		if (width <= 0) {
			width = screenWidth;
		}
		if (height <= 0) {
			height = screenHeight;
		}
		// The cache must be filled before this point because createDevice and createApp read the
		// static fields rather than taking parameters.
		JSONObject json = new JSONObject();
		JsonUtil.put("id", "0", json);
		JsonUtil.put("sdk_version", "android2.1.0.0", json);
		JsonUtil.put("test", TvBlackDebug.isDebugMode() ? 1 : 0, json);
		JsonUtil.put("flow_tag", flow_tag, json);
		JsonUtil.put("film", film, json);
		JsonUtil.put("device", createDevice(4, activity), json);
		JsonUtil.put("app", createApp(app_key, channel), json);
		JsonUtil.put("ad", createAD(ad_type, ad_placement_id, width, height, little_game_type), json);
		String requesString = json.toString();
		TvbLog.e("AdUtil", "加密前");
		TvbLog.e("AdUtil", requesString);
		// Only non-empty JSON is encoded. The plain text is logged before encoding and the encoded
		// text after.
		if (requesString != null && !"".equals(requesString) && !"{}".equals(requesString)) {
			requesString = TvBlackAdWebHandler.des3Encode(requesString);
			TvbLog.e("AdUtil", "加密后");
			TvbLog.e("AdUtil", requesString);
		}
		return requesString;
	}

	/**
	 * Reports the cached display size and dpi, not the requested ad size; pxration is always 0.0.
	 */
	private static JSONObject createScreen() {
		JSONObject json = new JSONObject();
		JsonUtil.put("w", screenWidth, json);
		JsonUtil.put("h", screenHeight, json);
		JsonUtil.put("dpi", dpi, json);
		JsonUtil.put("pxration", 0.0, json);
		return json;
	}

}
