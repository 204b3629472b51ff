/*
 * Clicking a channel in the favorites list writes its negated favorite flag to the database and,
 * on success, drops it from that list, flips the Channel's flag, refreshes the full channel list
 * and rewrites the favorite count.
 */
package com.brivelia.live.pop;

import android.view.View;
import android.widget.AdapterView;

import com.brivelia.live.db.Channel;

final class ChannelListItemClickListener implements AdapterView.OnItemClickListener {

	final EditChannelPop pop;

	ChannelListItemClickListener(EditChannelPop editchannelpop) {
		pop = editchannelpop;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int position,
			long id) {
		if (view == null)
			return;
		Channel channel = (Channel) pop.favAdapter.getItem(position);
		if (channel == null)
			return;
		if (pop.dbHelper.setFavorite(channel.vid,
				channel.name, channel.favorite ^ true)) {
			pop.favAdapter.remove(channel);
			pop.favAdapter.notifyDataSetChanged();
			// When the last favorite is removed, focus moves to the toggle button so it is not
			// left on an empty list.
			if (0 == pop.favAdapter.getCount())
				pop.toggleButton.requestFocus();
			channel.favorite ^= true;
			pop.favChannelAdapter.notifyDataSetChanged();
			// The label shows the remaining size, e.g. removing one of 3 favorites shows 2.
			pop.favCount.setText((new StringBuilder()).append(
					pop.favAdapter.getCount()).toString());
		}
	}
}
