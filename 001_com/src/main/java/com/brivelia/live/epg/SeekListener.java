/*
 * Connects SeekView callbacks to TimeShiftController. A drag records the chosen offset behind live
 * and schedules a seek one second later. Showing the bar cancels any pending seek and shows a
 * direction arrow. Each progress change relabels the thumb with the wall-clock time being watched.
 */
package com.brivelia.live.epg;

import android.content.Context;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.player.view.SeekView;
import com.xw.app.main.R;

import java.util.Date;

final class SeekListener implements SeekView.OnSeekChangedListener {
    final TimeShiftController owner;

    SeekListener(TimeShiftController timeShiftController) {
        this.owner = timeShiftController;
    }

    @Override
    public final void onSeekChanged(SeekView view,int progress,int startProgress,boolean increase) {
        LogUtil.i(TimeShiftController.TAG,"progress=" + progress + ",startProgress=" + startProgress
                + ",increase=" + increase);
        TimeShiftController.TimeShiftControl control = owner.control;
        LogUtil.i(TimeShiftController.TAG, "mControl = " + owner.control);
        // When a drag ends where it started, ignoreSeek is set, and updateProgress then stops
        // overwriting the bar.
        if (progress != startProgress) {
            if (owner.control != null) {
                // Progress counts up toward live, so the offset is duration minus progress: a
                // duration of 3,600,000 and progress of 3,000,000 give an offset of 600,000 ms
                // behind live.
                owner.draggingPosition = owner.control.getShiftDuration() - progress;
                owner.handler.removeMessages(3);
                LogUtil.i(TimeShiftController.TAG, "onSeekChanged-->mDraggingPosition = " + owner.draggingPosition);
                // Removing message 3 first and posting it with a 1000 ms delay means rapid drags
                // produce a single seek, one second after the last one, carrying the offset in
                // arg1.
                owner.handler.sendMessageDelayed(owner.handler.obtainMessage(3, owner.draggingPosition, 0), 1000);
            }
            owner.ignoreSeek = false;
        } else {
            owner.ignoreSeek = true;
        }
    }

    @Override
    public final void onShowSeekBarView(boolean turnLeft) {
        LogUtil.i(TimeShiftController.TAG, "increase=" + turnLeft);
        // Cancels a seek still waiting from an earlier drag.
        owner.handler.removeMessages(3);
        owner.setArrowDirection(turnLeft);
        if(owner.control instanceof LiveControllerManager){
            ((LiveControllerManager)owner.control).setIsCancelTimer(true);
        }
    }

    @Override
    public final void onProgressChanged(SeekView view, int progress, boolean fromuser) {
        LogUtil.i(TimeShiftController.TAG, "progress=" + progress + ",fromuser=" + fromuser);
        if (owner.control != null) {
            // Progress equal to the duration means an offset of zero, which is labelled as live
            // instead of as a clock time.
            if (progress == owner.control.getShiftDuration()) {
                owner.thumbDrawable.setText(owner.context.getString(R.string.now_is_live));
            } else {
                int currentPosition = owner.control.getShiftDuration() - progress;
                Context context = owner.context;
                // Server time minus the offset gives the instant being watched, for example
                // 600,000 ms earlier than the server clock.
                long timeInMillis = SoManagerUtil.getServerTime() - currentPosition;
                owner.thumbDrawable.setText(TimeShiftController.timeFormat.format(new Date(timeInMillis)));
            }
        }
    }
}
