/*
 * Acts only when focusSide is 0: selects the channel button, reloads hidden channels with true,
 * and points D-pad down from channelButton at hideList, or at channelButton itself when
 * hideAdapter is empty so focus stays put.
 */
package com.brivelia.live.pop;

import android.view.View;

final class EditModeZeroClickListener implements android.view.View.OnClickListener {

	final EditChannelPop pop;

	EditModeZeroClickListener(EditChannelPop editchannelpop) {
		pop = editchannelpop;
	}

	@Override
	public final void onClick(View view) {
		if (pop.focusSide == 0) {
			pop.selectChannelButton();
			pop.loadHiddenChannels(true);
			if (pop.hideAdapter.getCount() > 0) {
				pop.channelButton.setNextFocusDownId(pop.hideList.getId());
			} else {
				pop.channelButton.setNextFocusDownId(pop.channelButton.getId());
			}
		}
	}
}
