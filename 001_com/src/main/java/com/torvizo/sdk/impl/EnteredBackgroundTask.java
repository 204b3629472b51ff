/*
 * Runs as the delayed pause check: when no activity resumed in time, it tells SDKService the app
 * went to the background and clears the inForeground flag on PlaybackState.
 */
package com.torvizo.sdk.impl;

import com.torvizo.sdk.util.Logger2;

final class EnteredBackgroundTask implements Runnable {
    final SDKService service;

    EnteredBackgroundTask(SDKService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Logger2.verbose("app entered background");
        SDKService.onAppEnteredBackground();
        PlaybackState.getInstance().inForeground = false;
    }
}
