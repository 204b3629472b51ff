/*
 * Forwards player errors, with both codes, to the view's own error listener when one is set, and
 * always returns false.
 */
package com.brivelia.player.Media;

final class VideoViewErrorListener implements VideoPlayer.ErrorListener {
    final TVideoView view;

    VideoViewErrorListener(TVideoView videoView) {
        view = videoView;
    }

    public final boolean onError(VideoPlayer videoPlayer, int what, int extra) {
        if (view.errorListener != null) {
            view.errorListener.onError(videoPlayer, what, extra);
        }
        return false;
    }
}
