/*
 * Timer tick that advances the manager's play-time counter and, once it reaches mShowAdTime, posts
 * InitAdTask to the UI thread.
 */
package com.brivelia.live;

import com.brivelia.dev.common.http.MainThreadRunner;

import java.util.TimerTask;

final class AdPrepareTimerTask extends TimerTask
{
    final LiveControllerManager manager;
    
    AdPrepareTimerTask(LiveControllerManager manager)
    {
        this.manager = manager;
    }

    public final void run() {
        manager.playTime += 1000L;
        // Posts InitAdTask on every tick past the threshold until InitAdTask cancels this task.
        if (manager.playTime >= manager.mShowAdTime) {
            MainThreadRunner.runOnUiThread(new InitAdTask(this));
        }
    }
}
