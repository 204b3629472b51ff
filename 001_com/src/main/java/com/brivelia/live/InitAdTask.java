/*
 * Runs on the UI thread to initialise the ad, then cancels the timer task that posted it.
 */
package com.brivelia.live;

final class InitAdTask implements Runnable
{
    final AdPrepareTimerTask task;

    InitAdTask(AdPrepareTimerTask task) {
        this.task = task;
    }

    public final void run() {
        this.task.manager.initAd();
        this.task.cancel();
    }
}
