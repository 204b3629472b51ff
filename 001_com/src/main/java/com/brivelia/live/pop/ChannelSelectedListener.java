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
	public final void onItemSelected(AdapterView<?> adapterview, View view, int i,
			long l) {
		// A null view or item means there is nothing to refresh. Only LiveType items change
		// currentType and reload its channels.
		if (view == null)
			return;
		Object obj = pop.typeAdapter.getItem(i);
		if (obj == null)
			return;
		if (obj instanceof LiveType) {
			LiveType livetype = (LiveType) obj;
			pop.currentType = livetype;
			pop.loadChannels(pop.currentType);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterview) {
	}
}
