/*
 * Drives the BreathDrawable fade by stepping its alpha by 10 on each message and re-posting itself
 * after the drawable's mDelay.
 */
package com.brivelia.live.view;

import android.os.Handler;
import android.os.Message;

class BreathHandler extends Handler {
	final BreathDrawable drawable;

	BreathHandler(BreathDrawable drawable) {
		this.drawable = drawable;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 0) {
			// fade between mMinAlpha and fully opaque in fixed steps
			if (drawable.increames) {
				drawable.mAlpha += 10;
				if (drawable.mAlpha >= 255) {
					drawable.mAlpha = 255;
					drawable.increames = false;
				}
			} else {
				// Starting from 255, twenty steps reach 55, which is clamped to 60, and the
				// direction then turns upward.
				drawable.mAlpha -= 10;
				if (drawable.mAlpha <= drawable.mMinAlpha) {
					drawable.mAlpha = drawable.mMinAlpha;
					drawable.increames = true;
				}
			}

			drawable.setAlpha(drawable.mAlpha);
			sendEmptyMessageDelayed(0, drawable.mDelay);
		}
	}

}
