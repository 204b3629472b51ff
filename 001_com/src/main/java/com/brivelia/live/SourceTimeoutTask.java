/*
 * Timer task that watches a channel's initial load. Each tick advances mSecond and reads the
 * player state, and the task stops once the state is 2 to 5. If the state stays at 0 or 1 until
 * timeoutSeconds ticks, it resets the counters and posts a recovery task that depends on the
 * player: the next url, the next ts source, or, for flag 1, a return to live.
 */
package com.brivelia.live;

import android.util.Log;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.db.Channel;

import java.util.Timer;
import java.util.TimerTask;

final class SourceTimeoutTask extends TimerTask
{
    final LiveControllerManager manager;
    final Timer timer;
    final Channel channel;
    final int timeoutSeconds;

    SourceTimeoutTask(LiveControllerManager manager, Timer timer, Channel channel, int timeoutSeconds) {
        this.manager = manager;
        this.timer = timer;
        this.channel = channel;
        this.timeoutSeconds = timeoutSeconds;
    }

    public final void run() {
        // Cancels an older load timer still held by the manager, then records this one as
        // mOldTimer so that a later timer can cancel it.
        if (this.manager.mOldTimer != null && !this.timer.equals(this.manager.mOldTimer)) {
            this.manager.mOldTimer.cancel();
        }
        // After a cancel this tick still finishes, so the counter and the timeout check below run
        // once more.
        if (!this.manager.liveChanelEquals(this.channel, this.manager.mChannel) || this.manager.mIsCancelTimer) {
            this.timer.cancel();
        }
        this.manager.mOldTimer = this.timer;
        this.manager.mSecond += 1;
        int playState = this.manager.mPlayer.getCurrentState();
        if (playState == 2 || playState == 3 || playState == 4 || playState == 5) {
            this.timer.cancel();
        }
        // If mSecond starts at 0 and timeoutSeconds is 10, the tenth tick in state 0 or 1 triggers
        // recovery.
        if ((playState == 1 || playState == 0) && this.manager.mSecond >= this.timeoutSeconds) {
            Log.e(LiveControllerManager.TAG, "超时换源");
            this.manager.nextTime = 0;
            this.manager.mSecond = 0;
            if (this.manager.mPlayerFlag == 0 && this.manager.mChannel.urls.length > 0) {
                this.manager.mHandler.post(new AutoChangeSourceTask(this, (this.manager.mChannel.sourceIndex + 1) % this.manager.mChannel.urls.length));
            } else if (!(this.manager.mChannel.sources == null || this.manager.mChannel.sources.length <= 0 || this.manager.mPlayerFlag != 2)) {
                this.manager.mHandler.post(new TimeoutChangeTsSourceTask(this, (this.manager.mChannel.epgId + 1) % this.manager.mChannel.sources.length));
            }
            // Flag 1 cannot match the branches above, which need flag 0 or 2, so it gets only
            // PlayBackToLiveTask.
            if (this.manager.mPlayerFlag == 1) {
                this.manager.mHandler.post(new PlayBackToLiveTask(this));
            }
            this.timer.cancel();
        }
        LogUtil.i(LiveControllerManager.TAG, "playState:-----" + this.manager.mSecond + "-----" + playState);
    }
}
