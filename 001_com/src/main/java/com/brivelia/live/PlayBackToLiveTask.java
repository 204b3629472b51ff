/*
 * Posted by SourceTimeoutTask when loading times out with mPlayerFlag 1; returns the manager to
 * live playback.
 */
package com.brivelia.live;

final class PlayBackToLiveTask implements Runnable
{
    final SourceTimeoutTask parent;

    PlayBackToLiveTask(SourceTimeoutTask parent) {
        this.parent = parent;
    }

    public final void run() {
        this.parent.manager.playBackToLive();
    }
}
