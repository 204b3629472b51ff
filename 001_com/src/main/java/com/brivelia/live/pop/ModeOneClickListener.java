/*
 * Calls postDismissDelay, opens the add panel only when mode is 1, then highlights the clicked
 * view and resets clearView's background so only one of the two buttons looks active.
 */
package com.brivelia.live.pop;

import android.view.View;

import com.xw.app.main.R;

final class ModeOneClickListener implements View.OnClickListener {

	final EditCustomPop editCustomPop;

	ModeOneClickListener(EditCustomPop editcustompop) {
		editCustomPop = editcustompop;
	}

	@Override
	public final void onClick(View view) {
		editCustomPop.postDismissDelay();
		if (editCustomPop.mode == 1) {
			editCustomPop.showAddPanel();
		}
		view.setBackgroundResource(R.drawable.ic_live_focus);
		editCustomPop.clearView.setBackgroundResource(R.drawable.bg_live_epg_selected);
	}
}
