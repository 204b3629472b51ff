/*
 * Runnable bound to a CommonMsgController whose run method has an empty body.
 */
package com.ixraren.ottplayer.player.impl;

class CommonMsgController$4 implements Runnable {
    final CommonMsgController controller;

    CommonMsgController$4(CommonMsgController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
    }
}
