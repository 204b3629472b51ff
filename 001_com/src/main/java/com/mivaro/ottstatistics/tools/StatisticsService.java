package com.mivaro.ottstatistics.tools;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The statistics SDK's service in its smallest form: it keeps the app's settings as common
 * fields and logs each event with them. Sending the events is not part of this form.
 */
public class StatisticsService {
    private static StatisticsService instance;

    private final Map<String, Object> common = new HashMap<String, Object>();

    public static synchronized StatisticsService getInstance() {
        if (instance == null) {
            instance = new StatisticsService();
        }
        return instance;
    }

    public void init(Context context) {
        common.put("package", context == null ? null : context.getPackageName());
    }

    private synchronized void set(String key, Object value) {
        common.put(key, value);
    }

    private synchronized void record(String type, Map map, Map ext) {
        Map<String, Object> event = new HashMap<String, Object>(common);
        event.put("type", type);
        if (map != null) {
            event.putAll(map);
        }
        if (ext != null) {
            event.putAll(ext);
        }
        StatisticsLog.debug("event " + event);
    }

    public void setAppName(String appName) {
        set("appName", appName);
    }

    public void enableH5PV(boolean enable) {
        set("h5pv", enable);
    }

    public void setUrlsitOrprd(int sitOrPrd) {
        set("sitOrPrd", sitOrPrd);
    }

    public void setHttpsSwitch(int httpCode) {
        set("https", httpCode);
    }

    public void setAutoLaunch(boolean auto) {
        set("autoLaunch", auto);
    }

    public void setTimelySendMode(long pushTime) {
        set("pushTime", pushTime);
    }

    public void setExtraParams(Map params) {
        if (params != null) {
            synchronized (this) {
                common.putAll(params);
            }
        }
    }

    public void setDownloadChannel(String channel) {
        set("downloadChannel", channel);
    }

    public void setStartType(String type) {
        set("startType", type);
    }

    public void setVipType(String type) {
        set("vipType", type);
    }

    public void setTerminalType(String type) {
        set("terminalType", type);
    }

    public void setPPUid(String uid) {
        set("ppUid", uid);
    }

    public void setCPUInfo(String cpu) {
        set("cpu", cpu);
    }

    public void setPhoneCode(String code) {
        set("phoneCode", code);
    }

    public void setMacValue(String mac) {
        set("mac", mac);
    }

    public void setSNId(String deviceId, String deviceTp, String deviceVal) {
        set("snId", deviceId + "|" + deviceTp + "|" + deviceVal);
    }

    public void setDeviceInfo(String info) {
        set("deviceInfo", info);
    }

    public void setROMChannel(String channel) {
        set("romChannel", channel);
    }

    public void setPPTVMode(String mode, String value) {
        set("pptvMode", mode + "|" + value);
    }

    public void setSourceChannel(String sessionInfo, String srcName, String srcCode, String srcParam, String srcLabel, String... outerParam) {
        set("source", srcName + "|" + srcCode + "|" + srcParam + "|" + srcLabel + "|" + java.util.Arrays.toString(outerParam) + "|" + sessionInfo);
    }

    public void setStartExtMap(Map map) {
        set("startExt", map);
    }

    public void setAppVersion(String version) {
        set("appVersion", version);
    }

    public void setAppStart(boolean withAccount, String accountId, Map recommendTag) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("accountId", accountId);
        map.put("recommendTag", recommendTag);
        record("start", map, null);
    }

    public void setAppLogout(boolean switched, String newAccount, String oldAccount, LogoutCallBackInterface callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("newAccount", newAccount);
        map.put("oldAccount", oldAccount);
        record(switched ? "switch" : "logout", map, null);
        if (callback != null) {
            callback.logoutCallBack();
        }
    }

    public void setTypeParams(StatisticConstant.DataType type, String nextlab, Map extmap, Map upm) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (extmap != null) {
            map.putAll(extmap);
        }
        map.put("nextlab", nextlab);
        record(String.valueOf(type), map, upm);
    }

    public void onCustomEvent(Map event, Map ext) {
        record("custom", event, ext);
    }

    public boolean onSDkJSPromt(String url, String message) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("url", url);
        map.put("message", message);
        record("js", map, null);
        return message != null;
    }

    public void sendH5PlayOnline(Map map, Map ext) {
        record("h5online", map, ext);
    }

    public void sendH5Play(Map map, Map ext) {
        record("h5play", map, ext);
    }

    public void setH5Click(Map map, Map upm) {
        record("h5click", map, upm);
    }

    public void onPageInfo(Map map) {
        record("page", map, null);
    }
}
