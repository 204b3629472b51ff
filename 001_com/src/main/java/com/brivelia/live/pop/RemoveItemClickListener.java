/*
 * Clicking a row in the hidden list writes its negated hide flag: a LiveType through setTypeHide
 * followed by loadTypes, a Channel through setChannelHide followed by loadChannels for
 * currentType. After a successful write the row leaves hideAdapter and, if the list is then empty,
 * focus moves to the matching button. The hidden count is rewritten after every click.
 */
package com.brivelia.live.pop;

import android.view.View;
import android.widget.AdapterView;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.live.db.Channel;
import com.brivelia.live.db.LiveType;

final class RemoveItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final EditChannelPop pop;

	RemoveItemClickListener(EditChannelPop editchannelpop) {
		pop = editchannelpop;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int position,
			long id) {
		if (view == null)
			return;
		Object item = pop.hideAdapter.getItem(position);
		// A null item, an item of another type or a failed write still reaches the count update,
		// which then shows the unchanged size.
		if (item != null)
			if ((item instanceof LiveType)) {
				LiveType livetype = (LiveType) item;
				boolean isFav = livetype.hide;
				if (pop.dbHelper.setTypeHide(livetype.id,
						livetype.name, isFav ^ true,
						SoManagerUtil.getServerTime())) {
					pop.hideAdapter.remove(livetype);
					if (0 == pop.hideAdapter.getCount())
						pop.typeButton.requestFocus();
					pop.loadTypes();
				}
			} else if ((item instanceof Channel)) {
				Channel channel = (Channel) item;
				if (pop.dbHelper.setChannelHide(channel.vid,
						channel.name, channel.hide ^ true,
						SoManagerUtil.getServerTime())) {
					pop.hideAdapter.remove(channel);
					if (0 == pop.hideAdapter.getCount())
						pop.channelButton.requestFocus();
					pop.loadChannels(pop.currentType);
				}
			}
		pop.hideCount.setText((new StringBuilder()).append(
				pop.hideAdapter.getCount()).toString());
	}
}
