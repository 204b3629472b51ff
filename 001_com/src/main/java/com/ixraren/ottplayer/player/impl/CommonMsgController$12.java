/*
 * Repeating carousel version check: while PLAY_TYPE is 1 it sends CHECK_CAROUSEL_CURRENTVERSION
 * with the current program list version, or 0 when no list is loaded, and reschedules itself on
 * mainHandler.
 */
package com.ixraren.ottplayer.player.impl;

import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;

class CommonMsgController$12 implements Runnable {
    final CommonMsgController controller;

    CommonMsgController$12(CommonMsgController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // PLAY_TYPE must be a numeric string; any other play type ends the loop because nothing is
        // reposted.
        int playType = Integer.parseInt((String) controller.playParams.get("PLAY_TYPE"));
        if (playType == 1) {
            Msg msg = new Msg();
            msg.msgCode = MsgCode.CHECK_CAROUSEL_CURRENTVERSION;
            if (controller.videoBean.getSnCarouselProgramListBean() == null) {
                msg.arg1 = 0;
            } else {
                msg.arg1 = controller.videoBean.getSnCarouselProgramListBean().getCurrentVersion();
            }
            msg.obj = controller.playParams;
            controller.setChanged();
            controller.notifyObservers(msg);
            // check the carousel version again in five minutes
            controller.mainHandler.postDelayed(this, 300000);
        }
    }
}
