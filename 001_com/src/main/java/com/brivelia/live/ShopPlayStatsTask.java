/*
 * Sends one analytics event for a shop channel play with the channel type, the name, a name_vid id
 * and the vid. Unlike ChannelPlayStatsTask, it adds no source or area fields and sends no play
 * notice.
 */
package com.brivelia.live;

import android.support.v4.util.ArrayMap;

import com.umeng.analytics.MobclickAgent;
import com.brivelia.live.db.Channel;

final class ShopPlayStatsTask implements Runnable {
    final Channel channel;
    final LiveMessageHandler host;

    ShopPlayStatsTask(LiveMessageHandler host, Channel channel) {
        this.host = host;
        this.channel = channel;
    }

    public final void run() {
        ArrayMap params = new ArrayMap();
        params.put("channelType", this.channel.from);
        params.put("channelName", this.channel.name);
        params.put("channelNameID", this.channel.name + "_" + this.channel.vid);
        params.put("channelID", this.channel.vid);
        MobclickAgent.onEvent(this.host.controller.mContext, "live_xw_shop_play_count", params);
    }
}
