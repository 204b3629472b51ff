/*
 * Runs the PlayerController messages on the handler's looper. Message 17 refreshes the progress
 * bar, which reschedules itself, and then the speed text. Message 18 runs updateInfo; all other
 * codes are ignored.
 */
package com.brivelia.player.controller;

import android.os.Handler;
import android.os.Message;

final class SeekHandler extends Handler {
    final PlayerController owner;

    SeekHandler(PlayerController playerController) {
        this.owner = playerController;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 17) {
            PlayerController.updateProgress(this.owner);
            if (this.owner.speedView != null) {
                // The rate is re-read on every tick, so the speed text updates once per second
                // alongside the progress.
                this.owner.speedView.setText(this.owner.player.getRate() + "KB/S");
                return;
            }
        } else if (message.what == 18) {
            this.owner.updateInfo();
        }
    }
}
