package com.brivelia.live.epg;

import com.brivelia.live.adapter.TypeAdapter;

/**
 * Supplies the custom channel count to the type adapter.
 */
final class CustomChannelCountProvider implements TypeAdapter.CountProvider {
    final LiveEpgView activity;

    CustomChannelCountProvider(LiveEpgView activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // Read afresh from the controller on every call; nothing is cached here.
        return activity.controller.getCustomChannelCount(false);
    }
}
