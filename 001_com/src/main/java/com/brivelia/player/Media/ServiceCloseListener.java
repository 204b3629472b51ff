/*
 * Close-button handler for the floating window. It removes the float view from the window manager,
 * releases the static player, clears the float window state and then brings the app back to the
 * front.
 */
package com.brivelia.player.Media;

import android.view.View;

final class ServiceCloseListener implements View.OnClickListener {
    final MediaPlayerService service;

    ServiceCloseListener(MediaPlayerService mediaplayerservice) {
        service = mediaplayerservice;
    }

    @Override
    public final void onClick(View view) {
        MediaPlayerService.windowManager.removeView(MediaPlayerService.floatView);
        MediaPlayerService.releasePlayer();
        MediaPlayerService.clearFloatWindow();
        MediaPlayerService.bringAppToFront(service);
    }
}
