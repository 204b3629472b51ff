/*
 * Runnable that hands the view's current surface holder to its media player; it catches and prints
 * any exception, so a failure does not escape run.
 */
package com.brivelia.player.Media.ijk;

import android.view.SurfaceHolder;

import com.brivelia.dev.common.util.LogUtil;

final class SurfaceSetter implements Runnable {
	 final IJKVideoView view;
	 final SurfaceHolder holder;
	 SurfaceSetter(IJKVideoView view, SurfaceHolder holder) {
		this.view = view;
		this.holder = holder;
	 }
	 @Override
	 public final void run() {
		try {			
			LogUtil.i("VstPlayer", "setSurface =" + view.surfaceHolder + " surfaceHolder = " + holder);
			// Only a null holder triggers attachSurface; either way, the display set below is
			// view.surfaceHolder, not the holder passed in.
			if(holder==null) {
				view.attachSurface();
		    }
			LogUtil.i("VstPlayer", "setSurface =" + view.surfaceHolder + " surfaceHolder = " + holder + " mPlayer = " + view.mediaPlayer);	
			if(view.mediaPlayer != null) {
				view.mediaPlayer.setDisplay(view.surfaceHolder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
