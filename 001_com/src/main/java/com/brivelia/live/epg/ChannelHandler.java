/*
 * Passes the channel chosen on the wheel to the panel's callback on the handler's thread; message
 * 0 carries the Channel in obj, and other codes are ignored.
 */
package com.brivelia.live.epg;

import android.os.Handler;
import android.os.Message;

import com.brivelia.live.db.Channel;

final class ChannelHandler extends Handler {
	final ChannelWheelPanel owner;
	ChannelHandler(ChannelWheelPanel owner){
		this.owner=owner;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Channel channel = (Channel) msg.obj;
			if (owner.callback2 != null) {
				owner.callback2.onChangeLiveChannel(channel);
			}
			break;
		}
	}
}
