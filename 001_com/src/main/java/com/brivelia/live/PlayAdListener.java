/*
 * Listener for the pop ad itself: success marks the ad as shown, failure marks it both shown and
 * closed, and the other callbacks only log.
 */
package com.brivelia.live;

import android.util.Log;

import com.zalranex.tv.ad.iface.ADListener;

final class PlayAdListener implements ADListener {
    final LiveControllerManager manager;

    PlayAdListener(LiveControllerManager manager) {
        this.manager = manager;
    }

    public final void click(String t) {
        Log.d(LiveControllerManager.TAG, "tvblack pop click");
    }

    public final void failure() {
        Log.d(LiveControllerManager.TAG, "tvblack pop failure");
        this.manager.hasShowXfAd = true;
        this.manager.hasCloseAd = true;
    }

    public final void jump() {
        Log.d(LiveControllerManager.TAG, "tvblack pop jump");
    }

    public final void prepare(boolean prepared) {
        Log.d(LiveControllerManager.TAG, "tvblack pop prepare");
    }

    public final void success(String result) {
        Log.d(LiveControllerManager.TAG, "tvblack pop success");
        // Unlike failure, success leaves hasCloseAd unchanged.
        this.manager.hasShowXfAd = true;
    }
}
