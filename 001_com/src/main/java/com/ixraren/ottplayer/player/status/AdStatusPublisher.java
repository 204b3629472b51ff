/*
 * Forwards ad player statuses and events to an optional external callback and to the registered
 * observers as Msg objects. onStatus adds 100 to each incoming status and keeps the result in
 * status. Shifted statuses 105, 108 and 102 are broadcast as started, completed and error. A
 * started status also launches an AdProgressThread, which polls the agent once a second and posts
 * the position to the weakly held handler. publishEvent reads the same status field to decide
 * whether a buffer-start event is passed on.
 */
package com.ixraren.ottplayer.player.status;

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

public class AdStatusPublisher extends Observable implements BaseStatusListener {
    /**
     * Public and set from outside this class; its value is passed as arg1 of the started message.
     */
    public int sequence;
    /**
     * Holds the shifted status, for example 105 for an incoming 5; volatile, so a write is visible
     * to any thread that reads it.
     */
    public volatile int status;
    private IPlayerStatusCallback callback;

    private WeakReference<Handler> handlerRef;

    private AdStatisticsFields adStatistics;

    public PlayerAgentImp agent;

    public AdStatusPublisher(ArrayList<IObserver> arraylists, PlayerAgentImp agent, Handler handler) {
        addObserverList(arraylists);
        this.agent = agent;
        handlerRef = new WeakReference<>(handler);
    }

    public IPlayerStatusCallback getCallback() {
        return callback;
    }

    public void setCallback(IPlayerStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStatus(int adStatus, MediaPlayInfo info) {
        LogUtils.i("PLAYER--", "[AdStatusPublish][onStatus][status :" + adStatus + "]");

        // ad statuses are offset by 100 from the player statuses
        adStatus = adStatus + 100;
        // Stored before any observer is notified, so publishEvent already sees the new status
        // while handling events.
        status = adStatus;
        if (info != null) {
            info.status = adStatus;
        }
        if (callback != null) {
            callback.onStatus(adStatus, info);
        }

        if (adStatus == 105) {
            Msg msg = new Msg();
            msg.obj = info;
            msg.arg1 = sequence;
            // Tells observers whether a handler is still reachable (1) or has been collected (0);
            // in the second case startProgressThread starts nothing.
            msg.arg2 = handlerRef.get() != null ? 1 : 0;
            msg.msgCode = MsgCode.AD_PLAYER_FSM_STARTED;
            this.setChanged();
            this.notifyObservers(msg);
            startProgressThread();
        }

        if (adStatus == 108) {
            Msg msg = new Msg();
            msg.obj = info;
            msg.msgCode = MsgCode.AD_PLAYER_FSM_COMPLETED;
            this.setChanged();
            this.notifyObservers(msg);
        }

        if (adStatus == 102) {
            Msg msg = new Msg();
            msg.obj = info;
            msg.obj1 = fillStatistics(info);
            msg.msgCode = MsgCode.AD_PLAYER_FSM_ERROR;
            this.setChanged();
            this.notifyObservers(msg);
            // The app log is flushed right after the error is broadcast.
            ApplogManager.getInstance().flush();
        }
    }

    /**
     * Returns null if setAdStatistics was never called; otherwise updates that shared object in
     * place and returns it. rsn is overwritten only when an sdkError is present.
     */
    public AdStatisticsFields fillStatistics(MediaPlayInfo mediaplayInfo) {
        if (adStatistics != null) {
            if (mediaplayInfo != null && mediaplayInfo.sdkError != null) {
                adStatistics.rsn = mediaplayInfo.sdkError.code_player;
            }
            adStatistics.et = "100";
        }
        return adStatistics;

    }

    public void setAdStatistics(AdStatisticsFields adStatistics) {
        this.adStatistics = adStatistics;
    }

    @Override
    public void onEvent(int event, MediaPlayInfo info) {
        if (callback != null) {
            // The callback receives the event code plus 1000, while publishEvent gets the raw
            // code.
            callback.onEvent(event + 1000, info);
        }
        publishEvent(event);
    }

    public void publishEvent(int event) {
        Msg msg = new Msg();
        // Only raw events 0, 4 and 5 produce a message; any other code returns without notifying.
        switch (event) {
            case 0:
                msg.msgCode = MsgCode.AD_EVENT_READY;
                break;
            case 4:
                // buffering is only reported while the ad is playing
                if (105 != status) return;
                msg.msgCode = MsgCode.AD_EVENT_BUFFER_START;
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
        if (handlerRef.get() != null) {
            LogUtils.d("PLAYER--", "[progress][runUpdateAdProgressThread][startOnLineCountDownThread]");
            // A new thread is started for every started status. It gets the current WeakReference
            // object itself, so a later setHandler does not redirect a thread that is already
            // running.
            AdProgressThread progressThread = new AdProgressThread(agent, handlerRef);
            progressThread.start();
        }
    }

    public void setHandler(Handler handler) {
        handlerRef = new WeakReference<>(handler);
    }

    public static class AdProgressThread extends Thread {

        WeakReference<PlayerAgentImp> agentRef;
        WeakReference<Handler> handlerRef;

        public AdProgressThread(PlayerAgentImp agent, WeakReference<Handler> handlerRef) {
            super();
            this.agentRef = new WeakReference<PlayerAgentImp>(agent);
            this.handlerRef = handlerRef;
        }

        @Override
        public void run() {
            try {
                int curStatus;
                boolean isUpdate;
                // The duration is read once, so later changes to it are not seen by this loop.
                int videoLen = agentRef.get().getDuration();
                Message msg;
                isUpdate = true;
                do {
                    curStatus = agentRef.get().getCurrentStatus();
                    if (105 == curStatus || 104 == curStatus) {
                        msg = handlerRef.get().obtainMessage();
                        msg.what = 0;
                        // The first message is held back until the position is below the duration.
                        // For example, with a duration of 15000 and a position of 0, one message
                        // is sent and isUpdate turns false; after that every tick sends one.
                        if (isUpdate) {
                            if (agentRef.get().getPosition() < videoLen) {
                                isUpdate = false;
                                msg.arg2 = agentRef.get().getPosition();
                                handlerRef.get().sendMessage(msg);
                            }
                        } else {
                            msg.arg2 = agentRef.get().getPosition();
                            handlerRef.get().sendMessage(msg);
                        }
                    } else {
                        LogUtils.d("VIEW--", "[progress][runUpdateAdProgressThread][status:" + curStatus
                                + "][log>>>=progress  update won't send update msg with status " + curStatus
                                + "]");
                    }
                    // The loop keeps going while the agent reports 105, 107 or 104, but 107 only
                    // logs. If either weak reference has been cleared, the resulting exception is
                    // caught below and the thread ends.
                    Thread.sleep(1000);
                } while (105 == curStatus
                        || 107 == curStatus
                        || 104 == curStatus);

            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.i("VIEW--", "[progress][OnLineAdProgressThread][log>>>=progress thread died]");

        }

    }

}
