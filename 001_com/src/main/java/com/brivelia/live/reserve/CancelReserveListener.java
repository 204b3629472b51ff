/*
 * Click handler for the cancel-reservation button built by ReserveHelper.showReserveDialog. It
 * closes the dialog, reports the click under its label, and hands the reservation to the
 * callback's onCancelled. It touches neither the alarm nor the stored row itself.
 */
package com.brivelia.live.reserve;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.brivelia.dev.common.blur.Blur;

// 取消按钮
final class CancelReserveListener implements View.OnClickListener {
	final ReserveDialog dialog;
	final LiveReserve reserve;
	final Context context;
	final String label;
	final ReserveCallback callback;

	CancelReserveListener(ReserveDialog dialog, LiveReserve reserve, Context context, String label, ReserveCallback callback) {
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

		// The callback may be null, as showReserveDialog allows; the click then only closes the
		// dialog and reports it.
		if (callback != null) {
			callback.onCancelled(reserve);
		}
	}

}
