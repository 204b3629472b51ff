/*
 * Starts a URL through VideoView's mTvCore, creating it on first use, and arms a delayed message
 * on VideoView's handler. If no core can be obtained, the URL is dropped silently.
 */
package com.brivelia.player.Media;

import android.util.Log;

import com.tvbus.engine2.TVCore;

final class PlayUrlTask implements Runnable {
    final VideoView videoView;
    final String name;
    final String url;

    PlayUrlTask(VideoView videoview, String s, String s1) {
        videoView = videoview;
        name = s;
        url = s1;
    }

    @Override
    public final void run() {
        // loadP2p runs before TVCore.a, and the result of TVCore.a is kept in mTvCore, so later
        // tasks skip both steps.
        if (videoView.mTvCore == null) {
            videoView.loadP2p();
            videoView.mTvCore = TVCore.a(videoView);
        }
        if (videoView.mTvCore != null) {
            videoView.mTvCore.a(url);
            Log.d("VideoView", (new StringBuilder()).append("mTvCore start = ").append(videoView.mTvCore).append(" url = ").append(url).toString());
            // Removing message 10 first keeps a single pending message, restarted at 5000 ms for
            // each URL started.
            videoView.mHandler.removeMessages(10);
            videoView.mHandler.sendMessageDelayed(videoView.mHandler.obtainMessage(10, "p2p\u89e3\u6790\u8d85\u65f6\uff0c\u4f7f\u7528\u5176\u4ed6\u6e90\u8fdb\u884c\u64ad\u653e\uff01"), 5000L);
        }
    }
}
