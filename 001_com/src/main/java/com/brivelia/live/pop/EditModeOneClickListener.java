/*
 * Acts only when focusSide is 1: resets the type selection, reloads favorites with true, and
 * points D-pad down from typeButton at hideList, or at typeButton itself when hideAdapter is empty
 * so focus cannot drop into an empty list.
 */
package com.brivelia.live.pop;

import android.view.View;

final class EditModeOneClickListener implements android.view.View.OnClickListener {

	final EditChannelPop pop;

	EditModeOneClickListener(EditChannelPop editchannelpop) {
		pop = editchannelpop;
	}

	@Override
	public final void onClick(View view) {
		if (pop.focusSide == 1) {
			pop.resetTypeSelection();
			pop.loadFavChannels(true);
			if (pop.hideAdapter.getCount() > 0) {
				pop.typeButton.setNextFocusDownId(pop.hideList.getId());
			} else {
				pop.typeButton.setNextFocusDownId(pop.typeButton.getId());
			}
		}
	}
}
