/*
 * Turns AdsTimerTask's message codes into view changes: 1 shows and 2 hides the AdInfo in msg.obj,
 * and 3 clears playing and removes every ad overlay.
 */
package com.brivelia.player.ads;

import android.os.Handler;
import android.os.Message;

final class AdsHandler extends Handler {
	final AdsManager manager;
	AdsHandler(AdsManager manager) {
		this.manager = manager;
	}
	@Override
	public final void handleMessage(Message msg) {
		 switch (msg.what) {
		 case 1:
			   manager.showAd((AdInfo)msg.obj);
			   break;
		 case 2:
			   manager.hideAd((AdInfo)msg.obj);
			   break;
		 case 3:
			   manager.playing = false;
			   manager.hideAll();
			   break;
		 }
	}
}
