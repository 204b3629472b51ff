/*
 * Background job that sends a channel's favorite flag through SoManagerUtil.updatePcChannel. On
 * success it stores the flag on the controller's current channel and posts a
 * FavoriteUpdateCallback to the UI thread to refresh the menu entry; on failure it only logs.
 */
package com.brivelia.live.epg;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.http.MainThreadRunner;
import com.brivelia.dev.common.util.LogUtil;

final class FavoriteUpdateTask implements Runnable {

    final boolean favorite;
    final LiveControllerBase controller;

    FavoriteUpdateTask(LiveControllerBase base, boolean isFavorite) {
        controller = base;
        favorite = isFavorite;
    }

    @Override
    public final void run() {
        // Reads controller.mChannel when the job runs, not when it was queued, so it acts on
        // whichever channel is current at that moment.
        if (SoManagerUtil.updatePcChannel(favorite, controller.mChannel.name)) {
            controller.mChannel.favorite = favorite;
            LogUtil.i("channelAdapter", "成功");
            MainThreadRunner.runOnUiThread(new FavoriteUpdateCallback(this));
        } else {
            LogUtil.i("channelAdapter", "失败");
        }
    }

}
