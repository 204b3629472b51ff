/*
 * Handles the pop's auto-dismiss message: while chooseDialog is showing it re-posts message 1 for
 * 30 seconds later, otherwise it drops every pending message and callback and dismisses the pop.
 */
package com.brivelia.live.pop;

import android.os.Handler;
import android.os.Message;

final class AutoDismissHandler extends Handler {

	final EditCustomPop pop;

	AutoDismissHandler(EditCustomPop editcustompop) {
		pop = editcustompop;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 1)
			// postpone the dismissal while the dialog is still shown
			if (pop.chooseDialog != null && pop.chooseDialog.isShowing()) {
				// Removing the pending copy first keeps at most one delayed message 1 queued, so
				// repeated postponements don't stack.
				pop.handler.removeMessages(0x1);
				pop.handler.sendEmptyMessageDelayed(0x1, (long) 30000);
			} else {
				pop.handler.removeCallbacksAndMessages(null);
				pop.dismiss();
			}
	}
}
