/*
 * Keeps one shared list of time observers and one broadcast receiver, and registers the receiver
 * only while an observer is listening. Adding the first observer registers a receiver for minute
 * ticks, clock changes and time-zone changes on the application context; removing the last one
 * unregisters it. The receiver hands each broadcast back through notifyObservers to every listed
 * observer. After release the singleton field is cleared, so the next getInstance call builds a
 * fresh instance.
 */
package com.zenlerel.core.timeobserver;

import android.content.Intent;
import android.content.IntentFilter;

import com.zenlerel.core.BaseApplication;
import com.zenlerel.core.baseobserver.BaseObservable;
import com.zenlerel.core.baseobserver.BaseObserver;
import com.zenlerel.core.utils.DebugLog;

/**
 * 时间通知
 */
public class TimeObservable extends BaseObservable<TimeChangeBean> {

    private static TimeObservable mTimeObservable;

    private TimeBroadcastReceiver mTimeBroadcastReceiver;

    private TimeObservable() {
        super();
    }

    /**
     * Double-checked lazy creation: the class lock is taken only while no instance exists, and the
     * second null check stops two threads from both building one.
     */
    public static TimeObservable getInstance() {
        if (mTimeObservable == null) {
            synchronized (TimeObservable.class) {
                if (mTimeObservable == null) {
                    mTimeObservable = new TimeObservable();
                }
            }
        }
        return mTimeObservable;
    }


    @Override
    public void release() {
        // The receiver is registered only while observers exist, so it is unregistered only in
        // that case.
        if (countObservers() != 0) {
            unregisterReceiver();
        }
        deleteObservers();
        // Clearing the static field lets a later getInstance call create a new instance that has
        // not been released.
        mTimeObservable = null;
    }


    private void registerReceiver() {
        synchronized (TimeObservable.class) {
            if (mTimeBroadcastReceiver == null) {
                mTimeBroadcastReceiver = new TimeBroadcastReceiver();
            }
        }
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);


        BaseApplication.getContext().registerReceiver(mTimeBroadcastReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        if (mTimeBroadcastReceiver != null) {
            BaseApplication.getContext().unregisterReceiver(mTimeBroadcastReceiver);
            mTimeBroadcastReceiver = null;
        }
    }

    public void registerObserver(TimeObserver observer) {
        if (observer == null) {
            DebugLog.e("error ! observer is null so register fail");
            return;
        }
        if (observers == null) {
            DebugLog.e("error ! because this Observable is released");
            return;
        }
        if (countObservers() == 0) {
            registerReceiver();
        }
        synchronized (this) {
            // An observer already in the list is moved to its end rather than added twice.
            if (!observers.contains(observer)) {
                observers.add(observer);
            } else {
                observers.remove(observer);
                observers.add(observer);
            }
        }
    }

    @Override
    public boolean isRegistered(BaseObserver observer) {
        return super.isRegistered(observer);
    }

    @Override
    public boolean isRegistered(String observerName) {
        return super.isRegistered(observerName);
    }

    public synchronized void unregisterObserver(TimeObserver observer) {
        if (observers == null) {
            DebugLog.e("error ! because this Observable is released");
            return;
        }
        observers.remove(observer);
        if (countObservers() == 0) {
            unregisterReceiver();
        }
    }

    @Override
    protected void notifyObservers(TimeChangeBean timeChangeBean) {
        super.notifyObservers(timeChangeBean);
    }
}
