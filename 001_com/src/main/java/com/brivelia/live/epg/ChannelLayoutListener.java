/*
 * Waits for the channel wheel's next layout after onShow2. It then sends the callback's key code
 * to the wheel as a key-down event, unless the code is -1.
 */
package com.brivelia.live.epg;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;

final class ChannelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ChannelWheelPanel owner;
	ChannelLayoutListener(ChannelWheelPanel owner){
		this.owner=owner;
	}
	@Override
	@SuppressWarnings("deprecation")
	public final void onGlobalLayout() {
		// Unregistered before anything else, so each instance fires once; onShow2 registers a
		// fresh one on every show.
		owner.wheelView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		// forward the callback's pending key code to the wheel once it is laid out
		int keyCode = owner.callback2.getKeyCode();
		if (keyCode != -1) {
			long now = SystemClock.uptimeMillis();
			KeyEvent event = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, owner.callback2.getKeyCode(), 0);
			owner.wheelView.dispatchKeyEvent(event);
		}
	}
}
