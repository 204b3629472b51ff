/*
 * When the wheel stops scrolling, repaints every visible row. The row whose name text equals the
 * current channel's name turns white and all others grey. Unlike WheelChangeListener it matches by
 * displayed name rather than by tag, so rows sharing a name are highlighted together.
 */
package com.brivelia.live.epg;

import android.view.ViewGroup;
import android.widget.TextView;

import com.brivelia.live.db.Channel;
import com.brivelia.live.widget.wheel.OnWheelScrollListener;
import com.brivelia.live.widget.wheel.WheelView;

final class WheelScrollListener implements OnWheelScrollListener {
	final ChannelWheelPanel owner;
	WheelScrollListener(ChannelWheelPanel owner){
		this.owner=owner;
	}
	@Override
	public final void onScrollingFinished(WheelView wheel) {
		if (owner.channels != null && owner.channels.size() != 0) {
			ViewGroup layout = (ViewGroup) wheel.getItemParent();
			// The wheel position indexes owner.channels directly, so the wheel's items must stay
			// in step with that list.
			int currentIndex = wheel.getCurrentItem();
			Channel currentChannel = owner.channels.get(currentIndex);
			String channelName = currentChannel.name;
			if (layout != null && layout.getChildCount() > 0) {
				for (int i = 0; i < layout.getChildCount(); i++) {
					ViewGroup subLayout = (ViewGroup) layout.getChildAt(i);
					ViewGroup set = (ViewGroup) subLayout.getChildAt(0);
					TextView channelNameView = (TextView) set.getChildAt(0);
					TextView channelNum = (TextView) set.getChildAt(1);

					String text = channelNameView.getText().toString();
					if (channelName.equals(text)) {
						channelNameView.setTextColor(0xFFFFFFFF);
						channelNum.setTextColor(0xFFFFFFFF);
					} else {
						channelNameView.setTextColor(0xFF999999);
						channelNum.setTextColor(0xFF999999);
					}
				}
			}
		}
	}
	@Override
	public final void onScrollingStarted(WheelView wheel) {
		
	}
}
