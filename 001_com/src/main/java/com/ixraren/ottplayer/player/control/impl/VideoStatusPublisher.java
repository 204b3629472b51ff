/*
 * Relays the main video player's status and event callbacks to an optional IPlayerStatusCallback,
 * and to the registered observers as Msg objects built by buildMsg. onStatus first turns retryable
 * errors into a RETRY_CHANGE_ENG request. It then hands the callback a copy of the info with its
 * URLs and play object cleared, and publishes the matching MsgCode with the original info. Status
 * 4 starts a ProgressUpdateRunnable thread that reports progress once a second, can end playback
 * early at a tail or probation point, and feeds buffer-time samples to P2pTimeHandler, which
 * records mismatches into VideoProps. release sets the released flag, which silences sendMsg and
 * stops the progress loop.
 */
package com.ixraren.ottplayer.player.control.impl;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixraren.ottplayer.agent.PlayerAgentImp;
import com.ixraren.ottplayer.external.IControlProgress;
import com.ixraren.ottplayer.external.IPlayerStatusCallback;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;
import com.ixraren.protocols.databean.BaseStatusListener;
import com.ixraren.protocols.databean.EndPos;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.P2PSdkErrorInfo;
import com.ixraren.protocols.databean.VideoProps;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.msgmodle.IObserver;
import com.ixraren.protocols.msgmodle.Observable;
import com.ixraren.protocols.utils.ApplogManager;
import com.ixraren.protocols.utils.DateUtil;
import com.ixraren.protocols.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 往 view 分发播放信息。
 */
public class VideoStatusPublisher extends Observable implements
        BaseStatusListener {

    private IPlayerStatusCallback callback;

    /**
     * Only the "PLAY_TYPE" and "appid" entries are read, and only into error messages.
     */
    private HashMap extras;

    public void setCallback(IPlayerStatusCallback callback) {
        this.callback = callback;
    }

    public PlayerAgentImp agent;

    public void setExtras(HashMap extras) {
        this.extras = extras;
    }

    /**
     * Receives every progress update from the progress thread.
     */
    private IControlProgress progressControl;
    private VideoProps videoProps;

    /**
     * The constructor runs before any props are set, so P2pTimeHandler gets its VideoProps only
     * through this setter.
     */
    public void setVideoProps(VideoProps videoProps) {
        this.videoProps = videoProps;
        ((P2pTimeHandler) p2pHandler).videoProps = videoProps;
    }

    public VideoProps getVideoProps() {
        return videoProps;
    }

    public VideoStatusPublisher(ArrayList<IObserver> observers,
            PlayerAgentImp mplayer, IControlProgress progressControl) {
        addObserverList(observers);
        this.agent = mplayer;
        this.progressControl = progressControl;
        p2pHandler = new P2pTimeHandler(videoProps);
    }

    /**
     * Set only by release and never cleared, so a released publisher stays silent.
     */
    private boolean released;

    /**
     * Drops observers, marks the publisher released so sendMsg and the progress loop stop, and
     * discards queued buffer-time samples.
     */
    public void release() {
        this.clearObserver();
        progressRunnable = null;
        released = true;
        if (p2pHandler != null) p2pHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStatus(int status, MediaPlayInfo info) {
        LogUtils.d(
                "PLAYER--",
                "[VideoStatusPublish]" + "[AID:"
                        + (agent == null ? "" : agent.hashCode()) + "]" + "[mid:"
                        + "[onStatus][status :"
                        + status + ",mediaPlayInfo:"
                        + (info == null ? "null" : info.toString()) + "]");
        try {
            // An error with a non-empty SDK error message becomes an engine-switch request while
            // info.retryCount is below DataConfig.engRetryCount; with a limit of 2, the first two
            // such errors retry and the third is published as a normal error.
            if ((MsgCode.getByValue(status)) == MsgCode.PLAYER_FSM_ERROR
                    && info != null && info.sdkError != null
                    && !TextUtils.isEmpty(info.sdkError.getErrorCodeMsg())
                    && info.retryCount < DataConfig.engRetryCount) {
                info.retryCount++;
                Msg msg = new Msg();
                msg.msgCode = MsgCode.RETRY_CHANGE_ENG;
                msg.obj = info;
                // arg3 is the engine index to switch to: 0 when the message starts with "E12",
                // otherwise the current info.engIndex.
                msg.arg3 = info.sdkError.getErrorCodeMsg()
                        .startsWith("E12") ? 0
                        : info.engIndex;
                this.setChanged();
                this.notifyObservers(msg);
                // Returning here skips both the callback and the normal status message for this
                // error.
                return;
            }
            if (MsgCode.getByValue(status) == MsgCode.PLAYER_FSM_STARTED
                    && info != null) {
                // Reaching the started state restores the full retry budget.
                info.retryCount = 0;
            }
            MediaPlayInfo clone = null;
            if (info != null) {
                // The callback gets a masked copy, while observers below still receive the
                // untouched info.
                clone = info.clone();
                // 安全相关
                clone.url = "";
                clone.sourceUrl = "";
                clone.playObj = null;
                // The nested videoBean gets its own copy before its url is cleared.
                clone.videoBean = info.videoBean.clone();
                clone.videoBean.url = null;
            }
            if (callback != null) {
                callback.onStatus(status, clone);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        MsgCode msgCode = MsgCode.getByValue(status);
        // Status values with no matching MsgCode are not published to observers.
        if (MsgCode.NULL != msgCode) {
            sendMsg(msgCode, info);
        }
        if (status == 4) {
            // 更新进度.
            if (info == null || agent == null || info.viewType == 3) {
                LogUtils.i(
                        "PLAYER--",
                        "[VideoStatusPublish]"
                                + "[progress][runUpdateProgressThread][info==null||mplayer is null or this is ad won't run progress update threa]");
                return;
            } else {
                // Each qualifying status 4 starts a new thread; the field keeps only the latest
                // runnable, and release clears it.
                progressRunnable = new ProgressUpdateRunnable(info, this);
                LogUtils.d(
                        "PLAYER--",
                        "[VideoStatusPublish]"
                                + "[progress][runUpdateProgressThread][execute thread]");
                new Thread(progressRunnable).start();
            }
        }

        // Logs are flushed on status 1 or 2.
        if (status == 1
                || status == 2) {
            ApplogManager.getInstance().flush();
        }
    }

    private Runnable progressRunnable;

    @Override
    public void onEvent(int what, MediaPlayInfo info) {
        LogUtils.i("PLAYER--", "[VideoStatusPublish][onEvent][event:" + what + "]");
        if (callback != null) {
            callback.onEvent(what, info);
        }
        // Event codes map one to one onto view MsgCodes, e.g. 10 to EVENT_SEEK_START and 11 to
        // EVENT_SEEK_END; codes not listed here reach only the callback.
        if (what == 15) {
            sendMsg(MsgCode.VIEW_RESET, info);
        }
        if (what == 0) {
            sendMsg(MsgCode.EVENT_READY, info);
        }
        if (what == 19) {
            sendMsg(MsgCode.EVENT_PEER_DATA_FIRSTFRAME, info);
        }
        if (what == 10) {
            sendMsg(MsgCode.EVENT_SEEK_START, info);
        }
        if (what == 11) {
            sendMsg(MsgCode.EVENT_SEEK_END, info);
        }
        if (what == 6) {
            sendMsg(MsgCode.EVENT_CHANGE_FT_START, info);
        }
        if (what == 7) {
            sendMsg(MsgCode.EVENT_CHANGE_FT_END, info);
        }
        if (what == 8) {
            sendMsg(MsgCode.EVENT_CHANGE_ENG_START, info);
        }
        if (what == 9) {
            sendMsg(MsgCode.EVENT_CHANGE_ENG_END, info);
        }
        if (what == 12) {
            sendMsg(MsgCode.EVENT_SURFACE_SIZE_CHANGE, info);
        }
        if (what == 17) {
            // Built by hand rather than through sendMsg, so that obj carries the SDK error instead
            // of the info; the released check is repeated here for that reason.
            if (!released) {
                Msg msg = new Msg();
                msg.msgCode = MsgCode.DATA_LOAD_FAIL;
                msg.obj = info.sdkError;
                this.setChanged();
                this.notifyObservers(msg);
            }
        }
        // Buffer events are sent under the same lock that sendMsg takes, which Java allows to be
        // re-entered.
        synchronized (this) {
            if (4 == what) {
                sendMsg(MsgCode.EVENT_BUFFER_START, info);
            }
            if (5 == what) {
                sendMsg(MsgCode.EVENT_BUFFER_END, info);
            }
        }
    }

    /**
     * Once released, every message is dropped and only logged.
     */
    private synchronized void sendMsg(MsgCode msgCode, MediaPlayInfo info) {
        if (this.released) {
            LogUtils.d("PLAYER--", "[VideoStatusPublish][sendMsg] [fail with MsgCode="
                    + msgCode.getValue() + "]");
            return;
        }
        LogUtils.i("PLAYER--", "[VideoStatusPublish][sendMsg][sendMsg:" + msgCode
                + "]");
        Msg msg = buildMsg(msgCode, info);
        this.setChanged();
        this.notifyObservers(msg);
    }

    /**
     * 存放Message的事件, 信息。
     */
    private Msg buildMsg(MsgCode msgCode, MediaPlayInfo info) {
        Msg msg = new Msg();
        msg.msgCode = msgCode;
        if (info != null) {
            if (info == null) {
                LogUtils.i("PLAYER--",
                        "[VideoStatusPublish][buildMsg]" + "[ info is null ]");
            }
            msg.obj = info;
        }
        // Error messages carry the play type in obj1 and the app id in obj2, taken from extras.
        if (msg.msgCode == MsgCode.PLAYER_FSM_ERROR && extras != null) {
            msg.obj1 = extras.get("PLAY_TYPE");
            msg.obj2 = extras.get("appid");
        }
        // Every message with info except the released one gets the media properties merged by
        // VideoProps in obj4.
        if (videoProps != null && info != null
                && msg.msgCode != MsgCode.PLAYER_FSM_RELEASED) {
            msg.obj4 = videoProps.setMediaProps(info);
        }
        return msg;
    }

    private static class ProgressUpdateRunnable implements Runnable {

        private MediaPlayInfo info;
        private WeakReference<VideoStatusPublisher> publisherRef;

        public ProgressUpdateRunnable(MediaPlayInfo info,
                VideoStatusPublisher publisher) {
            this.info = info;
            this.publisherRef = new WeakReference<VideoStatusPublisher>(
                    publisher);
        }

        @Override
        public void run() {
            // Quits at once if the publisher has been collected or there is no info.
            if (publisherRef == null || publisherRef.get() == null
                    || info == null)
                return;
            int duration;
            boolean fakeEnded = false;
            // Duration is read once; tailOffset comes from the info's endPos value.
            duration = publisherRef.get().agent.getDuration();
            int tailOffset = (info.endPos.getValue());// （预留）尾时长值，播放到尾时长前停止。
            LogUtils.i("PLAYER--",
                    "[VideoStatusPublish][progress][runUpdateProgressThread][videoLen:"
                            + duration + ",endPos:" + tailOffset + "]");
            while (true) {
                if (info != null
                        && info.viewType != 3
                        && publisherRef != null
                        && publisherRef.get() != null) {
                    try {
                        publisherRef.get().agent.getPosition();
                        // The position checked below is info.engPos.
                        int curtTime = info.engPos;

                        // In status 5 and not buffering, the info is passed as a buffer-time
                        // sample to the looper thread P2pTimeHandler was created on.
                        if (info.status == 5
                                && info.buffering == false) {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = info;
                            publisherRef.get().p2pHandler.sendMessage(msg);
                        }
                        // Playback ends early when the position is before the duration and at or
                        // past tailOffset, e.g. duration 3000, tailOffset 2900, engPos 2950. For
                        // TAIL a zero offset never triggers this; for PROBATION, fakeEnded lets it
                        // trigger only once in this thread.
                        if (curtTime < duration
                                && tailOffset >= 0
                                && curtTime >= tailOffset
                                && ((info.endPos == EndPos.TAIL && tailOffset != 0)
                                || (info.endPos == EndPos.PROBATION && !fakeEnded))) {
                            LogUtils.v(
                                    "PLAYER--",
                                    "[progress][runUpdateProgressThread][status:"
                                            + info.status
                                            + "]"
                                            + "[send fake status completed for tail or probation]");
                            fakeEnded = true;
                            // Signals status 8 first, then removes the player as for a new
                            // program.
                            publisherRef.get().agent
                                    .sendSignal(8);
                            LogUtils.d(
                                    "PLAYER--",
                                    "[VideoStatusPublish][progress][runUpdateProgressThread][status:"
                                            + info.status
                                            + "]"
                                            + "[mediaplayer stop with endPos"
                                            + info.toString() + "]");
                            publisherRef.get().agent
                                    .remove(IPlayer.StopType.NEW_PROGRAM);
                            fakeEnded = true;
                        }
                        // Skipped in status 7; otherwise the duration is copied into info before
                        // progressControl and the callback's event 14 see it.
                        if (info.status != 7) {
                            info.duration = duration;
                            if (publisherRef.get().progressControl != null) {
                                publisherRef.get().progressControl
                                        .onProgressUpdate(info);
                            }
                            if (publisherRef.get().callback != null) {
                                publisherRef.get().callback.onEvent(
                                        14, info);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Stops when the status leaves 5, 7 and 4, or when the publisher is collected or
                // released.
                if (info == null
                        || (info.status != 5
                        && info.status != 7 && info.status != 4)
                        || publisherRef == null
                        || publisherRef.get() == null
                        || publisherRef.get().released) {
                    break;
                }
            }
            LogUtils.d("PLAYER--",
                    "[VideoStatusPublish][progress][runUpdateProgressThread][thread quit]"
                            + (info == null ? "info is null"
                            : info.status)
                            + ",act destroy:"
                            + (publisherRef == null || publisherRef.get() == null ? "controller is null"
                            : publisherRef
                                    .get().released));
        }
    }

    /**
     * Created in the constructor; release clears its message queue.
     */
    private Handler p2pHandler;

    private static class P2pTimeHandler extends Handler {

        /**
         * Holds the last two samples at most, since one is dropped before each add once two are
         * present.
         */
        private List<MediaPlayInfo.P2PSdkTime> p2pTimes;

        private VideoProps videoProps;

        /**
         * Numbers each recorded mismatch; it is reset whenever the VideoProps error list is empty.
         */
        private int errCount = 0;

        public P2pTimeHandler(VideoProps videoProps) {
            this.videoProps = videoProps;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && msg.obj != null) {
                MediaPlayInfo info = (MediaPlayInfo) msg.obj;
                if (p2pTimes == null) {
                    p2pTimes = new ArrayList<>();
                }
                MediaPlayInfo.P2PSdkTime time = null;
                if (info != null && info.p2pSdkTime != null) {
                    time = new MediaPlayInfo.P2PSdkTime();
                    time.calBufferTime = info.p2pSdkTime.calBufferTime;
                    time.setBufferTime = info.p2pSdkTime.setBufferTime;
                    // A sample is a mismatch when the two times differ by more than 1000, e.g. set
                    // 5000 against calculated 3500.
                    if (Math.abs(time.setBufferTime - time.calBufferTime) > 1000) {
                        time.isError = true;
                        int lastIndex = p2pTimes.size();
                        // A mismatch is recorded only when the previous sample was also a mismatch
                        // and its set time differs from this one.
                        if (p2pTimes != null && lastIndex > 0 && p2pTimes.get(lastIndex - 1).isError) {
                            if (p2pTimes.get(lastIndex - 1).setBufferTime != time.setBufferTime) {
                                if (videoProps != null) {
                                    // The mismatch count goes up before the cap check, so it keeps
                                    // counting after the list is full.
                                    ++videoProps.p2psdk_err;
                                }
                                // Once the list holds 100 or more entries, nothing more is added,
                                // and this sample is not kept in the history.
                                if (videoProps != null && videoProps.p2psdk_err_info != null && videoProps.p2psdk_err_info.size() >= 100) {
                                    return;
                                }
                                if (videoProps != null) {
                                    if (videoProps.p2psdk_err_info == null) {
                                        videoProps.p2psdk_err_info = new CopyOnWriteArrayList<>();
                                    }
                                    if (videoProps.p2psdk_err_info.size() == 0) {
                                        errCount = 0;
                                    }
                                    P2PSdkErrorInfo info2 = new P2PSdkErrorInfo();
                                    info2.setSet_bt(time.setBufferTime);
                                    info2.setP2psdk_bt(time.calBufferTime);
                                    info2.setErr_time(DateUtil.getString(System.currentTimeMillis()));
                                    info2.setErr_no(errCount + 1);
                                    errCount = info2.getErr_no();
                                    // Each sample in the history is copied with the same error
                                    // number as the new entry, so with two earlier samples one
                                    // record adds three entries.
                                    for (MediaPlayInfo.P2PSdkTime t : p2pTimes) {
                                        P2PSdkErrorInfo info3 = new P2PSdkErrorInfo();
                                        info3.setErr_time(DateUtil.getString(System.currentTimeMillis()));
                                        info3.setSet_bt(t.setBufferTime);
                                        info3.setP2psdk_bt(t.calBufferTime);
                                        info3.setErr_no(info2.getErr_no());
                                        videoProps.p2psdk_err_info.add(info3);
                                    }
                                    videoProps.p2psdk_err_info.add(info2);
                                }
                            }
                        }
                    }
                    // Dropping the oldest sample before adding keeps the history at no more than
                    // two samples.
                    if (p2pTimes.size() > 1) {
                        p2pTimes.remove(0);
                    }
                    p2pTimes.add(time);
                }
            }
        }
    }

}
