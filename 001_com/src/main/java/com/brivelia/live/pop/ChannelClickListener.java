/*
 * Clicking a type row loads its channels, makes it currentType and writes its negated hide flag to
 * the database; only when that write succeeds are the local flag flipped and the type and favorite
 * lists refreshed.
 */
package com.brivelia.live.pop;

import android.view.View;
import android.widget.AdapterView;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.live.db.LiveType;

final class ChannelClickListener implements android.widget.AdapterView.OnItemClickListener {

	final EditChannelPop pop;

	ChannelClickListener(EditChannelPop editchannelpop) {
		pop = editchannelpop;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int position,
			long id) {
		if (view == null)
			return;
		LiveType livetype = (LiveType) pop.typeAdapter.getItem(position);
		if (livetype == null)
			return;
		pop.loadChannels(livetype);
		pop.currentType = livetype;
		boolean isFav = livetype.hide;
		// isFav ^ true negates the flag, so a type with hide false is written as hidden and one
		// with hide true as shown.
		if (pop.dbHelper.setTypeHide(livetype.id,
				livetype.name, isFav ^ true, SoManagerUtil.getServerTime())) {
			// The local flag is flipped only after a successful write, so the row keeps matching
			// what was stored.
			livetype.hide ^= true;
			pop.typeAdapter.notifyDataSetChanged();
			pop.resetTypeSelection();
			pop.loadFavChannels(false);
		}
	}
}
