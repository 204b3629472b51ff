/*
 * Styles channelButton as focus moves, whatever view is passed in: on gain it shows the focus
 * drawable and routes D-pad down to hideList when that list has entries; on loss it keeps a marker
 * drawable when focusSide is 1 and otherwise clears the background.
 */
package com.brivelia.live.pop;

import android.view.View;

import com.xw.app.main.R;

final class HiddenButtonFocusListener implements View.OnFocusChangeListener {

	final EditChannelPop pop;

	HiddenButtonFocusListener(EditChannelPop editchannelpop) {
		pop = editchannelpop;
	}

	@Override
	public final void onFocusChange(View view, boolean flag) {
		if (flag) {
			pop.channelButton.setBackgroundResource(R.drawable.ic_edit_focus);
			if (pop.hideAdapter.getCount() > 0) {
				pop.channelButton.setNextFocusDownId(pop.hideList.getId());
			} else {
				pop.channelButton.setNextFocusDownId(pop.channelButton.getId());
			}
		} else if (pop.focusSide == 1) {
			pop.channelButton.setBackgroundResource(R.drawable.ic_edit_yincangfenlei);
		} else {
			// Color 0 is fully transparent, so the button is left with no visible background.
			pop.channelButton.setBackgroundColor(0);
		}
	}
}
