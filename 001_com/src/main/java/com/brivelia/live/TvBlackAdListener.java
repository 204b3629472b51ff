/*
 * Listens to the quit ad's callbacks; each one logs, and only prepare changes state, while success
 * and click receive the ad JSON but do not use it.
 */
package com.brivelia.live;

import android.util.Log;

import com.zalranex.tv.ad.iface.ADListener;

/**
 * Tv 黑 广告返回
 */
final class TvBlackAdListener implements ADListener {
    final VstLiveActivity activity;

    TvBlackAdListener(VstLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void success(String jsonAd) {
        Log.d(VstLiveActivity.TAG, "tvblack quit success");
    }

    @Override
    public final void failure() {
        Log.d(VstLiveActivity.TAG, "tvblack quit failure");
    }

    @Override
    public final void click(String jsonAd) {
        Log.d(VstLiveActivity.TAG, "tvblack quit click");
    }

    @Override
    public final void prepare(boolean prepared) {
        // The prepared flag is stored on the activity first, and the ad-ready handling runs only
        // when it is true; a false result just clears the flag.
        activity.adReady = prepared;
        if (activity.adReady) {
            VstLiveActivity.handleAdReady(activity);
        }
        Log.d(VstLiveActivity.TAG, "tvblack quit prepare");
    }

    @Override
    public final void jump() {
        Log.d(VstLiveActivity.TAG, "tvblack quit jump");
    }
}
