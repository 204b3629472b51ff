/*
 * Receives playback progress, stores the current position on the controller and, unless a preroll
 * is still pending, runs the ad, midroll, natant and marquee trigger checks against that one
 * position.
 */
package com.ixraren.ottplayer.player.impl;

import com.ixraren.ottplayer.external.IControlProgress;
import com.ixraren.protocols.databean.MediaPlayInfo;

class CommonMsgController$1 implements IControlProgress {
    final CommonMsgController controller;

    CommonMsgController$1(CommonMsgController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressUpdate(MediaPlayInfo playInfo) {
        controller.lastPosition = playInfo.currentPos;
        // The position is recorded even while a preroll is pending, so the checks start from a
        // fresh value once they run again.
        if (!controller.prerollPending) {
            controller.checkAdTriggers(controller.lastPosition);
            controller.checkMidrollTrigger(controller.lastPosition);
            controller.checkNatantTrigger(controller.lastPosition);
            controller.checkMarqueeTrigger(controller.lastPosition);
        }
    }
}
