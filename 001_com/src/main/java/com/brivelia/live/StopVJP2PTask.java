/*
 * Runnable that calls the manager's stopVJP2P, so the stop can be posted as a task.
 */
package com.brivelia.live;

final class StopVJP2PTask implements Runnable
{
    final LiveControllerManager manager;

    StopVJP2PTask(LiveControllerManager manager) {
        this.manager = manager;
    }

    public final void run() {
        this.manager.stopVJP2P();
    }
}
