/*
 * Repositions ad overlays after a global layout only when the video view's size differs from
 * AdsManager's cached size. refreshLayout itself triggers another layout, and the then-equal sizes
 * stop the cycle.
 */
package com.brivelia.player.ads;

import android.view.ViewTreeObserver;

final class AdsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final AdsManager manager;
	AdsLayoutListener(AdsManager manager) {
		this.manager = manager;
	}
	
	@Override
	public final void onGlobalLayout() {
    	if(manager.videoWidth  != manager.videoView.getVideoViewWidth()||
    	   manager.videoHeight != manager.videoView.getVideoViewHeight()) {
    		manager.videoWidth =  manager.videoView.getVideoViewWidth();
    		manager.videoHeight = manager.videoView.getVideoViewHeight();
    		manager.refreshLayout();
    	}
    }
}
