/*
 * Observes player and ad messages and turns them into error and success reports. Some cases only
 * record context in fields, such as the video id, playType, appId and ad position, and later
 * reports reuse that context, so an ad report sent before any AD_REQUEST carries empty strings. Ad
 * starts, image ads and ad-load failures go to StatisticsManager.onErrorAdOrPlay. Play errors and
 * data-load failures go there too, and also to CloudyTraceUtils as custom events with a parameter
 * map, while format events forward the current ft through onErrorPre.
 */
package com.ixraren.statistic.errorlog;

import android.text.TextUtils;

import com.ixraren.protocols.Msg;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.VideoProps;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.msgmodle.IObserver;
import com.ixraren.protocols.msgmodle.Observable;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.statistic.cloudytrace.CloudyTraceUtils;
import com.ixraren.statistic.bip.StatisticsManager;

import java.util.HashMap;
import java.util.Map;

public class ErrorLogModuleMessenger implements IObserver<Msg> {

    public static final String TAG = "ErrorLogModuleMessenger";

    //当前playType和appId
    private String playType = "";
    /**
     * appId and adPosition, like playType above, are filled from AD_REQUEST and reused by each
     * later ad report until the next AD_REQUEST.
     */
    private String appId = "";
    private String adPosition = "";
    /**
     * errorCode and url keep the values from the last play error that carried a MediaPlayInfo, and
     * a later error without one reports those values again.
     */
    private String errorCode = "";
    private String url = "";
    /**
     * Set from VideoProps.videoId on DATA_BUILDER_SUCCESS and passed to each onErrorAdOrPlay call.
     */
    private String channelId = "";

    @Override
    public void update(Observable observable, Msg msg) {
        if (msg == null) {
            return;
        }
        LogUtils.i(TAG, "[update] msgCode: " + msg.msgCode);
        switch (msg.msgCode) {
            // 记录当前视频id
            case DATA_BUILDER_SUCCESS:
                if (msg.obj4 != null && msg.obj4 instanceof VideoProps) {
                    channelId = "" + ((VideoProps) msg.obj4).videoId;
                }
                break;
            case EVENT_READY :
                setCurrentFt(msg);
                break;
            case EVENT_CHANGE_FT_END :
                setCurrentFt(msg);
                break;
            case PLAYER_FSM_ERROR :
                // Non-ad play errors send no ad position and put obj1 and obj2 in the playType and
                // appId slots; string concatenation turns a null into "null".
                playError(msg, "", "" + msg.obj1, "" + msg.obj2, channelId);
                break;

            // 网络数据加载失败
            case DATA_LOAD_FAIL:
                if (msg.obj != null) {
                    SdkError e = (SdkError) msg.obj;

                    // 服务器地址和参数
                    String result = "";
                    // This local shadows the url field, so data-load failures never change what
                    // playError reports.
                    String url = "";
                    if (!TextUtils.isEmpty(e.sourceUrl) && e.sourceUrl.contains("?")) {
                        result = e.sourceUrl.substring(0, e.sourceUrl.indexOf("?"));
                        url = e.sourceUrl.substring(e.sourceUrl.indexOf("?") + 1, e.sourceUrl.length());
                    }
                    // Level 1 marks a failure here, as in playError and AD_LOAD_FAIL, while the
                    // "200" success reports pass 0.
                    StatisticsManager.getInstance().onErrorAdOrPlay("" + e.msg, "" + e.getErrorCodeMsg(),
                            "", 1, result, url, msg.obj2 + "", msg.obj3 + "", channelId);

                    Map<String, Object> mapParams = new HashMap<>();
                    mapParams.put("errorCode", e.getErrorCodeMsg());
                    mapParams.put("msg", e.msg);
                    mapParams.put("url", result);
                    mapParams.put("playType", playType);
                    reportPlayError2CloudyTrace(CloudyTraceUtils.ErrorType.DATA_LOAD_ERROR.getEventName(), e.getErrorCodeMsg(), mapParams);

                }
                break;
            case AD_REQUEST:
                try {
                    // The unchecked cast and the String cast on obj1 throw if the message carries
                    // other types; the catch keeps the observer running, and fields assigned
                    // before the throw keep their new values.
                    HashMap<String, String> params = (HashMap<String, String>) msg.obj;
                    if (params != null) {
                        playType = params.get("PLAY_TYPE");
                        appId = params.get("appid");
                    }
                    adPosition = (String) msg.obj1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AD_PLAYER_FSM_STARTED:
                // Ad start and AD_PLEASE_PLAY_IMG_AD both report success with code "200" for the
                // position stored by AD_REQUEST.
                StatisticsManager.getInstance().onErrorAdOrPlay("", "200",
                        adPosition, 0, "", "", playType, appId, channelId);
                break;
            case AD_PLAYER_FSM_ERROR:
                playError(msg, adPosition, playType, appId, channelId);
                break;
            case AD_ERROR:;
                break;
            case AD_LOAD_FAIL:
                StatisticsManager.getInstance().onErrorAdOrPlay("广告信息不存在", "",
                        "" + msg.obj1, 1, "", "", playType, appId, channelId);
                break;
            case AD_PLEASE_PLAY_IMG_AD:
                StatisticsManager.getInstance().onErrorAdOrPlay("", "200",
                        adPosition, 0, "", "", playType, appId, channelId);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the current ft of the VideoProps in obj4 to onErrorPre, or an empty string when obj4
     * holds none.
     */
    private void setCurrentFt(Msg msg) {
        String ft = "";
        if (msg.obj4 != null && msg.obj4 instanceof VideoProps) {
            VideoProps videoProps = (VideoProps) msg.obj4;
            if (videoProps != null) {
                ft = "" + videoProps.currentFt;
            }
        }
        StatisticsManager.getInstance().onErrorPre(ft);
    }

    /**
     * 播放失败上报
     * @param msg
     */
    private void playError(Msg msg, String adPosition, String playType, String appId, String channelId) {
        LogUtils.d(TAG, "playError");
        try {
            if (msg.obj != null && msg.obj instanceof MediaPlayInfo) {
                MediaPlayInfo playInfo = (MediaPlayInfo) msg.obj;
                if (playInfo != null) {
                    // A MediaPlayInfo with no sdkError reports code "0000".
                    errorCode = (playInfo.sdkError == null ? "0000" : playInfo.sdkError.getErrorCodeMsg());
                    url = playInfo.url;
                }
                // Cuts the URL before the play_xml parameter, so "h?a=1&program.play_xml=x"
                // becomes "h?a=1".
                if (url != null && url.contains("&program.play_xml=")) {
                    url = url.substring(0, url.indexOf("&program.play_xml"));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Runs even when parsing failed or msg.obj is not a MediaPlayInfo, using the errorCode and
        // url left from an earlier call.
        StatisticsManager.getInstance().onErrorAdOrPlay(
                "播放错误", errorCode, adPosition, 1, url, "", playType, appId, channelId);


        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("errorCode", errorCode);
        mapParams.put("url", url);
        mapParams.put("playType", playType);
        reportPlayError2CloudyTrace(CloudyTraceUtils.ErrorType.PLAY_ERROR.getEventName(), errorCode, mapParams);
    }

    private void reportPlayError2CloudyTrace(String eventName, String errorCode, Map<String, Object> mapParams) {
        CloudyTraceUtils.sendCustomInfo(eventName, errorCode, mapParams);
    }
}
