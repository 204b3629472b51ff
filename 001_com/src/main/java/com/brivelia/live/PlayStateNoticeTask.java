/*
 * Passes a play state change to the parse library: notifyPlaySuccess when built with playing true,
 * otherwise notifyPlayBuffering, each run posting one notice.
 */
package com.brivelia.live;

import com.brivelia.player.parse.SoManagerInvoker;

final class PlayStateNoticeTask implements Runnable {
    final LiveControllerManager manager;
    final boolean playing;

    PlayStateNoticeTask(LiveControllerManager manager, boolean playing) {
        this.manager = manager;
        this.playing = playing;
    }

    @Override
    public final void run() {
        if (playing)
            SoManagerInvoker.notifyPlaySuccess();
        else
            SoManagerInvoker.notifyPlayBuffering();
    }
}
