/*
 * Listener for the content ad whose only effect on the manager is to set isLoadAdFinish when
 * prepare reports true; every other callback only logs.
 */
package com.brivelia.live;

import android.util.Log;

import com.zalranex.tv.ad.iface.ADListener;
import com.brivelia.dev.common.util.LogUtil;

final class TvBlackContentAdListener implements ADListener 
{
    final LiveControllerManager manager;
    
    TvBlackContentAdListener(LiveControllerManager manager)
    {
        this.manager = manager;
    }

    public final void success(String result) 
    {
        Log.d(LiveControllerManager.TAG, "tvblack content success");
    }

    public final void failure() {
        Log.d(LiveControllerManager.TAG, "tvblack content failure");
    }

    public final void click(String url) {
        Log.d(LiveControllerManager.TAG, "tvblack content click");
    }

    public final void prepare(boolean prepared) {
        // A false prepare leaves isLoadAdFinish unchanged, so an earlier true is never undone.
        if (prepared) {
           this.manager.isLoadAdFinish = true;
        }
        LogUtil.e("--------->ad prepare="+prepared);
        Log.d(LiveControllerManager.TAG, "tvblack content prepare");
    }

    public final void jump() {
        Log.d(LiveControllerManager.TAG, "tvblack content jump");
    }
}
