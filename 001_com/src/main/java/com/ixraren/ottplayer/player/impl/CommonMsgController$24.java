/*
 * Runnable that calls requestMarqueeAd on the controller each time it runs, holding no state
 * itself.
 */
package com.ixraren.ottplayer.player.impl;

class CommonMsgController$24 implements Runnable {
    final CommonMsgController controller;

    CommonMsgController$24(CommonMsgController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.requestMarqueeAd();
    }
}
