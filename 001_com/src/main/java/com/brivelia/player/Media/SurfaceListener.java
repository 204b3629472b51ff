/*
 * Links a TextureView's surface texture to MediaPlayerService's current player. When the texture
 * becomes available, it is wrapped in a new Surface and handed over; size changes and frame
 * updates are ignored.
 */
package com.brivelia.player.Media;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

final class SurfaceListener implements TextureView.SurfaceTextureListener {
    final MediaPlayerService service;

    SurfaceListener(MediaPlayerService mediaplayerservice) {
        service = mediaplayerservice;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfacetexture, int width, int height) {
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfacetexture) {
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfacetexture) {
        // Returning false tells TextureView not to release the texture itself, which is why it is
        // released here.
        surfacetexture.release();
        return false;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfacetexture, int width, int height) {
        // currentPlayer must already be set when the texture becomes available.
        MediaPlayerService.currentPlayer.setSurface(new Surface(surfacetexture));
    }
}
