/*
 * Runnable carrying an error's what and extra codes unchanged to the view's error listener; if no
 * listener is set when it runs, nothing happens.
 */
package com.brivelia.player.Media.ijk;

final class ErrorNotifier implements Runnable {
	final IJKVideoView view;
	final int what;
	final int extra;
	ErrorNotifier(IJKVideoView view, int what, int extra) {
		this.view = view;
		this.what = what;
		this.extra = extra;
	} 
	@Override
	public final void run() {
		if(view.errorListener != null){
		   view.errorListener.onError(view, what, extra);            
		}
	}
}
