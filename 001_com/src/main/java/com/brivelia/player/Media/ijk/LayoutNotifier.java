/*
 * Runnable that asks the view to lay out and redraw, then reports the size to any size listener,
 * repeating width and height for both size pairs with 1 and 1 last.
 */
package com.brivelia.player.Media.ijk;

final class LayoutNotifier implements Runnable {  
	 final IJKVideoView view;
	 final int width;
	 final int height;
	 LayoutNotifier(IJKVideoView view, int width, int height) {
		this.view = view;
		this.width = width;
		this.height = height;
	}
	@Override
	public final void run() {
		view.requestLayout();
		view.invalidate();			
		if(view.videoSizeListener != null) {
			view.videoSizeListener.onVideoSizeChanged(view, width, height, width, height, 1, 1);
		}
	}
}
