/*
 * Marks the VideoView as having loaded its native library and stores in mSoPath the path that
 * SoManagerInvoker reports for "tvbus".
 */
package com.brivelia.player.Media;

import com.brivelia.player.parse.SoManagerInvoker;

final class LoadSoTask implements Runnable {
    final VideoView videoView;

    LoadSoTask(VideoView videoview) {
        videoView = videoview;
    }

    @Override
    public final void run() {
        videoView.isLoadSo = true;
        videoView.mSoPath = SoManagerInvoker.getSoPath("tvbus");
    }
}
