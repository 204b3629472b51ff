package com.zenlerel.core.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The activity in front: the base activities hold it from onResume and release it in onPause.
 */
public class ActivityHolder {

    private static final ActivityHolder sInstance = new ActivityHolder();

    private WeakReference<Activity> mActiveActivity;

    private ActivityHolder() {
    }

    public static ActivityHolder getInstance() {
        return sInstance;
    }

    public synchronized void holdActivity(Activity activity) {
        mActiveActivity = new WeakReference<>(activity);
    }

    public synchronized void releaseActivity() {
        mActiveActivity = null;
    }

    public synchronized Activity getActiveActivity() {
        return mActiveActivity == null ? null : mActiveActivity.get();
    }
}
