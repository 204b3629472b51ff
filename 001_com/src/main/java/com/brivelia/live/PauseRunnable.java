/*
 * Forwards a pause to the activity's player controller, and does nothing while that controller is
 * still null.
 */
package com.brivelia.live;

final class PauseRunnable implements Runnable {
    final VstLiveActivity activity;

    PauseRunnable(VstLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.playerController != null) {
            activity.playerController.onPause();
        }
    }
}
