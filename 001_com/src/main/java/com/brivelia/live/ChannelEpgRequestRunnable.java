/*
 * Requests EPG data for the channels just before and after a given channel in the current type's
 * list, using the date and time passed at construction. Does nothing when that list is null, empty
 * or lacks the channel.
 */
package com.brivelia.live;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.db.Channel;

import java.util.ArrayList;

final class ChannelEpgRequestRunnable implements Runnable {
    final LiveControllerManager manager;
    final Channel channel;
    final String epgDate;
    final long time;

    ChannelEpgRequestRunnable(LiveControllerManager manager, Channel channel, String date, long time) {
        this.manager = manager;
        this.channel = channel;
        this.epgDate = date;
        this.time = time;
    }

    @Override
    public final void run() {
        ArrayList<Channel> mChannels = manager.getChannelsByType(manager.mType);
        if (mChannels != null && mChannels.size() > 0 && mChannels.contains(channel)) {
            int total = mChannels.size();
            int index = mChannels.indexOf(channel);
            int upOrDown = index;
            // Adding total before the modulo keeps the index non-negative and wraps at both ends:
            // with 5 channels and index 0, preId is 4 and nextId is 1; with index 4, preId is 3
            // and nextId is 0.
            index--;
            index += total;
            int preId = index % total;
            upOrDown++;
            upOrDown += total;
            int nextId = upOrDown % total;
            Channel preChannel = mChannels.get(preId);
            Channel nextChannel = mChannels.get(nextId);
            LogUtil.i(LiveControllerManager.TAG, "requestEpgInfo --mName = " + preChannel.name);
            LogUtil.i(LiveControllerManager.TAG, "requestEpgInfo --mName = " + nextChannel.name);
            manager.getEpgInfo(preChannel, epgDate, time);
            manager.getEpgInfo(nextChannel, epgDate, time);
        }
    }
}
