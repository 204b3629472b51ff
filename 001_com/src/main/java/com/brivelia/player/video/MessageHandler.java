package com.brivelia.player.video;

import android.os.Handler;
import android.os.Message;

/**
 * Turns message code 1 into owner.showLoading() and code 2 into owner.hideLoading(), ignoring all
 * other codes, on the thread of the Looper this Handler is bound to.
 */
final class MessageHandler extends Handler {
	final PlayerBase owner;
	MessageHandler(PlayerBase owner){
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.showLoading();
			break;
		case 2:
			owner.hideLoading();
			break;
		default:
			break;
		}
	}
}
