/*
 * Runnable carrying an IjkTimedText for an IJKVideoView; when run with a timed-text listener set,
 * it reads that listener and calls getText on the text.
 */
package com.brivelia.player.Media.ijk;

import com.brivelia.player.Media.VideoPlayer;

import tv.danmaku.ijk.media.player.IjkTimedText;

final class TimedTextNotifier implements Runnable {
	final IJKVideoView view;
	final IjkTimedText text;
	TimedTextNotifier(IJKVideoView view, IjkTimedText text) {
		this.view = view;
		this.text = text;
	}
	@Override
	public final void run() {
		if(view.timedTextListener != null) {
			VideoPlayer.TimedTextListener listener = view.timedTextListener;
			text.getText();
		}
	}
}
