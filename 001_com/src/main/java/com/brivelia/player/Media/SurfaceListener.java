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
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfacetexture, int i, int j) {
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfacetexture) {
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfacetexture) {
        surfacetexture.release();
        return false;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfacetexture, int i, int j) {
        MediaPlayerService.currentPlayer.setSurface(new Surface(surfacetexture));
    }
}
