/*
 * Receives loaded ad lists and posts each one to the manager's handler as an AdsListTask, which
 * installs and starts it.
 */
package com.brivelia.live;

import com.brivelia.live.db.Channel;
import com.brivelia.player.ads.AdInfo;
import com.brivelia.player.ads.AdsManager;

import java.util.ArrayList;

final class AdsListLoadListener implements AdsManager.AdsListener 
{
	
        final LiveControllerManager manager;
	
	AdsListLoadListener(LiveControllerManager manager)
	{
        this.manager = manager;
    }
	
    @Override
    public final void onAdsLoaded(Channel channel, ArrayList<AdInfo> list) {
        // Lists for a channel other than the current mChannel are dropped, so a list that arrives
        // after a channel switch is never applied to the new channel.
        if (this.manager.liveChanelEquals(channel, this.manager.mChannel)) {
            this.manager.mHandler.post(new AdsListTask(this, list));
        }
    }
}
