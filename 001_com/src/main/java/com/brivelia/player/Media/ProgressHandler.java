/*
 * Tracks the current cue once a second. Each message reads the controller's player position. When
 * a cue source and cue list are both set, it looks up the matching cue and stores the result,
 * possibly null, as the controller's current cue.
 */
package com.brivelia.player.Media;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
	final PlayerController controller;

	ProgressHandler(PlayerController controller) {
		this.controller = controller;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
        if (this.controller.cueSource != null) {
            if (this.controller.cueList != null) {
                long curPosition = this.controller.player.getPosition();
                // A position of 0 or less leaves the current cue as it was.
                if (curPosition > 0) {
                    PlayerController.Cue cue = PlayerController.findCue(this.controller, curPosition);
                    if (cue != null) {
                        cue.equals(this.controller.currentCue);
                    }
                    this.controller.currentCue = cue;
                }
            }
        }
        // Runs on every message, so one initial message keeps polling until messages are removed.
        sendEmptyMessageDelayed(0, 1000);
    }
}
