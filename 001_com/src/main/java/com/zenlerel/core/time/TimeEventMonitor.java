/*
 * Listens, through the application context, for system time and date change broadcasts and passes
 * each one to the subclass's TimeChange. init must run before release, because Android throws
 * IllegalArgumentException when unregistering a receiver that is not registered.
 */
package com.zenlerel.core.time;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenlerel.core.BaseApplication;

/**
 * 监听时间事件的接受者
 */
public abstract class TimeEventMonitor {

    /**
     * A single receiver instance is kept so that unRegister removes the same object that register
     * added.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            TimeChange(context, intent);
        }
    };

    public void init() {
        register();
    }

    public void release() {
        unRegister();
    }

    private void register() {
        IntentFilter mIntent = new IntentFilter();
        mIntent.addAction(Intent.ACTION_TIME_CHANGED);
        mIntent.addAction(Intent.ACTION_DATE_CHANGED);
        //监听系统时间和日期变化
        BaseApplication.getContext().registerReceiver(mBroadcastReceiver, mIntent);
    }

    private void unRegister() {
        BaseApplication.getContext().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 时间改变
     *
     * @param context 上下文
     * @param intent  时间事件
     */
    public abstract void TimeChange(Context context, Intent intent);
}
