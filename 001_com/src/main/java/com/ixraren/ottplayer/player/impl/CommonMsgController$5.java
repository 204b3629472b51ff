/*
 * Requests the EPG ad, then the midroll strategy when mid_ad_switch is on and epgBuilder holds
 * VOD, and only after both signals QoS start.
 */
package com.ixraren.ottplayer.player.impl;

import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.protocols.iplayer.MediaType;

class CommonMsgController$5 implements Runnable {
    final CommonMsgController controller;

    CommonMsgController$5(CommonMsgController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.requestProEpgAd();
        if (AppConfig.config.mid_ad_switch && controller.epgBuilder.mInfo.mediaType == MediaType.VOD) {
            controller.requestMidAdStrategy(controller.epgBuilder);
        }
        controller.notifyQosStart();
    }
}
