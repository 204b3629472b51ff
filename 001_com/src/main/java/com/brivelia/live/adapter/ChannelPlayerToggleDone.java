/*
 * Runs on the main thread after ChannelPlayerToggleTask succeeds, redrawing that task's row with
 * the channel whose flag it flipped.
 */
package com.brivelia.live.adapter;

final class ChannelPlayerToggleDone implements Runnable {
    final ChannelPlayerToggleTask task;

    ChannelPlayerToggleDone(ChannelPlayerToggleTask task) {
        this.task = task;
    }

    public final void run() {
        ChannelAdapter.ChannelViewHolder.updateChannel(this.task.holder, this.task.channel);
    }
}
