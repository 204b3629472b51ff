/*
 * Handler tied to a ViewAdsManager that leaves every message to the base Handler, which does
 * nothing with it.
 */
package com.brivelia.player.ads;

import android.os.Handler;
import android.os.Message;

final class ViewHandler extends Handler {
	final ViewAdsManager manager;
	ViewHandler(ViewAdsManager manager) {
		this.manager = manager;
	}
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
