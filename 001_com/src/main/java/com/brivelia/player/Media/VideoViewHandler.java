/*
 * Reacts to what-10 messages for one VideoView: each one carrying an object bumps a counter shared
 * by all views and shows the object's text as a toast, and every what-10 message then reaches the
 * info listener.
 */
package com.brivelia.player.Media;

import android.os.Handler;
import android.os.Message;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.widget.Toast;

final class VideoViewHandler extends Handler {
    final VideoView videoView;

    VideoViewHandler(VideoView videoview) {
        super();
        videoView = videoview;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 10) {
            if (message.obj != null) {
                VideoView.sTVBUS_REPEATE_COUNT = VideoView.sTVBUS_REPEATE_COUNT + 1;
                // From the fifth such message on, isNotP2p is set; this handler never resets it.
                if (VideoView.sTVBUS_REPEATE_COUNT > 4) {
                    LogUtil.e("\u4e0d\u9002\u5408\u4f7f\u7528p2p\u6e90");
                    VideoView.isNotP2p = true;
                }
                Toast.makeText(videoView.getContext(), message.obj.toString());
            }
            // Runs even when obj is null.
            if (videoView.mOnInfoListener != null) {
                videoView.mOnInfoListener.onInfo(videoView.mPlayer, -18888, 0, null);
            }
        }
    }
}
