/*
 * Starts the controller's H5 player with msg.obj, which must be a String, when run; the message is
 * captured at construction.
 */
package com.ixraren.ottplayer.player.impl;

import com.ixraren.protocols.Msg;

class CommonMsgController$20 implements Runnable {
    final CommonMsgController controller;
    final Msg msg;

    CommonMsgController$20(CommonMsgController controller, Msg msg) {
        this.controller = controller;
        this.msg = msg;
    }

    @Override
    public void run() {
        String data = (String) msg.obj;
        controller.videoView.initH5Player(data);
    }
}
