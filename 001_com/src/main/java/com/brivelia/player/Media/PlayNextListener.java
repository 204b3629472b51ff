/*
 * Auto-play-next callback for LivePPVideo that only logs the offered video together with the
 * calling thread. Null beans are ignored, and no playback is started here.
 */
package com.brivelia.player.Media;

import com.ixraren.ottplayer.external.IAutoPlayNextListener;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.utils.LogUtils;

final class PlayNextListener implements IAutoPlayNextListener {
    final LivePPVideo liveVideo;

    PlayNextListener(LivePPVideo livePPVideo) {
        liveVideo = livePPVideo;
    }

    @Override
    public final void onPlayNextVideo(SimpleVideoBean videoBean) {
        if (videoBean != null) {
            LogUtils.d(LivePPVideo.tag, "onPlayNextVideo:" + videoBean + " " + Thread.currentThread());

        }
    }
}
