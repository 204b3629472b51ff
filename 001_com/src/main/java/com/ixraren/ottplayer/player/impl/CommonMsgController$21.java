/*
 * Ends natant ad playback on the controller's view when run; the view must be set by then.
 */
package com.ixraren.ottplayer.player.impl;

class CommonMsgController$21 implements Runnable {
    final CommonMsgController controller;

    CommonMsgController$21(CommonMsgController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.videoView.finishNatantAdPlay();
    }
}
