/*
 * When the player is prepared, it notifies the view's prepared listener first. Next it issues any
 * nonzero pending seek. Last, it starts playback if the view's target state is 3, so a pending
 * seek goes out before start.
 */
package com.brivelia.player.Media;

import com.brivelia.dev.common.util.LogUtil;

final class VideoViewPreparedListener implements VideoPlayer.PreparedListener {
    final TVideoView view;

    VideoViewPreparedListener(TVideoView videoView) {
        view = videoView;
    }

    public final void onPrepared(VideoPlayer videoPlayer) {
        LogUtil.i("VideoView", "onPrepared-->");
        if (view.preparedListener != null) {
            view.preparedListener.onPrepared(videoPlayer);
        }
        if (view.pendingSeekPosition != 0) {
            view.seekTo(view.pendingSeekPosition);
        }
        if (view.getTargetState() == 3) {
            view.start();
        }
    }
}
