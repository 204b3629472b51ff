package com.ixraren.statistic.play;

import android.content.Context;

import com.ixraren.protocols.databean.AdStatisticsFields;
import com.ixraren.protocols.databean.VideoProps;
import com.ixraren.protocols.utils.LogUtils;
import com.mivaro.ottstatistics.StatisticsTools;

import java.util.HashMap;
import java.util.Map;

/**
 * Play statistics: each play event becomes a custom event of the statistics SDK, carrying the
 * current video's values.
 */
public class PlayHelper {
    private static final String TAG = "PlayHelper";
    private static final PlayHelper INSTANCE = new PlayHelper();
    private static Context context;

    private VideoProps videoProps;
    private int playStatus = 1;
    private int failDefinition = -1;

    public static PlayHelper getInstance() {
        return INSTANCE;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public void setVideoProps(VideoProps props) {
        this.videoProps = props;
    }

    public void playStatus(int status) {
        this.playStatus = status;
    }

    public void playFailDefinition(int definition) {
        this.failDefinition = definition;
    }

    private Map<String, String> base() {
        Map<String, String> map = new HashMap<String, String>();
        if (videoProps != null) {
            map.put("vvid", String.valueOf(videoProps.vvid));
            map.put("vid", String.valueOf(videoProps.videoId));
            map.put("stationid", String.valueOf(videoProps.stationId));
        }
        map.put("playstatus", String.valueOf(playStatus));
        map.put("faildefinition", String.valueOf(failDefinition));
        return map;
    }

    private void send(String eventId, Map<String, String> map) {
        LogUtils.d(TAG, "[send] " + eventId + " " + map);
        try {
            StatisticsTools.setCustomeEvent(eventId, "ottplayer", map);
        } catch (Throwable e) {
            LogUtils.e(TAG, "[send] " + eventId + " failed", e);
        }
    }

    private static void put(Map<String, String> map, PlayStartInfo info) {
        map.put("vid", String.valueOf(info.videoId));
        map.put("vvid", String.valueOf(info.vvid));
        map.put("ft", String.valueOf(info.ft));
        map.put("cdnip", String.valueOf(info.cdnIp));
        map.put("engine", String.valueOf(info.engineIndex));
        map.put("playtype", String.valueOf(info.playType));
        map.put("preparedtime", String.valueOf(info.preparedTime));
        map.put("adduration", String.valueOf(info.adDuration));
        map.put("errorcode", String.valueOf(info.errorCode));
        map.put("sourcetype", String.valueOf(info.sourceType));
        map.put("drm", info.isDrm ? "1" : "0");
    }

    public void onPlayStart(PlayStartInfo info) {
        Map<String, String> map = base();
        put(map, info);
        send("playstart", map);
    }

    public void onChangeFt(PlayStartInfo info) {
        Map<String, String> map = base();
        put(map, info);
        send("changeft", map);
    }

    public void onBufferStart(int seekType) {
        Map<String, String> map = base();
        map.put("seektype", String.valueOf(seekType));
        send("bufferstart", map);
    }

    public void onBufferEnd(int seekType) {
        Map<String, String> map = base();
        map.put("seektype", String.valueOf(seekType));
        send("bufferend", map);
    }

    public void playStopOrCompleted(int ft, long pauseDuration, int adDuration, int seekCount, String videoId, int p2pErrors) {
        Map<String, String> map = base();
        map.put("ft", String.valueOf(ft));
        map.put("pauseduration", String.valueOf(pauseDuration));
        map.put("adduration", String.valueOf(adDuration));
        map.put("seekcount", String.valueOf(seekCount));
        map.put("vid", String.valueOf(videoId));
        map.put("p2perr", String.valueOf(p2pErrors));
        send("playstop", map);
    }

    public void playStopOrCompleted(Map<String, String> consuming) {
        Map<String, String> map = base();
        if (consuming != null) {
            map.putAll(consuming);
        }
        send("playconsuming", map);
    }

    public void sendDrmCustomEventSA(PlayStartInfo info) {
        Map<String, String> map = base();
        put(map, info);
        map.put("drmlicense", String.valueOf(info.drmLicense));
        map.put("drmerror", String.valueOf(info.drmErrorCode));
        send("drm", map);
    }

    public void sendTrippleCollectionShowEvent() {
        send("tripplecollectionshow", base());
    }

    public void sendTrippleChannelClickEvent(String pageName) {
        Map<String, String> map = base();
        map.put("pagename", pageName);
        send("tripplechannelclick", map);
    }

    public void sendTrippleProgramClickEvent(String pageName) {
        Map<String, String> map = base();
        map.put("pagename", pageName);
        send("trippleprogramclick", map);
    }

    public void sendAdTrackingEvent(AdStatisticsFields ad) {
        send("adtracking", adMap(ad));
    }

    public void sendAdErrorEvent(AdStatisticsFields ad) {
        send("aderror", adMap(ad));
    }

    private Map<String, String> adMap(AdStatisticsFields ad) {
        Map<String, String> map = base();
        if (ad != null) {
            map.put("aid", String.valueOf(ad.aid));
            map.put("posid", String.valueOf(ad.posId));
            map.put("rqcd", String.valueOf(ad.rqcd));
            map.put("url", String.valueOf(ad.url));
        }
        return map;
    }

    /** The periodic online ping of the player. */
    public void sendOnline() {
        send("online", base());
    }
}
