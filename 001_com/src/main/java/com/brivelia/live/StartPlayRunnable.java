package com.brivelia.live;

/**
 * Posted task that starts playback through the activity's live controller manager.
 */
final class StartPlayRunnable implements Runnable {
    final VstLiveActivity activity;

    StartPlayRunnable(VstLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.liveControllerManager.startToPlay();
    }
}
