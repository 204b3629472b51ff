/*
 * Posted by BufferTimeoutTask when buffering times out on the ts-source player; it moves to the
 * next ts source until every source has been tried, then reloads the channel.
 */
package com.brivelia.live;

import com.xw.app.main.R;

final class BufferChangeTsSourceTask implements Runnable
{
    final BufferTimeoutTask parent;
    final int index;

    BufferChangeTsSourceTask(BufferTimeoutTask parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    public final void run() {
        this.parent.manager.mBuffchangeCount += 1;
        // The counter survives between timeouts: with 3 sources, counts 1 and 2 switch source, and
        // count 3 reloads the channel and resets it to 0.
        if (this.parent.manager.mBuffchangeCount < this.parent.manager.mChannel.sources.length) {
            this.parent.manager.showLiveToast(this.parent.manager.mContext, this.parent.manager.mContext.getString(R.string.change_next_ts_sources));
            this.parent.manager.changeTsSource(index);
            return;
        }
        this.parent.manager.showLiveToast(this.parent.manager.mContext, this.parent.manager.mContext.getString(R.string.timeout_return_live));
        this.parent.manager.changeChannel(this.parent.manager.mChannel, false);
        this.parent.manager.mBuffchangeCount = 0;
    }
}
