/*
 * Runnable forwarding an info event's what and extra codes to the view's info listener, with null
 * as the fourth argument; skipped when no listener is set.
 */
package com.brivelia.player.Media.ijk;

final class InfoNotifier implements Runnable {
     final IJKVideoView view;
     final int what;
     final int extra;
     InfoNotifier(IJKVideoView view, int what, int extra) {
		this.view = view;
		this.what = what;
		this.extra = extra;
	}
     @Override
     public final void run() {
		if(view.infoListener != null){
			view.infoListener.onInfo(view, what,extra, null);
		}
	 }
}
