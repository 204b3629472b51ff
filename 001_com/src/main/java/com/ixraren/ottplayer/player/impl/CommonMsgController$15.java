/*
 * Ends natant ad playback on the controller's view when run, and does nothing if the view is null.
 */
package com.ixraren.ottplayer.player.impl;

class CommonMsgController$15 implements Runnable {
    final CommonMsgController controller;

    CommonMsgController$15(CommonMsgController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.videoView != null) {
            controller.videoView.finishNatantAdPlay();
        }
    }
}
