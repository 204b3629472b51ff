package com.brivelia.player.video;

import android.view.ViewTreeObserver;

/**
 * On each layout pass, compares the owner's cached video size with the video view's current size
 * and calls updateLayout only when either dimension changed.
 */
final class SizeChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final PlayerBase owner;
	SizeChangeListener(PlayerBase owner){
		this.owner = owner;
	}
	@Override
	public void onGlobalLayout() {
		if(owner.videoWidth!=owner.videoView.getVideoViewWidth()||owner.videoHeight!=owner.videoView.getVideoViewHeight()){
			// The new size is stored before updateLayout runs, so a layout pass triggered by
			// updateLayout sees equal sizes and does not call it again.
			owner.videoWidth = owner.videoView.getVideoViewWidth();
			owner.videoHeight = owner.videoView.getVideoViewHeight();
			owner.updateLayout();
		}
		
	}
}
