package com.ixraren.ottplayer.ad;

import com.ixraren.protocols.msgmodle.ThirdObserManager;

/**
 * Relays the controller's messages to the ad module's observers. isMidStrategyCanceled stops a
 * midroll strategy request that is under way.
 */
public class AdControlManager extends ThirdObserManager {
    public volatile boolean isMidStrategyCanceled = false;
}
