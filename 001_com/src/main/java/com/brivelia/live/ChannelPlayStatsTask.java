/*
 * Reports a channel play to analytics with the channel type, the name, a name_vid id and the
 * source derived from the original play url. If the channel has a last source, it then notifies
 * SoManagerInvoker of the live play.
 */
package com.brivelia.live;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.live.db.Channel;
import com.brivelia.net.HttpManager;
import com.brivelia.player.parse.SoManagerInvoker;

final class ChannelPlayStatsTask implements Runnable {
    final Channel channel;
    final LiveMessageHandler host;

    ChannelPlayStatsTask(LiveMessageHandler host, Channel channel) {
        this.host = host;
        this.channel = channel;
    }

    public final void run() {
        ArrayMap params = new ArrayMap();
        params.put("channelType", this.channel.from);
        params.put("channelName", this.channel.name);
        // Name and vid are joined with an underscore, so name News with vid 12 gives News_12.
        params.put("channelNameID", this.channel.name + "_" + this.channel.vid);
        String source = SoManagerUtil.getSourceByUrl(this.host.controller.mOriginPlayUrl);
        params.put("source", source);
        // The params pass through HttpManager.addAreaParams before the event is sent.
        MobclickAgent.onEvent(this.host.controller.mContext, "live_xiaowei_play_count_new", HttpManager.addAreaParams(params));
        String lastSource = this.channel.lastSource;
        // The play notice is skipped when lastSource is null or empty.
        if (!TextUtils.isEmpty(lastSource)) {
            Bundle data = new Bundle();
            data.putString("url", lastSource);
            data.putString("name", this.channel.name);
            data.putString("source", source);
            // isFromWifi is filled from the channel's isLocked flag.
            data.putBoolean("isFromWifi", this.channel.isLocked);
            SoManagerInvoker.noticeLivePlay(data);
        }
    }
}
