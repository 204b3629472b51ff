/*
 * When a favorite-type row gains selection, records it as currentFavType and loads that type's
 * channels through loadFavTypeChannels.
 */
package com.brivelia.live.pop;

import android.view.View;
import android.widget.AdapterView;

import com.brivelia.live.db.LiveType;

final class CategorySelectListener implements android.widget.AdapterView.OnItemSelectedListener {

	final EditChannelPop pop;

	CategorySelectListener(EditChannelPop editchannelpop) {
		pop = editchannelpop;
	}

	@Override
	public final void onItemSelected(AdapterView<?> adapterview, View view, int position,
			long id) {
		// Skips the update when the adapter reports no row view.
		if (view == null)
			return;
		Object item = pop.favTypeAdapter.getItem(position);
		if (item == null)
			return;
		// Items that are not LiveType are ignored, leaving currentFavType unchanged.
		if (item instanceof LiveType) {
			LiveType livetype = (LiveType) item;
			pop.currentFavType = livetype;
			pop.loadFavTypeChannels(pop.currentFavType);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterview) {
	}
}
