/*
 * Ties the view's SurfaceHolder lifecycle to its player. Creation stores the holder and schedules
 * an open. A change reapplies the holder to the player through the view's handler. Destruction
 * clears the holder from both the view and the player.
 */
package com.brivelia.player.Media;

import android.view.SurfaceHolder;

import com.brivelia.dev.common.util.LogUtil;

final class VideoViewSurfaceCallback implements SurfaceHolder.Callback {
    final TVideoView view;

    VideoViewSurfaceCallback(TVideoView videoView) {
        view = videoView;
    }

    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        LogUtil.i("VideoView", "surface变更...." + surfaceHolder);
        view.handler.post(new SurfaceChangeTask(this));
    }

    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        LogUtil.i("VideoView", "surface创建...." + surfaceHolder);
        view.surfaceHolder = surfaceHolder;
        // Removing any pending open first collapses repeated surface creations into a single open
        // 300 ms after the latest one.
        view.handler.removeMessages(TVideoView.WorkHandler.MSG_WORK_OPEN);
        view.handler.sendEmptyMessageDelayed(TVideoView.WorkHandler.MSG_WORK_OPEN, 300);
    }

    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        LogUtil.i("VideoView", "surface销毁....");
        view.surfaceHolder = null;
        if (view.player != null) {
            ((HardwarePlayer) view.player).setSurfaceHolder(null);
        }
    }
}
