/*
 * A Runnable posted after a surface change. When the view has a player, it hands the view's
 * current surface holder to that player as a HardwarePlayer.
 */
package com.brivelia.player.Media;

final class SurfaceChangeTask implements Runnable {
    final VideoViewSurfaceCallback callback;

    SurfaceChangeTask(VideoViewSurfaceCallback videoViewSurfaceCallback) {
        callback = videoViewSurfaceCallback;
    }

    public final void run() {
        if (callback.view.player != null) {
            ((HardwarePlayer) callback.view.player).setSurfaceHolder(callback.view.surfaceHolder);
        }
    }
}
