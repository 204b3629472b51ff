/*
 * Runnable that copies the task's favorite value into its controller's setting stored under key 2,
 * and does nothing if that entry is missing.
 */
package com.brivelia.live.epg;

import com.brivelia.player.setting.SettingInfo;

final class SettingNotifier implements Runnable {
    final ParseFavoriteTask task;

    SettingNotifier(ParseFavoriteTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        SettingInfo info = task.controller.mSettings.get(2);
        if (info != null) {
            info.setSetting(task.favorite);
        }
    }
}
