/*
 * Finishes an ad phase: removes the current playback as a new program, then either moves to the
 * next program for a type 1 carousel preroll, or reports ad destruction, applies epgBuilder and
 * tells statusCallback the ad finished.
 */
package com.ixraren.ottplayer.player.impl;

import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.storage.AdPosition;

class CommonMsgController$7 implements Runnable {
    final CommonMsgController controller;
    final int adType;
    final Object adPosition;

    CommonMsgController$7(CommonMsgController controller, int i, Object obj) {
        this.controller = controller;
        this.adType = i;
        this.adPosition = obj;
    }

    @Override
    public void run() {
        if (controller.player != null) {
            controller.player.remove(IPlayer.StopType.NEW_PROGRAM);
        }
        // The carousel preroll case returns early, so epgBuilder is not applied and onAdFinished
        // is not called.
        if (1 == adType && AdPosition.CARSOUSE_PREROLL_AD.equals(adPosition)) {
            controller.changeToNext();
            return;
        }
        controller.notifyAdDestroy();
        controller.applyDataBuilder(controller.epgBuilder);
        if (controller.statusCallback != null) {
            controller.statusCallback.onAdFinished();
        }
    }
}
