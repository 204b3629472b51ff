/*
 * Calls showFavView only when mode is 0, then highlights the clicked view and gives favView the
 * unselected background.
 */
package com.brivelia.live.pop;

import android.view.View;

import com.xw.app.main.R;

final class OptionClickListener implements android.view.View.OnClickListener {

	final EditChannelPop pop;

	OptionClickListener(EditChannelPop editchannelpop) {
		pop = editchannelpop;
	}

	@Override
	public final void onClick(View view) {
		if (pop.mode == 0) {
			pop.showFavView();
		}
		view.setBackgroundResource(R.drawable.ic_live_focus);
		pop.favView.setBackgroundResource(R.drawable.bg_live_epg_selected);
	}
}
