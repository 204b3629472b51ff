/*
 * Clicking a channel in the channel list toggles whether it is hidden within currentType; after a
 * successful database write it flips the local flag, refreshes the list, selects the channel
 * button and reloads the hidden entries.
 */
package com.brivelia.live.pop;

import android.view.View;
import android.widget.AdapterView;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.live.db.Channel;

final class FavoriteItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final EditChannelPop pop;

	FavoriteItemClickListener(EditChannelPop editchannelpop) {
		pop = editchannelpop;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int position,
			long id) {
		if (view == null)
			return;
		Channel channel = (Channel) pop.channelAdapter.getItem(position);
		if (channel == null)
			return;
		// The type id is part of the database write, so nothing happens until a type has been
		// chosen.
		if (pop.currentType == null)
			return;
		if (pop.dbHelper.setChannelTypeHide(channel.vid, channel.name,
				pop.currentType.id, channel.hide ^ true,
				SoManagerUtil.getServerTime())) {
			channel.hide ^= true;
			pop.channelAdapter.notifyDataSetChanged();
			pop.selectChannelButton();
			pop.loadHiddenChannels(false);
		}
	}
}
