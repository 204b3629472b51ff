/*
 * Drives the popup countdown as message 1. Each tick shows the remaining seconds for app (2) or
 * movie (1) ads, decrements countdown and queues the next tick one second later. Once countdown
 * drops below zero, it dismisses the popup, cancels ticks and hides the layout. Example:
 * countdownTime 3 shows 3, 2 and 1 at 0, 1 and 2 seconds and closes at 3 seconds; 0 closes on the
 * first tick.
 */
package com.brivelia.advertisement.popupad;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class PopHandler extends Handler{
	
	final PopFrameLayout layout;

	PopHandler(PopFrameLayout layout) {
		super();
		this.layout = layout;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (layout.adData != null){
				if(layout.countdown > 0){
					if(2 == layout.adData.type){
						PopFrameLayout.setViewVisibility(layout.appCountdownView, View.VISIBLE);
						if(layout.appCountdownView != null)
						    layout.appCountdownView.setText(layout.countdown + "");
					}else if(1 == layout.adData.type){
						PopFrameLayout.setViewVisibility(layout.movieCountdownView, View.VISIBLE);
						if(layout.movieCountdownView != null)
						    layout.movieCountdownView.setText(layout.countdown + "");
					}
				}
				
			}
			layout.countdown--;
			
			// The next tick is queued before the end check; removeMessages below cancels it once the
			// count is below zero.
			layout.handler.sendEmptyMessageDelayed(1, 1000);
			if(layout.countdown < 0){
				if(layout.popupWindow != null){
					try{
						layout.popupWindow.dismiss();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				removeMessages(1);
				layout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
}
