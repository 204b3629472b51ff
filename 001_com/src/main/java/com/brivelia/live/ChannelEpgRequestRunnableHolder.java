/*
 * Posts empty message 79 to the manager's handler, so the work for that code runs on the handler's
 * thread.
 */
package com.brivelia.live;

final class ChannelEpgRequestRunnableHolder implements Runnable {
    final LiveControllerManager manager;

    ChannelEpgRequestRunnableHolder(LiveControllerManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.mHandler.sendEmptyMessage(79);
    }
}
