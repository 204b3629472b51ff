package com.brivelia.so;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the downloadable "so" plug-in that SoManagerUtil loads (not in this code): the
 * members the app calls by name. It works from the live server the app is set to (the "s_live",
 * "s_down" and "s_log" settings): init_config fetches the config and the server's clock from
 * {s_live}/so/config, the EPG, location and weather come from {s_live}/so/..., the upgrade check
 * from {s_down}/upgrade/check. Live URLs pass through unchanged; notices are only logged.
 */
public class SoManager {

    private static final String TAG = "SoManager";

    private final Context context;
    private final SharedPreferences settings;
    private JSONObject config = new JSONObject();
    /** Server clock minus local clock, known once init_config has run. */
    private long timeOffset;
    private boolean timeKnown;
    private boolean singleApp;
    private boolean touch;
    private String dbVersion;

    public SoManager(Context context) {
        this.context = context;
        this.settings = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
    }

    private String liveUrl() {
        return settings.getString("s_live", "");
    }

    private String downUrl() {
        return settings.getString("s_down", "");
    }

    /** The body of a GET, or null when the server cannot be reached or answers an error. */
    private static String get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.w(TAG, "GET " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static Bundle toBundle(JSONObject json) {
        Bundle b = new Bundle();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            Object v = json.opt(key);
            if (v instanceof Boolean) {
                b.putBoolean(key, (Boolean) v);
            } else if (v instanceof Integer) {
                b.putInt(key, (Integer) v);
            } else if (v instanceof Long) {
                b.putLong(key, (Long) v);
            } else if (v instanceof JSONArray) {
                JSONArray a = (JSONArray) v;
                String[] items = new String[a.length()];
                for (int i = 0; i < a.length(); i++) {
                    items[i] = a.optString(i);
                }
                b.putStringArray(key, items);
            } else if (v != null && v != JSONObject.NULL) {
                b.putString(key, String.valueOf(v));
            }
        }
        return b;
    }

    private static Bundle getBundle(String url) {
        String body = get(url);
        if (body == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            return json.length() == 0 ? null : toBundle(json);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean contains(JSONArray array, Object value) {
        if (array == null) {
            return false;
        }
        for (int i = 0; i < array.length(); i++) {
            if (String.valueOf(value).equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static String withParam(String url, String param) {
        return url + (url.contains("?") ? "&" : "?") + param;
    }

    // ---- set-up and clock

    /** Fetches the config and the server time; false when the server cannot be reached. */
    public boolean init_config() {
        String body = get(liveUrl() + "/so/config");
        if (body == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(body);
            config = json;
            long serverTime = json.optLong("time", 0);
            if (serverTime > 0) {
                timeOffset = serverTime - System.currentTimeMillis();
                timeKnown = true;
            }
            return true;
        } catch (Exception e) {
            Log.w(TAG, "config: " + e);
            return false;
        }
    }

    public long getServerTime() {
        return timeKnown ? System.currentTimeMillis() + timeOffset : 0L;
    }

    public void setIsSingleApp(boolean singleApp) {
        this.singleApp = singleApp;
    }

    public void setIsTouch(boolean touch) {
        this.touch = touch;
    }

    public void setDbVersion(String version) {
        dbVersion = version;
    }

    public String getSoVersion() {
        return config.optString("version", null);
    }

    public void changeChannel() {
        Log.i(TAG, "changeChannel");
    }

    public void exit() {
        Log.i(TAG, "exit");
    }

    public void stopServer() {
        config = new JSONObject();
        timeKnown = false;
    }

    // ---- channels and play URLs

    /** Both arguments are looked at: the one that is a URL is the stream, and it passes through. */
    public String getLiveUrl(String first, String second) {
        if (second != null && second.contains("://")) {
            return second;
        }
        if (first != null && first.contains("://")) {
            return first;
        }
        return "";
    }

    public int getLivePlayID() {
        return config.optInt("playId", 0);
    }

    public int getPlayType() {
        return config.optInt("playType", 1);
    }

    public String getStubConfigData() {
        JSONObject channelConfig = config.optJSONObject("config");
        return channelConfig == null ? "{}" : channelConfig.toString();
    }

    public ArrayList<Integer> getCategorySort() {
        JSONArray a = config.optJSONArray("categorySort");
        if (a == null) {
            return null;
        }
        ArrayList<Integer> sort = new ArrayList<Integer>();
        for (int i = 0; i < a.length(); i++) {
            sort.add(a.optInt(i));
        }
        return sort;
    }

    public Map<String, String> getCategoryNameMap() {
        JSONObject names = config.optJSONObject("categoryNames");
        if (names == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        for (Iterator<String> it = names.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, names.optString(key));
        }
        return map;
    }

    public boolean isHideCategory(Integer id) {
        return contains(config.optJSONArray("hideCategory"), id);
    }

    public boolean hideType(int id) {
        return contains(config.optJSONArray("hideTypes"), id);
    }

    public boolean hideChannel(int num, boolean shop) {
        return contains(config.optJSONArray("hideChannels"), num) || (shop && config.optBoolean("hideShop", false));
    }

    public String getSourceByUrl(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    public String channelBarLogo(String vid) {
        JSONObject logos = config.optJSONObject("channelLogos");
        return logos == null ? null : logos.optString(vid, null);
    }

    /**
     * The channel list pushed to this device ({s_live}/so/pccustom), each channel marked "collection"
     * where the user kept it (the names updatePcChannel stores).
     */
    public String getLivePcCustom() {
        String body = get(liveUrl() + "/so/pccustom");
        if (body == null) {
            return null;
        }
        try {
            JSONObject list = new JSONObject(body);
            JSONArray kept = new JSONArray(settings.getString("so_pc_custom", "[]"));
            JSONArray live = list.optJSONArray("live");
            for (int i = 0; live != null && i < live.length(); i++) {
                JSONObject channel = live.getJSONObject(i);
                channel.put("collection", contains(kept, channel.optString("name")));
            }
            return list.toString();
        } catch (Exception e) {
            Log.w(TAG, "pc custom: " + e);
            return null;
        }
    }

    public boolean updatePcChannel(boolean add, String name) {
        return updateLocalCollection(add, name);
    }

    /** Keeps the names of the user's own channels; true once stored. */
    public Boolean updateLocalCollection(boolean add, String name) {
        try {
            JSONArray names = new JSONArray(settings.getString("so_pc_custom", "[]"));
            JSONArray updated = new JSONArray();
            for (int i = 0; i < names.length(); i++) {
                if (!names.optString(i).equals(name)) {
                    updated.put(names.optString(i));
                }
            }
            if (add) {
                updated.put(name);
            }
            settings.edit().putString("so_pc_custom", updated.toString()).commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String getTimerShiftUrl(String url, long time) {
        return url == null ? null : withParam(url, config.optString("timeShiftParam", "starttime") + "=" + time / 1000);
    }

    /** The catch-up answer the app reads: {"play":[{"url": the programme's address for its time span}]}. */
    public String getTvbackUrl(String url, String huiboUrl, long start, long end) {
        String base = huiboUrl != null && huiboUrl.length() > 0 ? huiboUrl : url;
        if (base == null) {
            return null;
        }
        try {
            JSONObject item = new JSONObject().put("url", withParam(base, "starttime=" + start / 1000 + "&endtime=" + end / 1000));
            return new JSONObject().put("play", new JSONArray().put(item)).toString();
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    public boolean isTvbus(String url) {
        return url != null && url.startsWith("tvbus://");
    }

    public boolean isCNTVUrl(String url) {
        return url != null && contains(config.optJSONArray("cntvHosts"), Uri.parse(url).getHost());
    }

    public String[] getCNTVDRMInfo(String url) {
        return null;
    }

    /** No native parts are shipped with this plug-in. */
    public String getSoPath(String name) {
        return null;
    }

    public int getP2pRetryCount() {
        return config.optInt("p2pRetryCount", 0);
    }

    // ---- EPG, location, weather, upgrade (from the server)

    public String getEPG_JSON(String vid, String source, String day) {
        return get(liveUrl() + "/so/epg?vid=" + enc(vid) + "&day=" + enc(day));
    }

    public Bundle getLocationInfo() {
        return getBundle(liveUrl() + "/so/location");
    }

    public Bundle getWeatherAPI(String cityCode, String pm) {
        return getBundle(liveUrl() + "/so/weather?city=" + enc(cityCode) + (pm == null ? "" : "&pm=" + enc(pm)));
    }

    public Bundle getUpdateInfo(Context ctx) {
        int vercode = 0;
        try {
            vercode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // unknown version: any release is newer
        }
        return getBundle(downUrl() + "/upgrade/check?pkg=" + enc(ctx.getPackageName()) + "&vercode=" + vercode);
    }

    // ---- config values the screens show

    public String getStubAnalyticUrl() {
        return config.optString("analyticUrl", null);
    }

    public boolean isTopAppList() {
        return config.optBoolean("topAppList", false);
    }

    public JSONObject getPopupAdJsonObject(int adId) {
        JSONObject ads = config.optJSONObject("popupAds");
        return ads == null ? null : ads.optJSONObject(String.valueOf(adId));
    }

    public String getExitJson() {
        // the exit screen's entries as the config holds them (a list)
        Object exit = config.opt("exit");
        return exit == null ? null : exit.toString();
    }

    public Bundle getStartPicData() {
        JSONObject pic = config.optJSONObject("startPic");
        return pic == null ? null : toBundle(pic);
    }

    public Bundle getShareCodeAndHint() {
        JSONObject share = config.optJSONObject("shareCode");
        return share == null ? null : toBundle(share);
    }

    public String getQQGroupCodeUrl() {
        return config.optString("qqGroupUrl", null);
    }

    public String getPushSourceHint() {
        return config.optString("pushSourceHint", null);
    }

    public String getPlayerCodesDownUrl(String name) {
        return downUrl() + "/app/plugin/" + name;
    }

    public long getTvblackPopDelay() {
        return config.optLong("tvblackPopDelay", 0);
    }

    /** The channels under local test pushed to this device ({s_live}/so/localtest). */
    public String getLocalTest() {
        return get(liveUrl() + "/so/localtest");
    }

    public boolean isEnableFeedback() {
        return config.optBoolean("feedback", false);
    }

    public boolean isEnableShareChannel() {
        return config.optBoolean("shareChannel", false);
    }

    public ArrayList<String> getFeedbackList() {
        JSONArray a = config.optJSONArray("feedbackList");
        if (a == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < a.length(); i++) {
            list.add(a.optString(i));
        }
        return list;
    }

    public String getExtraLogInfo() {
        return "so=" + getSoVersion() + ",db=" + dbVersion + ",single=" + singleApp + ",touch=" + touch;
    }

    public String getLogBaseUrl() {
        return settings.getString("s_log", null);
    }

    // ---- share codes (kept on the device)

    public String getShareJsonByNumber(String number) {
        try {
            JSONObject shares = new JSONObject(getLocalShareJson());
            JSONObject share = shares.optJSONObject(number);
            return share == null ? null : share.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getLocalShareJson() {
        return settings.getString("so_share", "{}");
    }

    /** merge: the given channels join the stored ones; otherwise they replace them. */
    public void updateShareJson(String json, boolean merge) {
        try {
            JSONObject update = new JSONObject(json);
            JSONObject shares = merge ? new JSONObject(getLocalShareJson()) : new JSONObject();
            for (Iterator<String> it = update.keys(); it.hasNext(); ) {
                String key = it.next();
                shares.put(key, update.get(key));
            }
            settings.edit().putString("so_share", shares.toString()).commit();
        } catch (Exception e) {
            Log.w(TAG, "share json: " + e);
        }
    }

    public void clearShareJson() {
        settings.edit().remove("so_share").commit();
    }

    // ---- notices from the player (only logged here)

    public void JNotifyPlaySuccess() {
        Log.i(TAG, "play success");
    }

    public void JNotifyPlayBuffering() {
        Log.i(TAG, "play buffering");
    }

    public void noticeLivePlay(Bundle live) {
        Log.i(TAG, "live play " + live);
    }

    public void noticePlayFail(Bundle info) {
        Log.i(TAG, "play fail " + info);
    }

    public void noticePopAdShow(String adId, String param) {
        Log.i(TAG, "popup ad shown " + adId);
    }

    public void avcAnalytic(Bundle bundle) {
        Log.i(TAG, "avc " + bundle);
    }

    public void avcAnalyticClose() {
        Log.i(TAG, "avc close");
    }
}
