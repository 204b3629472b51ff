/*
 * Tracks player lifecycle messages and forwards them to QosHelper as numeric QoS states. init
 * hands the callback and the name "qosThread" to the inherited observer setup. Each message whose
 * obj4 is a VideoProps is mapped by msgToQosState, which also updates the shared flags and seek
 * counters. Any state other than -1 rebuilds playParamMap and builds a QosInfo, and the states
 * listed in the switch then go to onStatus, while 1, 2 and 101 are computed but not sent.
 */
package com.ixraren.statistic.qos;

import android.text.TextUtils;

import com.zalnera.qos.QosInfo;
import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;
import com.ixraren.protocols.databean.VideoProps;
import com.ixraren.protocols.msgmodle.BaseObserverManager;
import com.ixraren.protocols.msgmodle.Observable;
import com.ixraren.protocols.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

public class QoSModuleMessenger extends BaseObserverManager {
    public static final String TAG = "QoSModuleMessenger";

    /**
     * Rebuilt from the current VideoProps on every message that is not dropped.
     */
    ConcurrentHashMap<String, String> playParamMap;
    /**
     * -1 drops the message. The value survives between messages, so after INIT_START sets 200, a
     * PLAYER_FSM_PAUSED before any start keeps 200 and reports it again.
     */
    int qosState = -1;
    long seekEndTime; // qos为seek操作时长
    int seekCount = 0; // seek进度条累计次数
    private long seekStartTime;
    /**
     * Set by PLAYER_FSM_STOPPED so that a following EVENT_SELF_DESTROY does not send state 10 a
     * second time; cleared when playback starts.
     */
    private boolean isStopped = false;
    /**
     * Gates buffer reports, seek-end timing, pause, format-change start and error reporting;
     * cleared on re-initialization, completion and error.
     */
    private boolean sendStarted = false;
    /**
     * Pairs buffer events, so a second EVENT_BUFFER_START before an end, or an end with no start,
     * maps to -1 and is dropped.
     */
    private boolean sendBufferStarted = false;
    private boolean sendSeekStarted = false;
    /**
     * Set by EVENT_CHANGE_FT_END and passed to onStatus; cleared when playback starts again.
     */
    boolean isFtEnd = false;
    VideoProps videoProps = null;
    /**
     * Copied from each message's VideoProps; seeks are only counted and timed when it is 5.
     */
    int seekType = -1;

    ActionCallback callback = new ActionCallback() {
        @Override
        public void update(Observable observable, Msg info) {
            if (info == null || observable == null) {
                return;
            }
            LogUtils.i(TAG, "[QoSModuleMessenger][update] msgCode: " + info.msgCode);
            if (info.obj4 != null && info.obj4 instanceof VideoProps) {
                videoProps = (VideoProps) info.obj4;
                LogUtils.i(TAG, "[QoSModuleMessenger][update] video props: " + videoProps.toString());
                seekType = videoProps.seekType;
                msgToQosState(info.msgCode);
                LogUtils.i(TAG, "[QoSModuleMessenger][update] qosState: " + qosState);
                if (qosState == -1) {
                    return;
                }
                initQoSParams(videoProps);
                // Built before the switch, so state 0 reports a QosInfo made before initQosManager
                // ran.
                QosInfo qosInfo = QosHelper.getInstance().getmQosinfo(playParamMap, seekCount, seekEndTime);
                switch(qosState) {
                    case 0:
                        QosHelper.getInstance().initQosManager(videoProps.playXml);
                        QosHelper.getInstance().getmQosinfo(playParamMap, seekCount, seekEndTime);
                        // 初始化后继续上报状态
                    case 5:
                    case 7:
                    case 8:
                    case 10:
                    case 11:
                    case 100:
                    case 200:
                    case 701:
                    case 702:
                        QosHelper.getInstance().onStatus(qosState, qosInfo, isFtEnd);
                        break;
                }
            }
        }
    };

    public void init() {
        init("qosThread", callback);
    }

    public void release() {
        destroy();
    }

    // 未匹配的分支保留上一次的qosState
    final void msgToQosState(MsgCode msgCode) {
        switch (msgCode) {
            case INIT_START:
                qosState = 200;
                break;
            case QOS_START:
                qosState = 0;
                break;
            case PLAYER_FSM_INITIALIZED:
                // A new player resets the seek totals, so seekCount and seekEndTime cover only the
                // current playback.
                seekCount = 0;
                seekEndTime = 0l;
                qosState = 1;
                sendStarted = false;
                break;
            case PLAYER_FSM_PREPARED:
                qosState = 11;
                break;
            case EVENT_READY:
                qosState = 2;
                sendStarted = true;
                break;
            case EVENT_CHANGE_FT_START:
                if (sendStarted) {
                    qosState = 10;
                }
                break;
            case EVENT_CHANGE_FT_END:
                isFtEnd = true;
                qosState = 7;
                break;
            case PLAYER_FSM_STARTED:
                isStopped = false;
                sendStarted = true; //QOS-BUFFERING_END和SEEK_END，只有在播放状态下才能发QOS
                qosState = 7;
                isFtEnd = false;
                break;
            case EVENT_BUFFER_START:
                if (sendStarted && !sendBufferStarted) {
                    qosState = 701;
                    sendBufferStarted = true;
                } else {
                    qosState = -1;
                }
                break;
            case EVENT_BUFFER_END:
                if (sendStarted && sendBufferStarted) {
                    qosState = 702;
                    sendBufferStarted = false;
                } else {
                    qosState = -1;
                }
                break;
            case PLAYER_FSM_PAUSED:
                if (sendStarted) {
                    qosState = 8;
                }
                break;
            case PLAYER_FSM_STOPPED:
                isStopped = true;
                qosState = 10;
                break;
            case EVENT_SELF_DESTROY:
                if (isStopped) {
                    qosState = -1;
                } else {
                    qosState = 10;
                }
                break;
            case PLAYER_FSM_COMPLETED:
                qosState = 5;
                sendStarted = false;
                break;
            case PLAYER_FSM_ERROR:
                // An error reports state 5 only if playback had started; otherwise the previous
                // qosState stays and is sent again unless it is -1.
                if (sendStarted) {
                    qosState = 5;
                }
                sendStarted = false;
                break;
            case EVENT_SEEK_START:
                // Other seek types still produce state 101, which the callback does not forward.
                if (seekType == 5) {
                    seekCount++;
                    sendSeekStarted = true;
                    seekStartTime = System.currentTimeMillis();
                }
                qosState = 101;
                break;
            case EVENT_SEEK_END:
                if (seekType == 5) {
                    if (sendStarted && sendSeekStarted) {
                        // Accumulates seek durations, so seeks of 300 ms and 500 ms give 800;
                        // needing a matching start means a repeated end adds nothing.
                        seekEndTime = seekEndTime + System.currentTimeMillis() - seekStartTime;
                        sendSeekStarted = false;
                    }
                }
                qosState = 100;
                break;
            default:
                // Any other message code maps to -1 and is dropped by the callback.
                qosState = -1;
                break;
        }
    }

    final void initQoSParams(VideoProps videoProps) {
        // A new map on each call means no earlier values linger, and each String field is stored
        // as "" when null or empty.
        playParamMap = new ConcurrentHashMap<String, String>();
        playParamMap.put("vvid", TextUtils.isEmpty(videoProps.vvid) == true ? "" : videoProps.vvid);
        playParamMap.put("userType", TextUtils.isEmpty(videoProps.userType) == true ? "" : videoProps.userType);
        playParamMap.put("appplt", TextUtils.isEmpty(videoProps.platform) == true ? "" : videoProps.platform);
        playParamMap.put("channel_id", TextUtils.isEmpty(videoProps.channel) == true ? "" : videoProps.channel);
        playParamMap.put("appid", TextUtils.isEmpty(videoProps.appId) == true ? "" : videoProps.appId);
        playParamMap.put("qosType", TextUtils.isEmpty(videoProps.typeId) == true ? "" : videoProps.typeId);
        playParamMap.put("qosTypeName", TextUtils.isEmpty(videoProps.videoLog) == true ? "" : videoProps.videoLog);
        playParamMap.put("traceId", TextUtils.isEmpty(videoProps.traceId) == true ? "" : videoProps.traceId);
        // Concatenation turns currentFt and playType into text before the check, so a value such
        // as 3 is stored as "3".
        playParamMap.put("qosFt", TextUtils.isEmpty(videoProps.currentFt + "") == true ? "" : videoProps.currentFt + "");
        playParamMap.put("apkName", TextUtils.isEmpty(videoProps.apkName) == true ? "" : videoProps.apkName);
        playParamMap.put("sectionId", TextUtils.isEmpty(videoProps.sectionId) == true ? "" : videoProps.sectionId);
        playParamMap.put("vid", TextUtils.isEmpty(videoProps.videoId) == true ? "" : videoProps.videoId);
        playParamMap.put("vName", TextUtils.isEmpty(videoProps.typeName) == true ? "" : videoProps.typeName);
        playParamMap.put("vt", TextUtils.isEmpty(videoProps.playType + "") == true ? "" : videoProps.playType + "");
    }
}
