/*
 * Answers the custom-channel edit popup: clearing removes the current channel if it is a shared
 * one and then rebuilds the custom channels, while the count comes from the manager.
 */
package com.brivelia.live;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.pop.EditCustomPop;

final class CustomChannelCallback implements EditCustomPop.CustomCountListener {
    final LiveControllerManager manager;

    CustomChannelCallback(LiveControllerManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean onClear() {
        LogUtil.i(LiveControllerManager.TAG, "clearCustomChannel");
        boolean isCustom = manager.isShareChannel(manager.mChannel);
        if (isCustom) {
            // The current channel is moved to the first of ALL_TYPE before it is deleted.
            manager.setChannelToFirst(LiveControllerManager.ALL_TYPE);
            LiveControllerManager.deleteCustomChannel(manager, manager.mChannel);
        }
        manager.initCustomChannel();
        return false;
    }

    @Override
    public final int getCount() {
        return manager.getCustomChannelCount(false);
    }
}
