/*
 * Reapplies the view's current scale mode, but only once both video dimensions are nonzero.
 */
package com.brivelia.player.Media;

final class VideoSizeCheckTask implements Runnable {
    final TVideoView view;

    VideoSizeCheckTask(TVideoView videoView) {
        view = videoView;
    }

    public final void run() {
        if (view.videoWidth != 0 && view.videoHeight != 0) {
            view.applyScaleMode(view.scaleMode);
        }
    }
}
