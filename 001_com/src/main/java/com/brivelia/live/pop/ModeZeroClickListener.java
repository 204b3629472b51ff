/*
 * Calls postDismissDelay, opens the clear panel only when mode is 0, then highlights the clicked
 * view and resets addView's background so only one of the two buttons looks active.
 */
package com.brivelia.live.pop;

import android.view.View;

import com.xw.app.main.R;

final class ModeZeroClickListener implements View.OnClickListener {

	final EditCustomPop editCustomPop;

	ModeZeroClickListener(EditCustomPop editcustompop) {
		editCustomPop = editcustompop;
	}

	@Override
	public final void onClick(View view) {
		editCustomPop.postDismissDelay();
		if (editCustomPop.mode == 0) {
			editCustomPop.showClearPanel();
		}
		view.setBackgroundResource(R.drawable.ic_live_focus);
		editCustomPop.addView.setBackgroundResource(R.drawable.bg_live_epg_selected);
	}
}
