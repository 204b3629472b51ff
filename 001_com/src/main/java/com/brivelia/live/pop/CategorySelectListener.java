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
	public final void onItemSelected(AdapterView<?> adapterview, View view, int i,
			long l) {
		if (view == null)
			return;
		Object obj = pop.favTypeAdapter.getItem(i);
		if (obj == null)
			return;
		// Only LiveType items update currentFavType and reload its channels. Null views or items
		// are skipped.
		if (obj instanceof LiveType) {
			LiveType livetype = (LiveType) obj;
			pop.currentFavType = livetype;
			pop.loadFavTypeChannels(pop.currentFavType);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterview) {
	}
}
