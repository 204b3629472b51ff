/*
 * Links SeekView to PlayerController. Each seek change stores the target and restarts a 500 ms
 * debounce that runs seekRunnable. Progress updates redraw the thumb label with the formatted
 * time. Drag changes clear pending handler work and notify the owner.
 */
package com.brivelia.player.controller;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.util.CommonUtils;
import com.brivelia.player.view.SeekView;

/**
 * 进度控制view滑动监听器
 */
final class SeekListener implements SeekView.OnSeekListener {

    /*package*/ final PlayerController owner;

    /*package*/ SeekListener(PlayerController owner) {
        this.owner = owner;
    }

    @Override
    public final void onSeekChanged(int progress, int startprogress) {
        LogUtil.i(PlayerController.TAG, "onSeekChanged-->mProgress = " + owner.progress
                + ",mStartprogress = "
                + owner.startProgress);
        owner.progress = progress;
        owner.startProgress = startprogress;
        // Clears everything pending on the handler, including message 17 from SeekRunnable, so
        // only the last change seeks. For example, three changes 200 ms apart cause one seek, 500
        // ms after the last.
        owner.handler.removeCallbacksAndMessages(null);
        owner.handler.postDelayed(owner.seekRunnable, 500);
    }

    @Override
    public final void onProgressChanged(int progress) {
        LogUtil.i(PlayerController.TAG, "onSeekChanged-->progress = " + progress);
        LogUtil.i(PlayerController.TAG, "onSeekChanged-->setText= " + CommonUtils.formatTime(progress));
        owner.thumbDrawable.setText(CommonUtils.formatTime(progress));
    }

    @Override
    public final void onDragChanged(boolean isDrag) {
        // Starting or ending a drag also cancels any pending debounced seek.
        owner.handler.removeCallbacksAndMessages(null);
        owner.onSeekDrag(isDrag);
    }
}
