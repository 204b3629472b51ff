/*
 * Background job for channels flagged as new: it saves the favorite flag through
 * SoManagerInvoker.updateLocalCollection. On success it sets the current channel's flag and posts
 * a SettingNotifier built from this task to the UI thread; on failure it only logs.
 */
package com.brivelia.live.epg;

import com.brivelia.dev.common.http.MainThreadRunner;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.player.parse.SoManagerInvoker;

/**
 * 频道收藏
 */
final class ParseFavoriteTask implements Runnable {
    final boolean favorite;
    final LiveControllerBase controller;
    ParseFavoriteTask(LiveControllerBase channelAdapter, boolean isFavorite) {
        controller = channelAdapter;
        favorite = isFavorite;
    }

    @Override
    public final void run() {
        // Uses controller.mChannel as it is when the job runs, not as it was when the job was
        // queued.
        if (SoManagerInvoker.updateLocalCollection(favorite, controller.mChannel.name)) {
            controller.mChannel.favorite = favorite;
            LogUtil.i("channelAdapter", "成功");
            MainThreadRunner.runOnUiThread(new SettingNotifier(this));
        } else {
            LogUtil.i("channelAdapter", "失败");
        }
    }
}
