/*
 * Tracks whether the app is in the foreground from activity callbacks, using the inForeground flag
 * on the shared PlaybackState. Each pause schedules pauseCheckTask on handler after 500 ms, and a
 * resume within that window cancels it, so moving between the app's own activities never counts as
 * leaving the app. Only a resume that finds the flag false tells SDKService the app entered the
 * foreground.
 */
package com.torvizo.sdk.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.torvizo.sdk.util.Logger2;

final class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {
    final SDKService service;
    final Handler handler;
    final Runnable pauseCheckTask;

    ActivityLifecycleWatcher(SDKService service, Handler handler, Runnable pauseCheckTask) {
        this.service = service;
        this.handler = handler;
        this.pauseCheckTask = pauseCheckTask;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {

    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Cancels any pending pause check first, or it would still fire after this resume and mark
        // the app as backgrounded.
        handler.removeCallbacks(pauseCheckTask);
        if (!PlaybackState.getInstance().inForeground) {
            Logger2.verbose("app entered foreground");
            SDKService.onAppEnteredForeground(service);
        }
        PlaybackState.getInstance().inForeground = true;
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        handler.postDelayed(pauseCheckTask, 500);
    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {

    }
}
