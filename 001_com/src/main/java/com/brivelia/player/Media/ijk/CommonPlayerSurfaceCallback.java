/*
 * Drives CommonPlayer from its SurfaceView's lifecycle. Creation stores the holder and queues code
 * 65536 (init) after 300 ms. A change fixes the holder to the new size and passes it to
 * setSurface. Destruction clears the holder and queues 65542 (release) at once.
 */
package com.brivelia.player.Media.ijk;

import android.view.SurfaceHolder;

import com.brivelia.dev.common.util.LogUtil;

final class CommonPlayerSurfaceCallback implements SurfaceHolder.Callback {
    final CommonPlayer player;


    CommonPlayerSurfaceCallback(CommonPlayer player) {
        this.player = player;
    }

    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        LogUtil.i("VstPlayer", "surface变更...." + surfaceHolder);
        // Sizes the holder stored by surfaceCreated, not the argument.
        this.player.surfaceHolder.setFixedSize(width, height);
        this.player.setSurface(this.player.surfaceHolder);
    }

    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        LogUtil.i("VstPlayer", "surface创建...." + surfaceHolder);
        this.player.surfaceHolder = surfaceHolder;

        this.player.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.player.sendMessage(65536, 300);
    }

    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        LogUtil.i("VstPlayer", "surface销毁....");
        this.player.surfaceHolder = null;
        this.player.sendMessage(65542, 0);
    }
}
