/*
 * Runs the delayed work posted to LiveEpgView's handler, keyed by message code. Code 1 reloads
 * channels for the selected type, and 2 reloads programmes for the selected date. Code 0 hides the
 * view when the live main controller is showing, 4 refreshes one channel row's current programme
 * title, and 256 hides the favourite hint. ListEventListener removes and reposts codes 1, 2 and 4
 * to delay reloads until selection settles.
 */
package com.brivelia.live.epg;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.db.Channel;
import com.brivelia.live.db.EpgItem;
import com.brivelia.live.db.LiveType;

final class LiveMessageHandler extends Handler {
	final LiveEpgView callback;
	LiveMessageHandler(LiveEpgView callback){
		this.callback=callback;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			LogUtil.i(LiveEpgView.TAG2, "NOTIFY_CHANNEL_BY_TYPE--------------");
			callback.controller.clearTask();
			LiveType liveType = callback.getSelectedType();
			if (liveType != null) {
				LogUtil.i(LiveEpgView.TAG2, "notifyLiveChannels-->");
				callback.notifyLiveChannels(liveType, false);
			}
			break;
		}
		case 2: {
			LogUtil.i(LiveEpgView.TAG2, "NOTIFY_EPG_BY_DATE--------------");
			callback.refreshEpgsByDate();
			break;
		}
		case 0: {
			if (callback.getManager() != null && callback.getManager().isShowing("liveMainController")) {
				LogUtil.i(LiveEpgView.TAG2, "hide====");
				LiveEpgView.hide(callback);
				callback.getManager().hide();
			}
			break;
		}
		case 4:
			// refresh the current programme title shown next to a channel
			if (callback.channelList != null && callback.channelLayout.getVisibility() == View.VISIBLE) {
				Channel channel = (Channel) msg.obj;
				LogUtil.i(LiveEpgView.TAG2, "liveChannel = " + (channel != null ? channel.name : null));
				if (channel != null) {
					// Rows are found by a tag equal to the channel's vid. A missing or hidden row,
					// or an empty title, leaves the text unchanged.
					TextView view = (TextView) callback.channelList.findViewWithTag(channel.vid);
					if (view != null && view.getVisibility() == View.VISIBLE) {
						EpgItem epgItem = callback.controller.peekCurrentEpg(channel);
						if (epgItem != null && !TextUtils.isEmpty(epgItem.title)) {
							view.setText(epgItem.title);
						}
					}
				}
			}
			break;
		case 256:
			callback.favHint.setVisibility(View.GONE);
			break;
		}
	}
}
