/*
 * Runnable that loads a playlist for a URI through PlayerController.loadPlaylist and publishes a
 * non-empty result as the controller's cueList.
 */
package com.brivelia.player.Media;

import android.net.Uri;

import java.util.ArrayList;

final class PlaylistLoadTask implements Runnable {
    final PlayerController owner;
    final Uri uri;

    PlaylistLoadTask(PlayerController playercontroller, Uri uri1) {
        owner = playercontroller;
        uri = uri1;
    }

    @Override
    public final void run() {
        ArrayList list = PlayerController.loadPlaylist(owner, uri);
        // A null or empty result leaves cueList unchanged and sends no message. Otherwise message
        // 0 is sent after cueList is assigned, so its handler sees the new list.
        if (list != null && list.size() > 0) {
            owner.cueList = list;
            owner.handler.sendEmptyMessage(0);
        }
    }
}
