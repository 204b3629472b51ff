/*
 * Shows the natant ad on the controller's view when run; the view must be non-null then.
 */
package com.ixraren.ottplayer.player.impl;

class CommonMsgController$22 implements Runnable {
    final CommonMsgController controller;

    CommonMsgController$22(CommonMsgController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.videoView.showNatantAd();
    }
}
