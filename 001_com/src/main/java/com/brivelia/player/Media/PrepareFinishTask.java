/*
 * Finishes LivePPVideo preparation: it runs handlePrepared and applies a pending definition
 * choice. Then it either stops a video that was stopped meanwhile, or notifies the prepared
 * listener and sets the view's scale mode.
 */
package com.brivelia.player.Media;

import com.ixraren.ottplayer.external.OTTPlayerManager;
import com.ixraren.protocols.utils.LogUtils;

final class PrepareFinishTask implements Runnable {
    final LivePPVideo liveVideo;

    PrepareFinishTask(LivePPVideo livePPVideo) {
        liveVideo = livePPVideo;
    }

    @Override
    public final void run() {
        LivePPVideo.handlePrepared(liveVideo);
        // Negative selections are skipped; for example, current 1 with selected 2 switches, while
        // selected -1 does not.
        if (liveVideo.currentQuality != liveVideo.selectedDefinition && liveVideo.selectedDefinition >= 0) {
            liveVideo.switchDefinition(liveVideo.selectedDefinition);
        }
        LogUtils.d(LivePPVideo.tag, "OnPreparedListener mIsRelease:" + liveVideo.stopped);
        // Checked after preparation, so a stop issued while preparing takes precedence and the
        // prepared listener is not called.
        if (liveVideo.stopped) {
           liveVideo.stop();
        }else if (liveVideo.onPreparedListener != null) {
            LogUtils.d(LivePPVideo.tag, "OnPreparedListener:" + liveVideo.onPreparedListener);
            liveVideo.onPreparedListener.onPrepared(liveVideo);
            OTTPlayerManager.changeScale(liveVideo.videoView, "全屏拉伸");
        }
    }
}
