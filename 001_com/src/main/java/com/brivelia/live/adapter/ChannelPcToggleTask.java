/*
 * Flips a locked channel's favourite state off the UI thread through
 * SoManagerUtil.updatePcChannel. Only on success does it store the new flag and post
 * ChannelPcToggleDone to redraw the row.
 */
package com.brivelia.live.adapter;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.http.MainThreadRunner;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.db.Channel;

final class ChannelPcToggleTask implements Runnable {
    final ChannelLongClickListener parent;
    final Channel channel;
    final ChannelAdapter.ChannelViewHolder holder;

    ChannelPcToggleTask(ChannelLongClickListener parent, Channel channel, ChannelAdapter.ChannelViewHolder holder) {
        this.parent = parent;
        this.channel = channel;
        this.holder = holder;
    }

    public final void run() {
        // The requested state is the inverse of the current flag, so a channel with favorite true
        // sends false.
        boolean favorite = !this.channel.favorite;
        if (SoManagerUtil.updatePcChannel(favorite, this.channel.name)) {
            this.channel.favorite = favorite;
            LogUtil.i("channelAdapter", "成功");
            // The row is redrawn on the main thread, because this task runs on a background
            // thread.
            MainThreadRunner.runOnUiThread(new ChannelPcToggleDone(this));
        } else {
            // On failure the channel's flag and its row stay unchanged; only a log line is
            // written.
            LogUtil.i("channelAdapter", "失败");
        }
    }
}
