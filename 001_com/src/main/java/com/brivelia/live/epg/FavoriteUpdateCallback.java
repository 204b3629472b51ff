/*
 * Runs on the UI thread after a successful background favorite update and copies the task's
 * favorite flag into the menu's favorite setting (key 2), if that entry exists.
 */
package com.brivelia.live.epg;

import com.brivelia.player.setting.SettingInfo;

final class FavoriteUpdateCallback implements Runnable {

    final FavoriteUpdateTask task;

    FavoriteUpdateCallback(FavoriteUpdateTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        SettingInfo favoriteSetting = task.controller.mSettings.get(2);
        if (favoriteSetting != null) {
            favoriteSetting.setSetting(task.favorite);
        }
    }

}
