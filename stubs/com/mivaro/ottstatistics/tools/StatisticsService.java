package com.mivaro.ottstatistics.tools;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's service (not served by any registry). The real one sends the reports to
 * its own servers; this one keeps the settings it is given and writes each report to the log and to an
 * in-memory list of report lines, and sends nothing.
 */
public class StatisticsService {

    private static StatisticsService instance;

    private final Map<String, Object> settings = new LinkedHashMap<>();
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private Context context;

    public static synchronized StatisticsService getInstance() {
        if (instance == null) {
            instance = new StatisticsService();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** The reports made so far, one line each: type and values. */
    public List<String> getReports() {
        return reports;
    }

    private void set(String key, Object value) {
        settings.put(key, value);
        StatisticsLog.debug(key + "=" + value);
    }

    private void report(String type, Object... values) {
        StringBuilder line = new StringBuilder(type);
        for (Object v : values) {
            line.append(' ').append(v);
        }
        reports.add(line.toString());
        StatisticsLog.debug(line.toString());
    }

    public void setAppName(String v) { set("appName", v); }
    public void enableH5PV(boolean v) { set("h5pv", v); }
    public void setUrlsitOrprd(int v) { set("urlsitOrprd", v); }
    public void setHttpsSwitch(int v) { set("https", v); }
    public void setAutoLaunch(boolean v) { set("autoLaunch", v); }
    public void setTimelySendMode(long v) { set("timelySendMode", v); }
    public void setExtraParams(Map v) { set("extra", v); }
    public void setDownloadChannel(String v) { set("downloadChannel", v); }
    public void setStartType(String v) { set("startType", v); }
    public void setVipType(String v) { set("vipType", v); }
    public void setTerminalType(String v) { set("terminalType", v); }
    public void setPPUid(String v) { set("ppUid", v); }
    public void setCPUInfo(String v) { set("cpu", v); }
    public void setPhoneCode(String v) { set("phoneCode", v); }
    public void setMacValue(String v) { set("mac", v); }
    public void setSNId(String id, String tp, String val) { set("sn", id + "|" + tp + "|" + val); }
    public void setDeviceInfo(String v) { set("deviceInfo", v); }
    public void setROMChannel(String v) { set("romChannel", v); }
    public void setPPTVMode(String mode, String value) { set("pptvMode", mode + "|" + value); }
    public void setSourceChannel(String sessionInfo, String srcName, String srcCode, String srcParam, String srcLabel,
                                 String... outerParam) {
        set("source", sessionInfo + "|" + srcName + "|" + srcCode + "|" + srcParam + "|" + srcLabel);
    }
    public void setStartExtMap(Map v) { set("startExt", v); }
    public void setAppVersion(String v) { set("appVersion", v); }

    public void setTypeParams(StatisticConstant.DataType type, String nextlab, Map extmap, Map upm) {
        report(String.valueOf(type), nextlab, extmap, upm);
    }

    public void onCustomEvent(Map map, Map upm) {
        report("custom", map, upm);
    }

    public void setAppStart(boolean withAccount, String accountId, Map recommendTag) {
        report("start", accountId, recommendTag);
    }

    public void setAppLogout(boolean switchAccount, String newAccount, String oldAccount, LogoutCallBackInterface callback) {
        report("logout", newAccount, oldAccount);
        if (callback != null) {
            callback.onLogoutFinish();
        }
    }

    /** The SDK reads its own prompts ("ottstatistics:" messages) from H5 pages; others are not its. */
    public boolean onSDkJSPromt(String url, String message) {
        if (message == null || !message.startsWith("ottstatistics:")) {
            return false;
        }
        report("h5prompt", url, message);
        return true;
    }

    public void sendH5PlayOnline(Map map, Map upm) { report("h5playonline", map, upm); }
    public void sendH5Play(Map map, Map upm) { report("h5play", map, upm); }
    public void setH5Click(Map map, Map upm) { report("h5click", map, upm); }
    public void onPageInfo(Map map) { report("page", map); }
}
