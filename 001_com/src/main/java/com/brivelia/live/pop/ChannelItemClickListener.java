/*
 * Clicking a favorite-type row loads that type's channels through loadFavTypeChannels; unlike the
 * selection listener it leaves currentFavType unchanged.
 */
package com.brivelia.live.pop;

import android.view.View;
import android.widget.AdapterView;

import com.brivelia.live.db.LiveType;

final class ChannelItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final EditChannelPop pop;

	ChannelItemClickListener(EditChannelPop editchannelpop) {
		pop = editchannelpop;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int position,
			long id) {
		if (view == null)
			return;
		Object item = pop.favTypeAdapter.getItem(position);
		if (item == null)
			return;
		if (item instanceof LiveType) {
			LiveType livetype = (LiveType) item;
			pop.loadFavTypeChannels(livetype);
		}
	}
}
