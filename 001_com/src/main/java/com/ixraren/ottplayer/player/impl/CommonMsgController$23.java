/*
 * Runnable that calls requestNatantAd on the controller each time it runs, holding no state
 * itself.
 */
package com.ixraren.ottplayer.player.impl;

class CommonMsgController$23 implements Runnable {
    final CommonMsgController controller;

    CommonMsgController$23(CommonMsgController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.requestNatantAd();
    }
}
