/*
 * Ad callback that forwards each ad event to the manager's handler as a DynamicAdsTask, carrying
 * the visibility flag fixed at construction.
 */
package com.brivelia.live;

import com.brivelia.player.ads.DynamicAdsInfo;
import com.brivelia.player.ads.ViewAdsManager;

final class DynamicAdsPlayerListener implements ViewAdsManager.AdCallback {
    final boolean showAd;
    final LiveControllerManager manager;

    DynamicAdsPlayerListener(LiveControllerManager manager, boolean showAd) {
        this.manager = manager;
        this.showAd = showAd;
    }

    @Override
    public final void onAdEvent(DynamicAdsInfo ad) {
        // Posting applies the visibility change on the handler's thread, whatever thread delivered
        // the callback.
        this.manager.mHandler.post(new DynamicAdsTask(this, ad));
    }
}
