/*
 * Clicking a channel in the full channel list writes its negated favorite flag and, on success,
 * mirrors the change in the favorites list: an added channel is appended and scrolled into view, a
 * removed one is taken out, and the favorite count is rewritten.
 */
package com.brivelia.live.pop;

import android.view.View;
import android.widget.AdapterView;

import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.live.db.Channel;

final class ChannelToggleItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final EditChannelPop pop;

	ChannelToggleItemClickListener(EditChannelPop editchannelpop) {
		pop = editchannelpop;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int position,
			long id) {
		if (view == null)
			return;
		Channel channel = (Channel) pop.favChannelAdapter.getItem(position);
		if (channel == null)
			return;
		if (pop.dbHelper.setFavorite(channel.vid,
				channel.name, channel.favorite ^ true)) {
			// This is the same object that is added to or removed from favAdapter below, so both
			// lists show the new flag.
			channel.favorite ^= true;
			pop.favChannelAdapter.notifyDataSetChanged();
			if (channel.favorite) {
				pop.favAdapter.add(channel);
				int favPosition = pop.favAdapter.getPosition(channel);
				// The added channel is placed at an offset from the list top scaled to the screen
				// by ScreenParameter.getFitHeight.
				int offsetFromTop = ScreenParameter.getFitHeight(pop.context, 295);
				pop.favList.setSelectionFromTop(favPosition, offsetFromTop);
			} else {
				pop.favAdapter.remove(channel);
				pop.favAdapter.notifyDataSetChanged();
			}
			pop.favCount.setText((new StringBuilder()).append(
					pop.favAdapter.getCount()).toString());
		}
	}
}
