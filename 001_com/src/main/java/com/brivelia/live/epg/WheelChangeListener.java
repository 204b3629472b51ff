/*
 * Reacts to each change of the wheel's current item in two ways. It delays a channel switch by
 * posting the new channel to the panel's handler 400 ms later. It also recolours visible rows so
 * the old channel turns grey and the new one white.
 */
package com.brivelia.live.epg;

import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivelia.live.db.Channel;
import com.brivelia.live.widget.wheel.OnWheelChangedListener;
import com.brivelia.live.widget.wheel.WheelView;

import java.util.ArrayList;

final class WheelChangeListener implements OnWheelChangedListener {
	final ChannelWheelPanel owner;
	WheelChangeListener(ChannelWheelPanel owner){
		this.owner=owner;
	}
	@Override
	public final void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (owner.callback2 != null && owner.callback2.getLiveChannels() != null) {
			ArrayList<Channel> channels = owner.callback2.getLiveChannels();
			// newValue is checked against the callback's current list, which is read afresh here
			// rather than taken from owner.channels.
			if (newValue < channels.size()) {
				Channel newChannel = channels.get(newValue);
				if (newChannel != null) {
					// Removing message 0 first means only the last change within 400 ms reaches
					// onChangeLiveChannel. E.g. three steps 100 ms apart post once, for the third
					// channel.
					owner.handler.removeMessages(0);
					Message msg = owner.handler.obtainMessage(0, newChannel);
					owner.handler.sendMessageDelayed(msg, 400);
				}
			}
		}
		// grey out the previous item and highlight the new one
		if (owner.channels != null) {
			int size = owner.channels.size();
			if (size != 0) {
				Channel newChannel = null;
				Channel oldChannel = null;

				if (oldValue >= 0 && oldValue < size) {
					oldChannel = owner.channels.get(oldValue);
				}
				if (newValue >= 0 && newValue < size) {
					newChannel = owner.channels.get(newValue);
				}
				// Each row holds a group whose first two children are the name and number
				// TextViews, and the name view's tag carries its Channel. Rows showing neither
				// channel keep their colour.
				ViewGroup layout = (ViewGroup) wheel.getItemParent();
				if (layout != null && layout.getChildCount() > 0) {
					for (int i = 0; i < layout.getChildCount(); i++) {
						ViewGroup subLayout = (ViewGroup) layout.getChildAt(i);
						ViewGroup set = (ViewGroup) subLayout.getChildAt(0);
						TextView channelName = (TextView) set.getChildAt(0);
						TextView channelNum = (TextView) set.getChildAt(1);

						Object tag = channelName.getTag();
						if (tag != null && tag instanceof Channel) {
							Channel channel = (Channel) tag;
							if (channel != null) {
								if (channel.equals(oldChannel)) {
									channelName.setTextColor(0xFF999999);
									channelNum.setTextColor(0xFF999999);
								} else if (channel.equals(newChannel)) {
									channelName.setTextColor(0xFFFFFFFF);
									channelNum.setTextColor(0xFFFFFFFF);
								}
							}
						}
					}
				}
			}
		}
	}
}
