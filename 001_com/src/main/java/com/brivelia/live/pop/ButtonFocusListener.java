/*
 * Swaps a button's background as its focus changes, and on each focus gain calls postDismissDelay
 * before showing the focus drawable.
 */
package com.brivelia.live.pop;

import android.view.View;

import com.xw.app.main.R;

final class ButtonFocusListener implements View.OnFocusChangeListener {

	final EditCustomPop pop;

	ButtonFocusListener(EditCustomPop editcustompop) {
		pop = editcustompop;
	}

	@Override
	public final void onFocusChange(View view, boolean flag) {
		if (flag) {
			pop.postDismissDelay();
			view.setBackgroundResource(R.drawable.ic_live_focus);
		} else {
			view.setBackgroundResource(R.drawable.bg_live_epg_selected);
		}
	}
}
