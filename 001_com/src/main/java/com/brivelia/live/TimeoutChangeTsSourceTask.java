/*
 * Posted by SourceTimeoutTask when a ts-source load times out. It moves to the next ts source
 * until every source has been tried, then reloads the channel and resets mChangeCount.
 */
package com.brivelia.live;

import com.xw.app.main.R;

final class TimeoutChangeTsSourceTask implements Runnable
{
    final SourceTimeoutTask parent;
    final int index;

    TimeoutChangeTsSourceTask(SourceTimeoutTask parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    public final void run() {
        this.parent.manager.mChangeCount += 1;
        // With 3 sources, counts 1 and 2 switch source and count 3 reloads the channel.
        if (this.parent.manager.mChangeCount < this.parent.manager.mChannel.sources.length) {
            this.parent.manager.showLiveToast(this.parent.manager.mContext, this.parent.manager.mContext.getString(R.string.change_next_ts_sources));
            // Both branches clear mIsSaveLastLiveQuality before the change is made.
            this.parent.manager.mIsSaveLastLiveQuality = false;
            this.parent.manager.changeTsSource(index);
            return;
        }
        this.parent.manager.showLiveToast(this.parent.manager.mContext, this.parent.manager.mContext.getString(R.string.timeout_return_live));
        this.parent.manager.mIsSaveLastLiveQuality = false;
        this.parent.manager.changeChannel(this.parent.manager.mChannel, false);
        this.parent.manager.mChangeCount = 0;
    }
}
