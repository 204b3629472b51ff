/*
 * Keeps an offset between a reference time and the device clock and adds it to the system time
 * whenever the current time is asked for. The reference comes from a network fetch on one
 * background thread, from a pluggable synchronizer, or from a value set by hand. Each default
 * fetch result is pushed to the registered callbacks. A system time or date change resets the
 * offset and syncs again. init only starts listening for those changes and does not sync by
 * itself.
 */
package com.zenlerel.core.time;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlerel.core.baseobserver.BaseObservable;
import com.zenlerel.core.baseobserver.BaseObserver;
import com.zenlerel.core.http.BaseBean;
import com.zenlerel.core.utils.DebugLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 时间校验器。 使用网络时间，不使用系统时间。
 * 如果从网络获取不到数据将提供回调接口来获取时间。
 */
public class TimeHelper {
    /**
     * 未初始化
     */
    public static final int UNINITIALIZED = 0;
    /**
     * 网络初始化
     */
    public static final int INITIALIZATION_FROM_NET = 1;
    /**
     * 手动初始化
     */
    public static final int INITIALIZATION_FROM_MANUAL = 2;

    /**
     * The offset is zeroed first, so getRealTime returns plain system time until the new sync
     * stores a value.
     */
    private TimeEventMonitor mTimeEventMonitor = new TimeEventMonitor() {
        @Override
        public void TimeChange(Context context, Intent intent) {
            if (intent != null) {
                DebugLog.d(" time event action : ", intent.getAction());
            }
            mTimeOffset = 0;
            syncTime();
        }
    };
    /**
     * A single thread means overlapping sync requests run one after another.
     */
    protected ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
    private boolean isNetInitialized;
    private boolean isManualInitialized;
    private int mLastInitialized = UNINITIALIZED;
    /**
     * Example: if the server reports 1,000,500 while the device reads 1,000,000, the offset is
     * 500, and a later device reading of 2,000,000 gives 2,000,500.
     */
    long mTimeOffset;//对时的系统修改值
    private String net_url = "http://www.baidu.com";
    private TimeSynchronizer mTimeSynchronizer;

    private InitializationObservable mObservable = new InitializationObservable();

    public long getRealTime() {
        return System.currentTimeMillis() + mTimeOffset;
    }

    public TimeHelper init() {
        mTimeEventMonitor.init();
        return this;
    }

    public void release() {
        mTimeEventMonitor.release();
    }

    protected void defaultSyncTime() {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                long time = getNetTime();
                DebugLog.d(" TimeHelper  net time :", time);
                // saveNetTime ignores a non-positive result, but notifyTime still sends the raw
                // value, so callbacks can receive it.
                saveNetTime(time);
                notifyTime(time);
            }
        });
    }

    public long getNetTime() {
        return TimeUtil.getNetTime(net_url);
    }

    /**
     * 同步时间。
     */
    public void syncTime() {
        // A custom synchronizer replaces the default fetch entirely; on this path syncTime neither
        // saves an offset nor notifies callbacks.
        if (mTimeSynchronizer != null) {
            mTimeSynchronizer.syncTime();
            return;
        }
        defaultSyncTime();
    }

    public TimeHelper notifyTime(long time) {
        TimeHelperInitializationBean mBean = new TimeHelperInitializationBean();
        mBean.time = time;
        mObservable.notifyObservers(mBean);
        return this;
    }

    public TimeHelper saveNetTime(long time) {
        // A non-positive time leaves the offset and the flags unchanged.
        if (time > 0) {
            mTimeOffset = time - System.currentTimeMillis();
            DebugLog.d(" TimeHelper net time timeOffset :", mTimeOffset);
            isNetInitialized = true;
            // The flags are never cleared; mLastInitialized records whichever source stored a
            // value last.
            mLastInitialized = INITIALIZATION_FROM_NET;
        }
        return this;
    }

    /**
     * 手动设置当前时间
     *
     * @param time 当前时间。 精确到毫秒
     */
    public TimeHelper setManualTime(long time) {
        if (time > 0) {
            mTimeOffset = time - System.currentTimeMillis();
            DebugLog.d(" TimeHelper manual time timeOffset :", mTimeOffset);
            isManualInitialized = true;
            mLastInitialized = INITIALIZATION_FROM_MANUAL;
        }
        return this;
    }

    /**
     * 设置时间服务器的请求URL
     *
     * @param url 时间服务器的请求URL
     */
    public TimeHelper setNetURL(String url) {
        if (!TextUtils.isEmpty(url)) {
            net_url = url;
        }
        return this;
    }

    /**
     * 是否网络初始化了
     */
    public boolean isNetInitialized() {
        return isNetInitialized;
    }

    /**
     * 是否手动初始化了
     */
    public boolean isManualInitialized() {
        return isManualInitialized;
    }

    /**
     * 最后一次初始化方式
     */
    public int getLastInitialized() {
        return mLastInitialized;
    }

    public TimeHelper registerInitCallBack(TimeHelperInitCallBack call) {
        mObservable.registerObserver(call);
        return this;
    }

    /**
     * 注销初始化回调
     */
    public TimeHelper unRegisterInitCallBack(TimeHelperInitCallBack call) {
        mObservable.unRegisterObserver(call);
        return this;
    }


    public TimeHelper setTimeSynchronizer(TimeSynchronizer synchronizer) {
        mTimeSynchronizer = synchronizer;
        return this;
    }

    class TimeHelperInitializationBean extends BaseBean {
        long time;
    }

    class InitializationObservable extends BaseObservable<TimeHelperInitializationBean> {

        @Override
        public void registerObserver(BaseObserver observer) {
            super.registerObserver(observer);
        }

        @Override
        public void unRegisterObserver(BaseObserver observer) {
            super.unRegisterObserver(observer);
        }

        @Override
        public void notifyObservers(TimeHelperInitializationBean bean) {
            super.notifyObservers(bean);
        }
    }
}
