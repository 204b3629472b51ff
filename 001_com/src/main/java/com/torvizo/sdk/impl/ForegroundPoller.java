/*
 * Polls SdkUtils.isAppInForeground once a second and compares the result with the stored flag on
 * PlaybackState, so each foreground or background transition is reported to SDKService once. It
 * reposts itself on handler at the end of every run, so one post starts a poll that lasts until
 * the callback is removed.
 */
package com.torvizo.sdk.impl;

import android.os.Handler;

import com.torvizo.sdk.util.Logger2;
import com.torvizo.sdk.util.SdkUtils;

final class ForegroundPoller implements Runnable {
    final SDKService service;
    final Handler handler;

    ForegroundPoller(SDKService service, Handler handler) {
        this.service = service;
        this.handler = handler;
    }

    @Override
    public final void run() {
        boolean wasInForeground = PlaybackState.getInstance().inForeground;
        PlaybackState.getInstance().inForeground = SdkUtils.isAppInForeground(service);
        if (PlaybackState.getInstance().inForeground && !wasInForeground) {
            Logger2.verbose("app entered foreground");
            SDKService.onAppEnteredForeground(service);
        }
        if (wasInForeground && !PlaybackState.getInstance().inForeground) {
            Logger2.verbose("app entered background");
            SDKService.onAppEnteredBackground();
        }
        handler.postDelayed(this, 1000);
    }
}
