/*
 * Timer task that counts how long the given channel has been buffering. Once the count reaches
 * timeoutSeconds, it posts a recovery task to the manager's handler and stops. The url-based
 * player (mPlayerFlag 0) gets BufferTimeoutRetryTask, and the ts-source player (flag 2) gets
 * BufferChangeTsSourceTask.
 */
package com.brivelia.live;

import com.brivelia.live.db.Channel;

import java.util.Timer;
import java.util.TimerTask;

final class BufferTimeoutTask extends TimerTask
{
    final LiveControllerManager manager;
    final Timer timer;
    final Channel channel;
    final int timeoutSeconds;

    BufferTimeoutTask(LiveControllerManager manager, Timer timer, Channel channel, int timeoutSeconds) {
        this.manager = manager;
        this.timer = timer;
        this.channel = channel;
        this.timeoutSeconds = timeoutSeconds;
    }

    public final void run() {
        // An older buffer timer still held by the manager is cancelled, so only this timer keeps
        // counting.
        if (!(this.manager.mOldBuffTimer == null || this.timer.equals(this.manager.mOldBuffTimer))) {
            this.manager.mOldBuffTimer.cancel();
        }
        // Counting stops when buffering has ended, the channel has changed or timers were
        // cancelled; mBuffTime is not advanced on that tick.
        if (!this.manager.mIsBuff || !this.manager.liveChanelEquals(this.channel, this.manager.mChannel) || this.manager.mIsCancelTimer) {
            this.timer.cancel();
        } else {
            this.manager.mBuffTime += 1;
        }
        // This check still runs after a cancel, so a count already at the limit still triggers
        // recovery.
        if (this.manager.mBuffTime >= this.timeoutSeconds) {
            if (this.manager.mPlayerFlag == 0 && this.manager.mChannel.urls.length > 0) {
                this.manager.mHandler.post(new BufferTimeoutRetryTask(this));
            } else if (!(this.manager.mChannel.sources == null || this.manager.mChannel.sources.length <= 0 || this.manager.mPlayerFlag != 2)) {
                // The next ts index comes from epgId: with epgId 1 and 3 sources, the index is 2.
                this.manager.mHandler.post(new BufferChangeTsSourceTask(this, (this.manager.mChannel.epgId + 1) % this.manager.mChannel.sources.length));
            }
            this.timer.cancel();
        }
    }
}
