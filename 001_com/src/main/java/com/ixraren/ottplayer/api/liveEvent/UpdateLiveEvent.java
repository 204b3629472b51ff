/*
 * Polls event data for one match once a minute, driven by an Android Handler created with this
 * object. start() posts an immediate message, and each handled message clears pending ones and
 * calls getLiveEventInfo. That method sends a LiveEventImp request and schedules the next message,
 * so the cycle runs until stop() or reset() removes pending messages. Results go to the listener;
 * a non-empty response is first stamped with the time difference computed by initTimeSpan from the
 * play parameters and liveStartTime.
 */
package com.ixraren.ottplayer.api.liveEvent;

import android.os.Handler;
import android.os.Message;

import com.ixraren.ottplayer.api.carousel.LiveEventImp;
import com.ixraren.ottplayer.api.carousel.contract.LiveEventInfoCallback;
import com.ixraren.protocols.databean.epg.bean.LiveEventBean;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.utils.DateUtil;
import com.ixraren.protocols.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Function: 心跳获取独播赛事事件信息控制类
 */
public class UpdateLiveEvent {
    public static final String TAG = "UpdateLiveEvent";

    /**
     * This is 1 × 60 × 1000 = 60000 milliseconds between requests.
     */
    private static final int DELAYED_TIME = 1 * 60 * 1000; //1分钟获取一次赛事事件
    private static final int MSG_START_GET_LIVE_EVENT = 1;

    private long liveStartTime; //直播开始时间
    /**
     * The difference is recomputed on each successful response and attached to the bean handed to
     * the listener.
     */
    long mTimeSpan; //服务器时间与本地时间差
    private HashMap<String, String> mPlayParam;

    private String mMatchId;
    /**
     * Handler() binds to the Looper of the thread that constructs this object, so that thread must
     * have a Looper.
     */
    private LogoHandler logoHandler = new LogoHandler(this);

    private boolean mRunning = false;

    /**
     * Both callbacks call this listener without a null check, so it must be set before start().
     */
    RequestResulListener mRequestResulListener;
    public interface RequestResulListener{
        void onRequestSuccess(LiveEventBean response);
        void onRequestFail(String error);
    }

    public void setMatchId(String id) {
        mMatchId = id;
        LogUtils.d(TAG, "[UpdateLiveEvent.setMatchId()][id] = " + mMatchId);
    }

    public void reset() {
        LogUtils.d(TAG, "[UpdateLiveEvent.reset()] = ");
        // Once the match id is cleared, start() does nothing until setMatchId is called again.
        stop();
        mMatchId = null;
    }

    public void setRequestResulListener(RequestResulListener requestResulListener) {
        mRequestResulListener = requestResulListener;
    }

    private void getLiveEventInfo() {
        LogUtils.d(TAG, "[UpdateLiveEvent.getLiveEventInfo()][id] = " + mMatchId);

        LiveEventImp liveEventImp = new LiveEventImp();
        String playVer = null;
        String channel_id = null;

        // Play parameters are optional; without them, the version and channel are passed on as
        // null.
        if(mPlayParam != null) {
            playVer = mPlayParam.get("appver");
            channel_id = mPlayParam.get("channel_id");
        }
        liveEventImp.getLiveEvent(mMatchId, playVer, channel_id, new LiveEventInfoCallback() {
            @Override
            public void onSuccess(Object object) {
                LiveEventBean liveEventBean = (LiveEventBean) object;
                // Missing data, a null event list and an empty event list each report a separate
                // failure message.
                if(liveEventBean.getData() == null){
                    mRequestResulListener.onRequestFail("当前赛事没有赛事数据");
                    return;
                }
                List<LiveEventBean.DataBean.ListBean> list = liveEventBean.getData().getList();
                if(list == null) {
                    mRequestResulListener.onRequestFail("赛事事件为空");
                } else if (list.size() <= 0) {
                    mRequestResulListener.onRequestFail("当前赛事没有事件");
                } else {
                    //顺道获取时间差
                    initTimeSpan();
                    liveEventBean.setTimeSpan(mTimeSpan);
                    mRequestResulListener.onRequestSuccess(liveEventBean);
                }
            }
            @Override
            public void onFailed(SdkError error) {
                LogUtils.d(TAG, "[UpdateLiveEvent.java:onFail()] = " + error.getErrorMsg());
                mRequestResulListener.onRequestFail(error.getErrorMsg());
            }
        });
        // The next poll is scheduled as soon as the request is sent, not when it answers, so
        // requests are one minute apart regardless of response time.
        logoHandler.sendEmptyMessageDelayed(MSG_START_GET_LIVE_EVENT, DELAYED_TIME);
    }

    public void setPlayParam(HashMap<String, String> play_param) {
        mPlayParam = play_param;
    }

    /**
     * 设置开播时间。
     */
    public void setLiveStartTime(long liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    /**
     * 计算mcms实际开赛时间与开播时间的时间差
     */
    final void initTimeSpan() {
        // Without play parameters nothing changes, and mTimeSpan keeps its earlier value.
        if(mPlayParam != null) {
            String mcmsLiveTime = mPlayParam.get("match_start_time");
            //判断是否有微直播开播时间，如有，计算该时间与开播时间的差值
            if (liveStartTime > 0) {
                // liveStartTime is multiplied by 1000 before being compared with match_start_time;
                // for example, 1000 becomes "1000000". When liveStartTime is not positive, the
                // live_start_time parameter is used instead.
                mTimeSpan = DateUtil.getTimeSpan(String.valueOf(liveStartTime * 1000), mcmsLiveTime);
            }
            else {
                mTimeSpan = DateUtil.getTimeSpan(mPlayParam.get("live_start_time"), mcmsLiveTime);
            }
            LogUtils.d("VIEW--", "[initTimeSpan]mTimeSpan: " + mTimeSpan);
        }
    }

    public void start() {
        LogUtils.d(TAG, "[UpdateLiveEvent][start()] mRunning = " + mRunning + "MatchId==" + mMatchId);
        // Calls while already running, or with no match id, are ignored, so repeated start() calls
        // never double the polling.
        if (mRunning || mMatchId == null || mMatchId.isEmpty()) return;
        mRunning = true;

        logoHandler.sendEmptyMessage(MSG_START_GET_LIVE_EVENT);
    }

    public void restStart() {
        LogUtils.d(TAG, "[UpdateLiveEvent][restStart()] mRunning = " + mRunning+ "MatchId==" + mMatchId);
        // Unlike start(), this runs even while already running, dropping the pending poll and
        // requesting at once.
        if (mMatchId == null || mMatchId.isEmpty()) return;
        mRunning = true;
        logoHandler.removeMessages(MSG_START_GET_LIVE_EVENT);
        logoHandler.sendEmptyMessage(MSG_START_GET_LIVE_EVENT);
    }

    public void stop() {
        LogUtils.d(TAG, "[UpdateLiveEvent][stop()]  mRunning = " + mRunning);
        // Only pending messages are removed, so a request already sent can still call the listener
        // after stop().
        if (!mRunning) return;
        mRunning = false;
        logoHandler.removeMessages(MSG_START_GET_LIVE_EVENT);
    }

    public boolean isRunning() {
        return mRunning;
    }

    private static class LogoHandler extends Handler {
        /**
         * The weak reference lets the owner be garbage-collected while delayed messages are
         * queued; after that, messages are ignored.
         */
        private WeakReference<UpdateLiveEvent> selfView;

        public LogoHandler(UpdateLiveEvent updateLiveEvent) {
            selfView = new WeakReference<UpdateLiveEvent>(updateLiveEvent);
        }

        @Override
        public void handleMessage(Message m) {
            LogUtils.d("VIEW--", "[UpdateLiveEvent][dispatchMessage()] ");
            if (selfView == null || selfView.get() == null) return;

            if (m.what == MSG_START_GET_LIVE_EVENT) {
                UpdateLiveEvent self = selfView.get();
                if (self != null) {
                    // Clearing queued messages first keeps a single poll pending after
                    // getLiveEventInfo schedules the next one.
                    removeMessages(MSG_START_GET_LIVE_EVENT);
                    self.getLiveEventInfo();
                }
            }
        }
    }

}
