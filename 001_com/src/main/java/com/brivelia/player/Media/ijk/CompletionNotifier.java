/*
 * Runnable reporting playback completion to the view's completion listener, read at run time so a
 * cleared listener is skipped.
 */
package com.brivelia.player.Media.ijk;

final class CompletionNotifier implements Runnable {
	final IJKVideoView view;
	 CompletionNotifier(IJKVideoView view) {
		this.view = view;
	}
	@Override
	public final void run() {
		if(view.completionListener != null){
			view.completionListener.onCompletion(view);
		}
	}
}
