/*
 * Click handler for the replace button of the conflict dialog. It closes the dialog, reports the
 * click, and passes both reservations to the callback's onReplaced.
 */
package com.brivelia.live.reserve;

import android.content.Context;
import android.view.View;

// 替换按钮
final class ReplaceReserveListener implements View.OnClickListener {
	final ReserveDialog dialog;
	final LiveReserve reserve;
	final Context context;
	final String label;
	final ReserveCallback callback;
	final LiveReserve replaced;

	ReplaceReserveListener(ReserveDialog dialog, LiveReserve reserve, Context context, String label, ReserveCallback callback, LiveReserve replaced) {
		this.dialog = dialog;
		this.reserve = reserve;
		this.context = context;
		this.label = label;
		this.callback = callback;
		this.replaced = replaced;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		ReserveHelper.trackAction(reserve, context, label);
		if (callback != null) {
			// showReserveDialog stores the existing reservation in reserve and the new one in
			// replaced. This call therefore passes new first and old second, matching
			// onReplaced(newReserve, oldReserve), while the tracked event names the existing
			// program.
			callback.onReplaced(replaced, reserve);
		}
	}

}
