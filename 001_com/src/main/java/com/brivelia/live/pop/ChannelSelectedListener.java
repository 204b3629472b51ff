/*
 * When a type row gains selection, for instance by D-pad movement, stores it as currentType and
 * reloads the channel list for it, without touching the hide flag.
 */
package com.brivelia.live.pop;

import android.view.View;
import android.widget.AdapterView;

import com.brivelia.live.db.LiveType;

final class ChannelSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {

	final EditChannelPop pop;

	ChannelSelectedListener(EditChannelPop editchannelpop) {
		pop = editchannelpop;
	}

	@Override
	public final void onItemSelected(AdapterView<?> adapterview, View view, int position,
			long id) {
		if (view == null)
			return;
		Object item = pop.typeAdapter.getItem(position);
		if (item == null)
			return;
		if (item instanceof LiveType) {
			LiveType livetype = (LiveType) item;
			pop.currentType = livetype;
			pop.loadChannels(pop.currentType);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterview) {
	}
}
