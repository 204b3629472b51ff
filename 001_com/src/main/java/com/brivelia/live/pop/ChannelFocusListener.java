/*
 * Highlights the toggle layout while focus is on it, and points D-pad down from the toggle button
 * at the favorites list only when that list has entries.
 */
package com.brivelia.live.pop;

import android.view.View;

import com.xw.app.main.R;

final class ChannelFocusListener implements View.OnFocusChangeListener {

	final EditChannelPop pop;

	ChannelFocusListener(EditChannelPop editchannelpop) {
		pop = editchannelpop;
	}

	@Override
	public final void onFocusChange(View view, boolean flag) {
		if (flag) {
			pop.toggleLayout.setBackgroundResource(R.drawable.ic_live_focus);
			if (pop.favAdapter.getCount() > 0) {
				pop.toggleButton.setNextFocusDownId(pop.favList.getId());
			} else {
				// With no favorites, down targets the button itself, so pressing down leaves focus
				// where it is instead of entering an empty list.
				pop.toggleButton.setNextFocusDownId(pop.toggleButton.getId());
			}
		} else {
			pop.toggleLayout.setBackgroundDrawable(null);
		}
	}
}
