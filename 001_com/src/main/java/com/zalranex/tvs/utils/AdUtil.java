/*
 * Builds an ad request as JSON that describes the device, the app and one ad slot, turns it into
 * text, and passes that text through TvBlackADWebHandler.des3Encode before returning it. The three
 * createReques overloads chain into the ten-argument one, which fills in -1 for littleGameType and
 * null for channel when they are not given. Package, version, carrier, MAC, IMEI, IMSI, Android ID
 * and screen metrics are read from the Activity once and cached in static fields. The private
 * builders then read those fields, so they must run after the caching steps in createReques.
 */
package com.zalranex.tvs.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.zalranex.tvs.utils.display.ScreenModeHandler;
import com.zalranex.tvs.utils.http.TvBlackADWebHandler;
import com.zalranex.tvs.utils.other.PhoneInfoHandler;
import com.zalranex.tvs.utils.other.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdUtil {

    /**
     * Starts at -1 so the first request is sure to read the display metrics; screenHeight and dpi
     * are only set together with it.
     */
    private static int screenWidth = -1;

    private static int screenHeight;

    private static int dpi;

    private static String plmn;

    private static String mac;

    private static String imei;

    private static String imsi;

    private static String android_id;

    private static String packageName;

    private static String versionName;


    /**
     * 组装请求json
     */
    public static String createReques(int flowTag, JSONObject film, Activity activity, String appKey,
                                              int adType, String placeId, int width, int height) {

        // This overload always sends -1 as little_game_type; the request itself carries no
        // channel.
        int ILLEGAL = -1;
        return createReques(flowTag, film, activity, appKey,
                adType, placeId, width, height, ILLEGAL);
    }

    public static String createReques(int flowTag, JSONObject film, Activity activity, String appKey,
                                              int adType, String placeId, int width, int height, int littleGameType) {
        // Passes a null channel, which then goes into the "app" object as it is.
        return createReques(flowTag, film, activity, appKey, adType, placeId, width, height, littleGameType, null);
    }

    /**
     * The request with the app's channel, which goes into the "app" object.
     */
    public static String createReques(int flowTag, JSONObject film, Activity activity, String appKey,
                                              int adType, String placeId, int width, int height, int littleGameType, String channel) {

        // Replacing a null film with an empty object keeps the "film" key an object in every
        // request.
        if (film == null) {
            film = new JSONObject();
        }

        // Each identifier below is fetched only while its cached value is empty. After the first
        // successful read, later calls reuse it even when they pass a different Activity.
        if (StringUtils.isEmpty(packageName)) {
            packageName = activity.getPackageName();
        }

        if (StringUtils.isEmpty(versionName)) {
            // If the package lookup throws, versionName stays empty, so the lookup is tried again
            // on the next request.
            try {
                versionName = activity.getApplicationContext().getPackageManager().getPackageInfo(
                        activity.getPackageName(), 0).versionName;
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

        // The metrics are read only once, so later size or rotation changes never reach
        // screenWidth, screenHeight or dpi.
        if (screenWidth <= 0) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            dpi = dm.densityDpi;
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }

        // A width or height of zero or less falls back to the cached screen size. For example,
        // width 0 and height 250 on a 1920x1080 screen give an ad of w 1920 and h 250.
        if (width <= 0) {
            width = screenWidth;
        }
        if (height <= 0) {
            height = screenHeight;
        }

        JSONObject json = new JSONObject();
        JsonUtil.put("id", "0", json);
        JsonUtil.put("sdk_version", "androidSplash2.0.0.0", json);
        JsonUtil.put("test", TvBlackDebug.isDebugMode() ? 1 : 0, json);
        JsonUtil.put("flow_tag", flowTag, json);
        JsonUtil.put("film", film, json);
        JsonUtil.put("device", createDevice(4, activity), json);
        JsonUtil.put("app", createApp(appKey, channel), json);
        JsonUtil.put("ad", createAD(adType, placeId, width, height, littleGameType), json);

        String deviceRequest = json.toString();

        // Only text that is not empty and not "{}" goes to des3Encode; any other text is returned
        // as it is.
        if (deviceRequest != null && !"".equals(deviceRequest)
                && !"{}".equals(deviceRequest)) {
            deviceRequest = TvBlackADWebHandler.des3Encode(deviceRequest);
        }
        return deviceRequest;
    }

    /**
     * Mixes values read live on each call (OS version, model, connection type, orientation,
     * language, UA) with the identifiers cached by createReques. It nests the screen and geo
     * objects built below.
     */
    private static JSONObject createDevice(int deviceType, Activity activity) {
        JSONObject json = new JSONObject();
        JsonUtil.put("os", 0, json);
        JsonUtil.put("osv", String.valueOf(PhoneInfoHandler.getAndroidVersionCode()), json);
        JsonUtil.put("wifi_list", new JSONArray(), json);
        JsonUtil.put("device_type", deviceType, json);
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
     * Reads the static screen fields. Called before any createReques, it would give w -1, h 0 and
     * dpi 0.
     */
    private static JSONObject createScreen() {
        JSONObject json = new JSONObject();
        JsonUtil.put("w", screenWidth, json);
        JsonUtil.put("h", screenHeight, json);
        JsonUtil.put("dpi", dpi, json);
        JsonUtil.put("pxration", 0.0, json);
        return json;
    }

    /**
     * Every request gets the same fixed coordinates, 0.0 and 0.0, with type 2.
     */
    private static JSONObject createGeo() {
        JSONObject json = new JSONObject();
        JsonUtil.put("lat", 0.0, json);
        JsonUtil.put("lon", 0.0, json);
        JsonUtil.put("type", 2, json);
        return json;
    }

    /**
     * versionName and packageName come from the cache, so they reflect the first Activity that
     * asked.
     */
    private static JSONObject createApp(String appKey, String channel) {
        JSONObject json = new JSONObject();
        JsonUtil.put("app_key", appKey, json);
        JsonUtil.put("ver", versionName, json);
        JsonUtil.put("bundle", packageName, json);
        JsonUtil.put("channel", channel, json);
        return json;
    }

    /**
     * Wraps the single object from createAD in a one-element array.
     */
    private static JSONArray createAds(int adType, String placeId, int width, int height, int littleGameType) {
        JSONArray json = new JSONArray();
        JsonUtil.put(createAD(adType, placeId, width, height, littleGameType), json);
        return json;
    }

    /**
     * The size values here have already been swapped for the screen size when non-positive, and
     * pos is always 0.
     */
    private static JSONObject createAD(int adType, String placeId, int width, int height, int littleGameType) {
        JSONObject json = new JSONObject();
        JsonUtil.put("type", adType, json);
        JsonUtil.put("place_id", placeId, json);
        JsonUtil.put("w", width, json);
        JsonUtil.put("h", height, json);
        JsonUtil.put("pos", 0, json);
        JsonUtil.put("little_game_type", littleGameType, json);
        return json;
    }

    /**
     * Builds a native block that holds the given layout and an array with one asset from
     * createAssets.
     */
    private static JSONObject createNative(int native_layout) {
        JSONObject json = new JSONObject();
        JsonUtil.put("layout", native_layout, json);
        JsonUtil.put("assets", createAssets(), json);
        return json;
    }

    private static JSONArray createAssets() {
        JSONArray json = new JSONArray();
        JsonUtil.put(createAsset(), json);
        return json;
    }

    /**
     * Each asset is id 0, required 0, with title, image and data limits built by the three methods
     * below.
     */
    private static JSONObject createAsset() {
        JSONObject json = new JSONObject();
        JsonUtil.put("id", 0, json);
        JsonUtil.put("required", 0, json);
        JsonUtil.put("title", createTitle(), json);
        JsonUtil.put("img", createImg(), json);
        JsonUtil.put("data", createData(), json);
        return json;
    }

    private static JSONObject createTitle() {
        JSONObject json = new JSONObject();
        // Integer.MAX_VALUE is used as the title length here and again for the image size and data
        // length below.
        JsonUtil.put("len", Integer.MAX_VALUE, json);
        return json;
    }

    private static JSONObject createImg() {
        JSONObject json = new JSONObject();
        JsonUtil.put("type", 3, json);
        JsonUtil.put("w", Integer.MAX_VALUE, json);
        JsonUtil.put("h", Integer.MAX_VALUE, json);
        return json;
    }

    private static JSONObject createData() {
        JSONObject json = new JSONObject();
        JsonUtil.put("type", 3, json);
        JsonUtil.put("len", Integer.MAX_VALUE, json);
        return json;
    }
}
