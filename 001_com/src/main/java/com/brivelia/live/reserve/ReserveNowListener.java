/*
 * Click handler for the reserve-now button. It closes the dialog, reports the click, and calls
 * onReplaced with the new reservation and a null old one, so a single callback method serves both
 * new and replacing reservations. Nothing here arms an alarm; that is left to the callback.
 */
package com.brivelia.live.reserve;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.brivelia.dev.common.blur.Blur;

// 预订按钮
final class ReserveNowListener implements View.OnClickListener {
	final ReserveDialog dialog;
	final LiveReserve reserve;
	final Context context;
	final String label;
	final ReserveCallback callback;

	ReserveNowListener(ReserveDialog dialog, LiveReserve reserve, Context context, String label, ReserveCallback callback) {
		this.dialog = dialog;
		this.reserve = reserve;
		this.context = context;
		this.label = label;
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		ReserveHelper.trackAction(reserve, context, label);
		// 此处context有可能是application的
		if (!(context instanceof Activity) && Blur.sCurrentActivity != null && Blur.sCurrentActivity.get() != null) {
			Blur.sCurrentActivity.get();
		}

		// A null callback is allowed; the click then only closes the dialog and reports it.
		if (callback != null) {
			callback.onReplaced(reserve, null);
		}
	}

}
