/*
 * Passes videoProps to playInfoListener when run, reading it at run time so the latest value goes
 * out; skipped without a listener.
 */
package com.ixraren.ottplayer.player.impl;

class CommonMsgController$3 implements Runnable {
    final CommonMsgController controller;

    CommonMsgController$3(CommonMsgController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.playInfoListener != null) {
            controller.playInfoListener.onPlayInfoChange(controller.videoProps);
        }
    }
}
