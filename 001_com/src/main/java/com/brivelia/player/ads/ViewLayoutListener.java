/*
 * Keeps ViewAdsManager's cached video width and height equal to the video view's current size
 * after each global layout; unlike the AdsManager listener, it moves no overlays.
 */
package com.brivelia.player.ads;

import android.view.ViewTreeObserver;

final class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final ViewAdsManager manager;
	ViewLayoutListener(ViewAdsManager manager) {
		this.manager = manager;
	}
	
	@Override
	public final void onGlobalLayout() {
    	if(manager.videoWidth  != manager.videoView.getVideoViewWidth()||
    	   manager.videoHeight != manager.videoView.getVideoViewHeight()) {
    		manager.videoWidth =  manager.videoView.getVideoViewWidth();
    		manager.videoHeight = manager.videoView.getVideoViewHeight();
    	}
    }
}
