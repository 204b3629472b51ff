/*
 * Reports one play of a channel to Umeng as the live_xiaowei_play_count event. The event carries
 * the channel's type and name, a source derived from the manager's original play URL, and area
 * parameters.
 */
package com.brivelia.live;

import android.support.v4.util.ArrayMap;

import com.umeng.analytics.MobclickAgent;
import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.db.Channel;
import com.brivelia.net.HttpManager;

final class ChannelPlayedTask implements Runnable {
    final LiveControllerManager manager;
    final Channel channel;

    ChannelPlayedTask(LiveControllerManager manager, Channel channel) {
        this.manager = manager;
        this.channel = channel;
    }

    @Override
    public final void run() {

        ArrayMap<String, String> analyMap = new ArrayMap<>();
        analyMap.put("channelType", channel.from);
        analyMap.put("channelName", channel.name);
        analyMap.put("source", SoManagerUtil.getSourceByUrl(manager.mOriginPlayUrl));

        // The map returned by addAreaParams replaces the local one, so the event sends whatever
        // that call hands back.
        analyMap = HttpManager.addAreaParams(analyMap);
        LogUtil.i(LiveControllerManager.TAG, "analyMap = " + analyMap);
        MobclickAgent.onEvent(manager.mContext, "live_xiaowei_play_count", analyMap);

    }
}
