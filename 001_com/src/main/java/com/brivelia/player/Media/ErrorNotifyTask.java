/*
 * Runnable that passes a MediaPlayInfo's what and extra codes to LivePPVideo's error listener,
 * with the LivePPVideo itself given as the source player.
 */
package com.brivelia.player.Media;

import com.ixraren.protocols.databean.MediaPlayInfo;

final class ErrorNotifyTask implements Runnable {
    final LivePPVideo liveVideo;
    final MediaPlayInfo info;

    ErrorNotifyTask(LivePPVideo livePPVideo, MediaPlayInfo mediaplayinfo) {
        liveVideo = livePPVideo;
        info = mediaplayinfo;
    }

    @Override
    public final void run() {
        // Nothing happens when no listener is set or when the info is null.
        if (liveVideo.onErrorListener != null && info != null) {
            liveVideo.onErrorListener.onError(liveVideo, info.what, info.extra);
        }
    }
}
