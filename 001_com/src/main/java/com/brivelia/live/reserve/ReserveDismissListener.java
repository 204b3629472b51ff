/*
 * Forwards any dismissal of a reservation dialog, whether by a button or by back, to the
 * callback's onDismissed, and does nothing when the callback is null.
 */
package com.brivelia.live.reserve;

import android.content.DialogInterface;

// dialog 消失时回调
final class ReserveDismissListener implements DialogInterface.OnDismissListener {
	final ReserveCallback callback;

	ReserveDismissListener(ReserveCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (callback != null) {
			callback.onDismissed();
		}
	}

}
