/*
 * Runnable holding an IJKVideoView that, when run, reads the view's seek-complete listener into a
 * local only if one is set.
 */
package com.brivelia.player.Media.ijk;

import com.brivelia.player.Media.VideoPlayer;

final class AdListenerNotifier implements Runnable {
	final IJKVideoView view;
	AdListenerNotifier(IJKVideoView view) {
		this.view = view;
	}	
	@Override
	public final void run() {
		if(view.seekCompleteListener != null) {
			VideoPlayer.SeekCompleteListener listener = view.seekCompleteListener;
		}
	}
}
