/*
 * Click handler that calls MediaPlayerService.stopPlayerService for the service instance it was
 * created with.
 */
package com.brivelia.player.Media;

import android.view.View;

final class ServiceClickListener implements View.OnClickListener {
    final MediaPlayerService service;

    ServiceClickListener(MediaPlayerService mediaplayerservice) {
        service = mediaplayerservice;
    }

    @Override
    public final void onClick(View view) {
        MediaPlayerService.stopPlayerService(service);
    }
}
