/*
 * Turns raw player status and event callbacks for an ad into ad-specific codes. It forwards them
 * to an optional IPlayerStatusCallback and publishes Msg objects to the registered observers.
 * onStatus shifts each status by 100 and keeps the result in status, which dispatchEvent checks
 * before sending a buffer-start event. Reaching the started status also launches an
 * AdProgressThread that polls the agent once a second and posts the position to the weakly held
 * handler. setStatistics must be called before an error for the error message to carry statistics.
 */
package com.ixraren.ottplayer.player.control.impl;

import android.os.Handler;
import android.os.Message;

import com.ixraren.ottplayer.agent.PlayerAgentImp;
import com.ixraren.ottplayer.external.IPlayerStatusCallback;
import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;
import com.ixraren.protocols.databean.AdStatisticsFields;
import com.ixraren.protocols.databean.BaseStatusListener;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.msgmodle.IObserver;
import com.ixraren.protocols.msgmodle.Observable;
import com.ixraren.protocols.utils.ApplogManager;
import com.ixraren.protocols.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 往广告 view 分发播放信息。
 */
public class AdStatusPublisher extends Observable implements BaseStatusListener {

    private IPlayerStatusCallback callback;
    public PlayerAgentImp agent;
    /**
     * Last shifted status written by onStatus; volatile so the write is visible to readers on
     * other threads.
     */
    public volatile int status;
    /**
     * Index of the current ad, passed to observers as arg1 of the started message.
     */
    public int adIndex;
    /**
     * Held weakly so this publisher does not keep the handler reachable; setHandler swaps in a new
     * reference.
     */
    private WeakReference<Handler> handlerRef;
    private AdStatisticsFields statistics;
    public AdStatusPublisher(ArrayList<IObserver> observers, PlayerAgentImp mplayer, Handler moderlHandler) {
        addObserverList(observers);
        this.agent = mplayer;
        handlerRef = new WeakReference<>(moderlHandler);
    }

    public IPlayerStatusCallback getCallback() {
        return callback;
    }

    public void setCallback(IPlayerStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStatus(int what, MediaPlayInfo info) {
        LogUtils.i("PLAYER--", "[AdStatusPublish][onStatus][status :" + what + "]");
        // 广告状态值 = 播放器状态值 + 100
        int adStatus = what + 100;
        status = adStatus;
        if (info != null) {
            info.status = adStatus;
        }
        if (callback != null) {
            callback.onStatus(adStatus, info);
        }
        // started
        if (adStatus == 105) {
            Msg msg = new Msg();
            msg.obj = info;
            msg.arg1 = adIndex;
            // arg2 tells observers whether the handler is still alive (1) or has been collected
            // (0); startProgressThread makes the same check before launching a thread.
            msg.arg2 = handlerRef.get() == null ? 0 : 1;
            msg.msgCode = MsgCode.AD_PLAYER_FSM_STARTED;
            this.setChanged();
            this.notifyObservers(msg);
            startProgressThread();
        }
        // completed
        if (adStatus == 108) {
            Msg msg = new Msg();
            msg.obj = info;
            msg.msgCode = MsgCode.AD_PLAYER_FSM_COMPLETED;
            this.setChanged();
            this.notifyObservers(msg);
        }
        // error
        if (adStatus == 102) {
            Msg msg = new Msg();
            msg.obj = info;
            /* 发生错误时返回统计信息 */
            msg.obj1 = buildStatistics(info);
            msg.msgCode = MsgCode.AD_PLAYER_FSM_ERROR;
            this.setChanged();
            this.notifyObservers(msg);
            // Logs are flushed right after an error is published.
            ApplogManager.getInstance().flush();
        }
    }

    /**
     * Fills the shared statistics object in place with the player error code and et "100" and
     * returns that same object, so earlier holders see the change; returns null if setStatistics
     * was never called.
     */
    public AdStatisticsFields buildStatistics(MediaPlayInfo info) {
        if (statistics != null) {
            if (info != null && info.sdkError != null) {
                statistics.rsn = info.sdkError.code_player;
            }
            statistics.et = "100";
        }
        return statistics;
    }

    public void setStatistics(AdStatisticsFields statistics) {
        this.statistics = statistics;
    }

    @Override
    public void onEvent(int what, MediaPlayInfo info) {
        if (callback != null) {
            // The callback gets the event offset by 1000, e.g. event 4 arrives as 1004, while
            // dispatchEvent uses the raw value.
            callback.onEvent(what + 1000, info);
        }
        dispatchEvent(what);
    }

    public void dispatchEvent(int what) {
        Msg msg = new Msg();
        // Only raw events 0, 4 and 5 can reach observers; any other value returns without
        // notifying.
        switch (what) {
            case 0:
                msg.msgCode = MsgCode.AD_EVENT_READY;
                break;
            case 4:
                /*
                 * 只有广告状态机处于 STARTED 时才发送 buffer 开始事件。
                 */
                if (105 == status) {
                    msg.msgCode = MsgCode.AD_EVENT_BUFFER_START;
                } else {
                    return;
                }

                break;
            case 5:
                msg.msgCode = MsgCode.AD_EVENT_BUFFER_END;
                break;
            default:
                return;
        }
        this.setChanged();
        this.notifyObservers(msg);
    }

    private void startProgressThread() {
        // 启动广告倒计时进度线程
        if (handlerRef.get() != null) {
            LogUtils.d("PLAYER--", "[progress][runUpdateAdProgressThread][startOnLineCountDownThread]");
            AdProgressThread thread = new AdProgressThread(agent, handlerRef);
            thread.start();
        }
    }

    public static class AdProgressThread extends Thread {
        WeakReference<PlayerAgentImp> agentRef;
        WeakReference<Handler> handlerRef;

        public AdProgressThread(
                PlayerAgentImp agent,
                WeakReference<Handler> handlerRef) {
            agentRef = new WeakReference<PlayerAgentImp>(
                    agent);
            this.handlerRef = handlerRef;

        }

        @Override
        public void run() {
            try {
                boolean first = true;
                // Duration is read once, when the thread starts.
                int duration = agentRef.get().getDuration();
                while (true) {
                    int status = agentRef.get().getCurrentStatus();
                    if (status == 105
                            || status == 104) {
                        Message msg = handlerRef.get().obtainMessage();
                        msg.what = 0;
                        // The first message is held back until the position is below that
                        // duration, retrying every second; after that the position is sent every
                        // tick without that check.
                        if (first) {
                            if (agentRef.get().getPosition() < duration) {
                                first = false;
                                msg.arg2 = agentRef.get().getPosition();
                                handlerRef.get().sendMessage(msg);
                            } else {
                                Thread.sleep(1000);
                                continue;
                            }
                        } else {
                            msg.arg2 = agentRef.get().getPosition();
                            handlerRef.get().sendMessage(msg);
                        }
                    } else {
                        LogUtils.d(
                                "VIEW--",
                                "[progress][runUpdateAdProgressThread][status:"
                                        + status
                                        + "]"
                                        + "[log>>>=progress  update won't send update msg with status "
                                        + status + "]");
                    }
                    Thread.sleep(1000);
                    // The loop keeps running through 105, 107 and 104 but posts only in 105 and
                    // 104, so in 107 it just idles; any other status ends the thread after one
                    // more sleep.
                    if (!(status == 105
                            || status == 107
                            || status == 104)) {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.i("VIEW--",
                    "[progress][OnLineAdProgressThread][log>>>=progress thread died]");
        }
    }

    /**
     * A thread already running keeps the reference it was given, so only threads started later use
     * the new handler.
     */
    public void setHandler(Handler moderlHandler) {
        this.handlerRef = new WeakReference<>(moderlHandler);
    }

}
