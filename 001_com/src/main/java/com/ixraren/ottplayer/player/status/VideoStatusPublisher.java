/*
 * Forwards main video player statuses and events to an optional external callback and to observers
 * as Msg objects. Each message may carry play params and media props. onStatus first turns
 * qualifying errors into engine-switch retries, up to DataConfig.engRetryCount. It then hands the
 * callback a copy of the info with its urls cleared and broadcasts the status through sendMsg. On
 * status 4 it starts a ProgressUpdateTask thread, which polls once a second: it reports progress,
 * stops playback at the tail or probation end, and posts samples to P2PTimeHandler, which logs
 * buffer-time mismatches into VideoProps. After release, sendMsg drops messages and the progress
 * loop ends.
 */
package com.ixraren.ottplayer.player.status;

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

public class VideoStatusPublisher extends Observable implements BaseStatusListener {

    private VideoProps videoProps;
    /**
     * Only the "PLAY_TYPE" and "appid" keys are read, and only to fill error messages in buildMsg.
     */
    private HashMap playParams;
    /**
     * Receives every progress tick from ProgressUpdateTask, with info.duration set first.
     */
    private IControlProgress progressListener;
    public PlayerAgentImp agent;
    private IPlayerStatusCallback callback;
    private Handler progressHandler;
    /**
     * Refers to the task started last; release clears it, but a running thread keeps its own
     * reference and stops once it sees released.
     */
    private Runnable progressTask;

    public void setCallback(IPlayerStatusCallback callback) {
        this.callback = callback;
    }

    public void setPlayParams(HashMap params) {
        this.playParams = params;
    }

    public void setVideoProps(VideoProps props) {
        videoProps = props;
        // The cast holds because the constructor always creates a P2PTimeHandler; this keeps the
        // handler's props equal to videoProps.
        if (progressHandler != null) ((P2PTimeHandler) progressHandler).props = props;
    }

    public VideoProps getVideoProps() {
        return videoProps;
    }

    /**
     * Set once by release. sendMsg, the data-load-fail branch of onEvent and the progress loop all
     * check it.
     */
    private boolean released;

    public VideoStatusPublisher(ArrayList<IObserver> observers, PlayerAgentImp agent, IControlProgress progress) {
        addObserverList(observers);
        this.agent = agent;
        this.progressListener = progress;
        // The handler binds to the constructing thread's Looper, so the constructor needs a thread
        // with one. The handler starts with videoProps as it is now, and setVideoProps passes later
        // props on to it.
        progressHandler = new P2PTimeHandler(videoProps);
    }

    public void release() {
        clearObserver();
        progressTask = null;
        released = true;
        // A null token removes every pending message, so no queued P2P sample is handled after
        // release.
        if (progressHandler != null) progressHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStatus(int status, MediaPlayInfo info) {
        LogUtils.d("PLAYER--",
                "[VideoStatusPublish][AID:" + (agent == null ? "" : "" + agent.hashCode())
                        + "][mid:[onStatus][status :" + status + ",mediaPlayInfo:" + (info == null ? "null" : info.toString())
                        + "]");

        try {
            // Only errors whose sdkError has a non-empty message are retried, and each retry bumps
            // info.retryCount. With a limit of 2, the first two such errors become retries and the
            // third is broadcast as an ordinary error.
            if (MsgCode.getByValue(status) == MsgCode.PLAYER_FSM_ERROR
                    && info != null && info.sdkError != null && !TextUtils.isEmpty(info.sdkError.getErrorCodeMsg())
                    && info.retryCount < DataConfig.engRetryCount) {
                info.retryCount++;
                Msg msg = new Msg();
                msg.msgCode = MsgCode.RETRY_CHANGE_ENG;
                msg.obj = info;
                // The engine index is 0 when the error message starts with "E12"; otherwise
                // info.engIndex is used.
                msg.arg3 = info.sdkError.getErrorCodeMsg().startsWith("E12") ? 0 : info.engIndex;
                this.setChanged();
                this.notifyObservers(msg);
                // Returning here means neither the callback nor the normal error message sees this
                // failure.
                return;
            }
            if (MsgCode.getByValue(status) == MsgCode.PLAYER_FSM_STARTED && info != null) {
                // A successful start resets the count, so later failures get their retries again.
                info.retryCount = 0;
            }

            // the callback gets a copy without any urls
            MediaPlayInfo cloneInfo = null;
            if (info != null) {
                cloneInfo = info.clone();
                cloneInfo.url = "";
                cloneInfo.sourceUrl = "";
                cloneInfo.playObj = null;
                // The videoBean is cloned too, and its url is cleared on that clone rather than on
                // info.videoBean.
                cloneInfo.videoBean = info.videoBean.clone();
                cloneInfo.videoBean.url = null;
            }
            if (callback != null) {
                callback.onStatus(status, cloneInfo);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        MsgCode msgCode = MsgCode.getByValue(status);
        // Statuses with no MsgCode mapping reach the callback but are not broadcast.
        if (MsgCode.NULL != msgCode) {
            sendMsg(msgCode, info);
        }

        // Each status 4 starts a new polling thread, unless info or agent is null or viewType is
        // 3.
        if (status == 4) {
            if (info == null || agent == null || info.viewType == 3) {
                LogUtils.i("PLAYER--", "[VideoStatusPublish][progress][runUpdateProgressThread][info==null||mplayer is null or this is ad won't run progress update threa]");
                return;
            }
            progressTask = new ProgressUpdateTask(info, this);
            LogUtils.d("PLAYER--", "[VideoStatusPublish][progress][runUpdateProgressThread][execute thread]");
            new Thread(progressTask).start();
        }

        if (status == 1 || status == 2) {
            ApplogManager.getInstance().flush();
        }
    }

    @Override
    public void onEvent(int event, MediaPlayInfo info) {
        LogUtils.i("PLAYER--", "[VideoStatusPublish][onEvent][event:" + event + "]");
        if (callback != null) {
            // Unlike the ad publisher, the callback gets the raw event code.
            callback.onEvent(event, info);
        }
        if (event == 15) {
            sendMsg(MsgCode.VIEW_RESET, info);
        }
        if (event == 0) {
            sendMsg(MsgCode.EVENT_READY, info);
        }
        if (event == 19) {
            sendMsg(MsgCode.EVENT_PEER_DATA_FIRSTFRAME, info);
        }
        if (event == 10) {
            sendMsg(MsgCode.EVENT_SEEK_START, info);
        }
        if (event == 11) {
            sendMsg(MsgCode.EVENT_SEEK_END, info);
        }
        if (event == 6) {
            sendMsg(MsgCode.EVENT_CHANGE_FT_START, info);
        }
        if (event == 7) {
            sendMsg(MsgCode.EVENT_CHANGE_FT_END, info);
        }
        if (event == 8) {
            sendMsg(MsgCode.EVENT_CHANGE_ENG_START, info);
        }
        if (event == 9) {
            sendMsg(MsgCode.EVENT_CHANGE_ENG_END, info);
        }
        if (event == 12) {
            sendMsg(MsgCode.EVENT_SURFACE_SIZE_CHANGE, info);
        }
        // This branch bypasses sendMsg and broadcasts info.sdkError rather than info; it needs a
        // non-null info.
        if (event == 17 && !released) {
            Msg msg = new Msg();
            msg.msgCode = MsgCode.DATA_LOAD_FAIL;
            msg.obj = info.sdkError;
            this.setChanged();
            this.notifyObservers(msg);
        }
        //buffering so be a safe!
        synchronized (this) {
            if (event == 4) {
                sendMsg(MsgCode.EVENT_BUFFER_START, info);
            }
            if (event == 5) {
                sendMsg(MsgCode.EVENT_BUFFER_END, info);
            }
        }
    }

    /**
     * Synchronized on this publisher, so broadcasts from the player thread and the progress thread
     * do not interleave; after release, messages are only logged.
     */
    private synchronized void sendMsg(MsgCode code, MediaPlayInfo info) {
        if (released) {
            LogUtils.d("PLAYER--", "[VideoStatusPublish][sendMsg] [fail with MsgCode=" + code.getValue() + "]");
            return;
        }
        LogUtils.i("PLAYER--", "[VideoStatusPublish][sendMsg][sendMsg:" + code + "]");
        Msg msg = buildMsg(code, info);
        this.setChanged();
        this.notifyObservers(msg);
    }

    private Msg buildMsg(MsgCode msgCode, MediaPlayInfo info) {
        Msg msg = new Msg();
        msg.msgCode = msgCode;
        if (info != null) {
            if (info == null) {
                LogUtils.i("PLAYER--", "[VideoStatusPublish][buildMsg][ info is null ]");
            }
            msg.obj = info;
        }

        // Error messages also carry the play type in obj1 and the appid in obj2, when params were
        // set.
        if (msg.msgCode == MsgCode.PLAYER_FSM_ERROR) {
            if (playParams != null) {
                msg.obj1 = playParams.get("PLAY_TYPE");
                msg.obj2 = playParams.get("appid");
            }
        }

        // Media props are attached to every message with info, except the released one.
        if (videoProps != null && info != null && msg.msgCode != MsgCode.PLAYER_FSM_RELEASED) {
            msg.obj4 = videoProps.setMediaProps(info);
        }

        return msg;
    }

    private static class ProgressUpdateTask implements Runnable {
        private MediaPlayInfo info;
        private WeakReference<VideoStatusPublisher> controllerRef;

        public ProgressUpdateTask(MediaPlayInfo info, VideoStatusPublisher controller) {
            this.info = info;
            this.controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void run() {
            if (controllerRef != null && controllerRef.get() != null && info != null) {
                int lastPosition;
                int bufferLen;
                boolean sended = false;
                int videoLen;

                // The duration is read once at thread start; the loop compares against this value
                // throughout.
                videoLen = controllerRef.get().agent.getDuration();
                // endPos gives the stop point; a negative value disables the tail/probation stop
                // below.
                lastPosition = info.endPos.getValue();
                LogUtils.i("PLAYER--", "[VideoStatusPublish][progress][runUpdateProgressThread]" + "[videoLen:" + videoLen + ",endPos:" + lastPosition + "]");
                do {
                    if (info != null && info.viewType != 3 && controllerRef != null && controllerRef.get() != null) {
                        try {
                            // The returned position is not used; progress is judged by
                            // info.engPos.
                            controllerRef.get().agent.getPosition();
                            bufferLen = info.engPos;
                            // Only playing (5), non-buffering ticks feed the P2P time handler,
                            // which runs on the thread that built the publisher.
                            if (info.status == 5 && !info.buffering) {
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.obj = info;
                                controllerRef.get().progressHandler.sendMessage(msg);
                            }
                            // stop the player once playback reaches the tail or the end of the probation
                            if (bufferLen < videoLen) {
                                // Example: duration 600000, endPos value 590000, engPos 590500.
                                // Since engPos is at least the stop point but below the duration,
                                // a TAIL end sends signal 8 and removes the player with
                                // NEW_PROGRAM.
                                if (lastPosition >= 0 && bufferLen >= lastPosition) {
                                    // Because && binds tighter than ||, this reads (TAIL and
                                    // nonzero stop point) or (PROBATION and not yet sent); sended
                                    // only limits the probation stop to once per thread.
                                    if (info.endPos == EndPos.TAIL && lastPosition != 0 || info.endPos == EndPos.PROBATION && !sended) {
                                        LogUtils.v("PLAYER--", "[progress][runUpdateProgressThread][status:" + info.status + "][send fake status completed for tail or probation]");
                                        sended = true;
                                        controllerRef.get().agent.sendSignal(8);
                                        LogUtils.d("PLAYER--", "[VideoStatusPublish][progress][runUpdateProgressThread]" + "[status:" + info.status + "][mediaplayer stop with endPos" + info.toString() + "]");
                                        controllerRef.get().agent.remove(IPlayer.StopType.NEW_PROGRAM);
                                        sended = true;
                                    }
                                }
                            }
                            // While status is 7, the loop keeps running but reports no progress.
                            if (info.status != 7) {
                                info.duration = videoLen;
                                if (controllerRef.get().progressListener != null) {
                                    controllerRef.get().progressListener.onProgressUpdate(info);
                                }
                                if (controllerRef.get().callback != null) {
                                    // Each reported tick reaches the callback as event 14.
                                    controllerRef.get().callback.onEvent(14, info);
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
                } while (info != null
                        && (info.status == 5
                        || info.status == 7
                        || info.status == 4)
                        && controllerRef != null && controllerRef.get() != null && !controllerRef.get().released);
                LogUtils.d("PLAYER--", "[VideoStatusPublish][progress][runUpdateProgressThread][thread quit]" + (info == null ? "info is null" : info.status) + ",act destroy:" + (controllerRef != null && controllerRef.get() != null ? controllerRef.get().released : "controller is null"));
            }
        }
    }

    private static class P2PTimeHandler extends Handler {

        private VideoProps props;
        /**
         * Holds at most the two most recent samples: before each add, the oldest is dropped if two
         * are already held.
         */
        private List<MediaPlayInfo.P2PSdkTime> p2pTimes;
        /**
         * Last error number handed out; it restarts when the props list is empty.
         */
        private int errorNo = 0;

        public P2PTimeHandler(VideoProps props) {
            super();
            this.props = props;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && msg.obj != null) {
                MediaPlayInfo info = (MediaPlayInfo) msg.obj;
                if (p2pTimes == null) {
                    p2pTimes = new ArrayList<MediaPlayInfo.P2PSdkTime>();
                }
                if (info != null && info.p2pSdkTime != null) {
                    MediaPlayInfo.P2PSdkTime time = new MediaPlayInfo.P2PSdkTime();
                    time.calBufferTime = info.p2pSdkTime.calBufferTime;
                    time.setBufferTime = info.p2pSdkTime.setBufferTime;
                    // A sample is a mismatch when the set and calculated buffer times differ by
                    // over 1000, for example 5000 against 3500.
                    if (Math.abs(time.setBufferTime - time.calBufferTime) > 1000) {
                        time.isError = true;
                        int preSize = p2pTimes.size();
                        if (p2pTimes != null && preSize > 0) {
                            // A mismatch is recorded only when the previous sample was also a
                            // mismatch with a different set time.
                            if (p2pTimes.get(preSize - 1).isError && p2pTimes.get(preSize - 1).setBufferTime != time.setBufferTime) {
                                if (props != null) {
                                    // The counter is bumped before the cap check, so it keeps
                                    // counting after the list reaches 100.
                                    props.p2psdk_err++;
                                    // Returning here also skips adding the sample to p2pTimes, so
                                    // the window stops moving while the list is full.
                                    if (props.p2psdk_err_info != null && props.p2psdk_err_info.size() >= 100)
                                        return;
                                    if (props.p2psdk_err_info == null)
                                        props.p2psdk_err_info = new CopyOnWriteArrayList<P2PSdkErrorInfo>();
                                    if (props.p2psdk_err_info.size() == 0) errorNo = 0;
                                    P2PSdkErrorInfo errorInfo = new P2PSdkErrorInfo();
                                    errorInfo.setSet_bt(time.setBufferTime);
                                    errorInfo.setP2psdk_bt(time.calBufferTime);
                                    errorInfo.setErr_time(DateUtil.getString(System.currentTimeMillis()));
                                    errorInfo.setErr_no(errorNo + 1);
                                    errorNo = errorInfo.getErr_no();
                                    // One event writes the held samples and then the current one,
                                    // all with the same number. The first event gets number 1 and
                                    // adds up to three entries; the cap is checked before they are
                                    // added.
                                    for (MediaPlayInfo.P2PSdkTime errorbt : p2pTimes) {
                                        P2PSdkErrorInfo p = new P2PSdkErrorInfo();
                                        p.setErr_time(DateUtil.getString(System.currentTimeMillis()));
                                        p.setSet_bt(errorbt.setBufferTime);
                                        p.setP2psdk_bt(errorbt.calBufferTime);
                                        p.setErr_no(errorInfo.getErr_no());
                                        props.p2psdk_err_info.add(p);
                                    }
                                    props.p2psdk_err_info.add(errorInfo);
                                }
                            }
                        }
                    }

                    if (p2pTimes.size() > 1) p2pTimes.remove(0);
                    p2pTimes.add(time);
                }
            }
        }
    }
}
