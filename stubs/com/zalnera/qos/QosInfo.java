package com.zalnera.qos;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the QoS SDK's report values (vendor library, not served). */
public class QosInfo {
    public static final String uidKey = "uid";
    public static final String usertypeKey = "usertype";
    public static final String appidKey = "appid";
    public static final String pltKey = "plt";
    public static final String tecKey = "tec";
    public static final String channelKey = "channel";
    public static final String verKey = "ver";
    public static final String vvidKey = "vvid";
    public static final String typeKey = "type";
    public static final String ftKey = "ft";
    public static final String traceidKey = "traceid";
    public static final String typeNameKey = "typename";
    public static final String apknameKey = "apkname";
    public static final String deviceKey = "device";
    public static final String serialKey = "serial";
    public static final String swtypeKey = "swtype";
    public static final String controlmodeKey = "controlmode";
    public static final String romverKey = "romver";
    public static final String romchannelKey = "romchannel";
    public static final String devicetypeKey = "devicetype";
    public static final String sectionIdKey = "sectionid";
    public static final String cParamKey = "c";
    public static final String dParamKey = "d";
    public static final String aParamKey = "a";

    private final Map<String, String> properties = new HashMap<String, String>();
    private int playState;
    private long seekBuffTime;
    private int seekCount;

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public long getSeekBuffTime() {
        return seekBuffTime;
    }

    public void setSeekBuffTime(long seekBuffTime) {
        this.seekBuffTime = seekBuffTime;
    }

    public int getSeekCount() {
        return seekCount;
    }

    public void setSeekCount(int seekCount) {
        this.seekCount = seekCount;
    }

    @Override
    public String toString() {
        return "QosInfo" + properties + "[state=" + playState + ", seekCount=" + seekCount + ", seekBuffTime=" + seekBuffTime + "]";
    }
}
