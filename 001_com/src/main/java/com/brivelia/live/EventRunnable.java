/*
 * Sends one named analytics event on the activity's context, with parameters built by adding area
 * parameters to a null map.
 */
package com.brivelia.live;

import android.support.v4.util.ArrayMap;

import com.umeng.analytics.MobclickAgent;
import com.brivelia.net.HttpManager;

final class EventRunnable implements Runnable {
    final LauncherActivity activity;
    final String eventName;

    EventRunnable(LauncherActivity activity, String eventName) {
        this.activity = activity;
        this.eventName = eventName;
    }

    @Override
    public final void run() {
        MobclickAgent.onEvent(activity, eventName, HttpManager.addAreaParams((ArrayMap) null));
    }
}
