/*
 * Listener for the close step of a pop ad. Close, failure and success each set both hasCloseAd and
 * hasShowXfAd on the manager, while click, jump and prepare only log.
 */
package com.brivelia.live;

import android.util.Log;

import com.zalranex.tv.ad.iface.ADCloseListener;

final class PlayAdCloseListener implements ADCloseListener {
    final LiveControllerManager manager;

    PlayAdCloseListener(LiveControllerManager manager) {
        this.manager = manager;
    }

    public final void click(String t) {
        Log.d(LiveControllerManager.TAG, "tvblack pop close click");
    }

    public final void close() {
        Log.d(LiveControllerManager.TAG, "tvblack pop close");
        this.manager.hasCloseAd = true;
        this.manager.hasShowXfAd = true;
    }

    /**
     * Failure sets the same two flags as close and success, so each of the three ends the ad the
     * same way.
     */
    public final void failure() {
        Log.d(LiveControllerManager.TAG, "tvblack pop close failure");
        this.manager.hasShowXfAd = true;
        this.manager.hasCloseAd = true;
    }

    public final void jump() {
        Log.d(LiveControllerManager.TAG, "tvblack pop close jump");
    }

    public final void prepare(boolean prepared) {
        Log.d(LiveControllerManager.TAG, "tvblack pop close prepare");
    }

    public final void success(String result) {
        Log.d(LiveControllerManager.TAG, "tvblack pop close success");
        this.manager.hasCloseAd = true;
        this.manager.hasShowXfAd = true;
    }
}
