/*
 * Styles typeButton as focus moves, whatever view is passed in: on gain it shows the focus
 * drawable and routes D-pad down to hideList when that list has entries; on loss it keeps a marker
 * drawable when focusSide is 0 and otherwise clears the background.
 */
package com.brivelia.live.pop;

import android.view.View;

import com.xw.app.main.R;

final class FavoriteButtonFocusListener implements View.OnFocusChangeListener {

	final EditChannelPop pop;

	FavoriteButtonFocusListener(EditChannelPop editchannelpop) {
		pop = editchannelpop;
	}

	@Override
	public final void onFocusChange(View view, boolean flag) {
		if (flag) {
			pop.typeButton.setBackgroundResource(R.drawable.ic_edit_focus);
			if (pop.hideAdapter.getCount() > 0) {
				pop.typeButton.setNextFocusDownId(pop.hideList.getId());
			} else {
				pop.typeButton.setNextFocusDownId(pop.typeButton.getId());
			}
		} else if (pop.focusSide == 0) {
			pop.typeButton.setBackgroundResource(R.drawable.ic_edit_yincangfenlei);
		} else {
			// Color 0 is fully transparent, so the button is left with no visible background.
			pop.typeButton.setBackgroundColor(0);
		}
	}
}
