/*
 * Calls changeToNext, when run, on the controller that the captured callback refers to through its
 * this$0 field.
 */
package com.ixraren.ottplayer.player.impl;

class CommonMsgController$ChangeNextCallback$1 implements Runnable {
    final CommonMsgController.ChangeNextCallback callback;

    CommonMsgController$ChangeNextCallback$1(CommonMsgController.ChangeNextCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.this$0.changeToNext();
    }
}
