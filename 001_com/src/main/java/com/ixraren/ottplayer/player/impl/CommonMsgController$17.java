/*
 * Picks the midroll strategy for the last reported position and requests its ad only when either
 * strategy is null or their times differ; with current time 600 and chosen time 600 nothing is
 * requested.
 */
package com.ixraren.ottplayer.player.impl;

import com.ixraren.ottplayer.ad.entity.MidrollStrategyInfo;
import com.ixraren.ottplayer.ad.utils.StrategyUtil;

class CommonMsgController$17 implements Runnable {
    final CommonMsgController controller;

    CommonMsgController$17(CommonMsgController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        MidrollStrategyInfo mid = StrategyUtil.getMidrollCurrentStrategy(controller.midrollStrategies, controller.lastPosition);
        if (controller.currentMidroll == null || mid == null || controller.currentMidroll.time != mid.time) {
            controller.currentMidroll = mid;
            controller.requestMidrollAd(controller.currentMidroll);
        }
    }
}
