/*
 * Completion callback for TVideoView that only logs the event; it forwards nothing and changes no
 * view state.
 */
package com.brivelia.player.Media;

import com.brivelia.dev.common.util.LogUtil;

final class VideoViewCompletionListener implements VideoPlayer.CompletionListener {
    final TVideoView view;

    VideoViewCompletionListener(TVideoView videoView) {
        view = videoView;
    }

    public final void onCompletion(VideoPlayer videoPlayer) {
        LogUtil.i("VideoView", "onCompletion-->");
    }
}
