/*
 * Click handler for the time-shift overlay root. While shifted playback runs and time shift is
 * supported, it pauses and cancels the pending auto-hide (message 0); otherwise it resumes
 * playback and hides the controller through its manager.
 */
package com.brivelia.live.epg;

import android.view.View;

import com.brivelia.dev.common.util.LogUtil;

final class PauseClickListener implements View.OnClickListener {
    final TimeShiftController owner;

    PauseClickListener(TimeShiftController timeShiftController) {
        this.owner = timeShiftController;
    }

    public final void onClick(View view) {
        if (owner.control.isShiftPlaying()) {
            if (owner.control.supportTs()) {
                LogUtil.i(TimeShiftController.TAG, "executePause-->");
                owner.pausePlay();
                owner.handler.removeMessages(0);
            }
        } else {
            owner.resumePlay();
            if (owner.getManager() != null) {
                LogUtil.i(TimeShiftController.TAG, "DISMISS-->");
                owner.getManager().hide();
            }
        }
    }
}
