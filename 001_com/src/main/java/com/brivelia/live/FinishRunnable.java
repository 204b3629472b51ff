/*
 * Closes the held live activity by calling its finish method when run.
 */
package com.brivelia.live;

final class FinishRunnable implements Runnable {
    final VstLiveActivity activity;

    FinishRunnable(VstLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
