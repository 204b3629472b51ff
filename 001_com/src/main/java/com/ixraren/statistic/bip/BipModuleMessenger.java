/*
 * Turns player state messages into playback statistics by reporting them to StatisticsManager. The
 * constructor builds one callback, and init hands it, with the name "bipThread", to the base
 * observer manager. The callback keeps the latest VideoProps and a set of flags between messages,
 * and doStop reads that same state. A typical order is: VIEW_PROGRESS_WORK_START records the
 * prepare time, PLAYER_FSM_PREPARED reports the start using that time, and then PLAYER_FSM_STOPPED
 * or EVENT_SELF_DESTROY reports the stop once. While an engine or ft switch is running, the
 * prepare and stop messages it causes are not reported as a new start or stop.
 */
package com.ixraren.statistic.bip;

import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;
import com.ixraren.protocols.databean.VideoProps;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.msgmodle.BaseObserverManager;
import com.ixraren.protocols.msgmodle.Observable;
import com.ixraren.protocols.utils.LogUtils;

public class BipModuleMessenger extends BaseObserverManager {
    public static final String TAG = "BipModuleMessenger";
    /**
     * Last VideoProps seen in any message; messages without one in obj4 are handled with this
     * cached value.
     */
    volatile VideoProps videoProps;
    /**
     * True between a seek or ft change start and its end; while true, a buffer start keeps the
     * seek type from VideoProps instead of resetting it to -1.
     */
    boolean onPlayerSeekingChangeFt;
    int seekType;
    /**
     * Together with isStart, makes onVideoStop fire at most once for each reported start.
     */
    boolean isStopped;
    /**
     * Zero means no prepare time yet; prepareTime only sets it while it is zero, and a reported
     * prepare clears it.
     */
    long playPreparedTime;
    boolean isStart;
    /**
     * Set between EVENT_CHANGE_ENG_START and EVENT_CHANGE_ENG_END to block prepare and stop
     * reporting.
     */
    boolean isChangeEng;
    boolean isChangeFt;
    /**
     * Used to measure an ft change; for example, a start at 1000 ms and an end at 1800 ms report a
     * duration of 800.
     */
    long changeFtStartMillis;
    BaseObserverManager.ActionCallback callback;

    public BipModuleMessenger() {
        this.onPlayerSeekingChangeFt = false;
        this.seekType = -1;
        this.isStopped = false;
        this.playPreparedTime = 0L;
        this.isStart = false;
        this.isChangeEng = false;
        this.isChangeFt = false;
        this.callback = new BaseObserverManager.ActionCallback() {
            @Override
            public void update(Observable observable, Msg msg) {
                if (msg != null && observable != null) {
                    LogUtils.d(TAG, "[BipModuleMessenger][update] msgCode: " + msg.msgCode);
                    if (msg.msgCode == MsgCode.VIEW_PROGRESS_WORK_START) {
                        prepareTime();
                    }

                    // A VideoProps attached to the message replaces the cached one; if needSend is
                    // false, the message is dropped after any prepare time has already been
                    // recorded.
                    if (msg.obj4 != null && msg.obj4 instanceof VideoProps) {
                        videoProps = (VideoProps) msg.obj4;
                        LogUtils.i(TAG, "[BipModuleMessenger][update] video props: " + videoProps.toString());
                        if (videoProps != null && !videoProps.needSend) {
                            LogUtils.d(TAG, "skipped, maybe video info of detail.api is incorrect");
                            return;
                        }

                        seekType = videoProps.seekType;
                    }

                    // Nothing is reported until some message has supplied VideoProps.
                    if (videoProps == null) {
                        return;
                    }

                    switch (msg.msgCode) {
                        case PLAYER_FSM_STOPPED:
                        case EVENT_SELF_DESTROY:
                            doStop();
                            break;
                        case PLAYER_FSM_PREPARED:
                            // A prepare caused by an engine or ft switch is not a new playback, so
                            // it is not reported.
                            if (!isChangeEng && !isChangeFt) {
                                isStopped = false;
                                StatisticsManager.getInstance().onPreStarted(videoProps.vvid, videoProps.videoId, videoProps.collectionId, videoProps.sectionId, videoProps.sectionTitle, videoProps.videoType, videoProps.typeId, videoProps.typeName, videoProps.userType, playPreparedTime);
                                StatisticsManager.getInstance().onPrepared(videoProps.currentFt, videoProps.bitrate, videoProps.bwType, videoProps.cdnIP, videoProps.stationId, videoProps.stationName);
                                isStart = true;
                                // Cleared so that the next VIEW_PROGRESS_WORK_START can record a
                                // new time.
                                playPreparedTime = 0L;
                            }
                            break;
                        case PLAYER_FSM_ERROR:
                            // The error clears the switch flags, so a later stop is reported even
                            // if a switch was in progress.
                            resetChangeEngFTValue();
                            StatisticsManager.getInstance().onError(videoProps.errorCode);
                            break;
                        case EVENT_BUFFER_START:
                            // a buffering that is not caused by seeking or changing ft has no seek type
                            if (!onPlayerSeekingChangeFt) {
                                seekType = -1;
                            }

                            StatisticsManager.getInstance().onBufferingStart(seekType);
                            break;
                        case EVENT_BUFFER_END:
                            StatisticsManager.getInstance().onBufferingEnd(seekType);
                            break;
                        case EVENT_SEEK_START:
                            onPlayerSeekingChangeFt = true;
                            break;
                        case EVENT_SEEK_END:
                            onPlayerSeekingChangeFt = false;
                            break;
                        case EVENT_CHANGE_FT_START:
                            onPlayerSeekingChangeFt = true;
                            isChangeFt = true;
                            changeFtStartMillis = System.currentTimeMillis();
                            break;
                        case EVENT_CHANGE_FT_END:
                            onPlayerSeekingChangeFt = false;
                            isChangeFt = false;
                            long changeFtDuration = System.currentTimeMillis() - changeFtStartMillis;
                            StatisticsManager.getInstance().onChangeFtEnd(changeFtDuration);
                            break;
                        case EVENT_CHANGE_ENG_START:
                            isChangeEng = true;
                            break;
                        case EVENT_CHANGE_ENG_END:
                            isChangeEng = false;
                        case PLAYER_FSM_INITIALIZED:
                        default:
                            break;
                    }
                }

            }
        };
    }

    public void init() {
        this.init("bipThread", this.callback);
    }

    public void release() {
        this.destroy();
    }

    /**
     * Synchronized because the callback and other callers may both end a playback; stop types
     * CHANGE_ENGINE or CHANGE_FT return without reporting, and so does any exception while reading
     * them.
     */
    final synchronized void doStop() {
        if (!this.isChangeEng && !this.isChangeFt) {
            try {
                if (this.videoProps != null && this.videoProps.stopType != null) {
                    LogUtils.i(TAG, "PLAYER_FSM_STOPPED" + this.videoProps.stopType.name());
                    if (IPlayer.StopType.CHANGE_ENGINE.equals(this.videoProps.stopType) || IPlayer.StopType.CHANGE_FT.equals(this.videoProps.stopType)) {
                        return;
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "[BipModuleMessenger][doStop][Exception:]" + e.toString());
                return;
            }

            this.resetChangeEngFTValue();
            // Reports only if a start was reported and no stop has been reported since.
            if (!this.isStopped && this.isStart) {
                this.isStopped = true;
                StatisticsManager.getInstance().onVideoStop(this.videoProps.currentFt, this.videoProps.bitrate, this.videoProps.bwType, this.videoProps.cdnIP, this.videoProps.stationId, this.videoProps.stationName, this.videoProps.duration);
                this.isStart = false;
            }
        }
    }

    /**
     * Keeps the earliest time when VIEW_PROGRESS_WORK_START arrives more than once before a
     * prepare.
     */
    final void prepareTime() {
        if (this.playPreparedTime == 0L) {
            this.playPreparedTime = System.currentTimeMillis();
        }

    }

    final void resetChangeEngFTValue() {
        this.onPlayerSeekingChangeFt = false;
        this.isChangeFt = false;
        this.isChangeEng = false;
    }
}
