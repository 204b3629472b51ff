/*
 * Turns the manager's FADE_OUT message into manager.hide(), closing the current panel when the
 * delay armed by resetHideTime passes.
 */
package com.brivelia.player.controller;

import android.os.Handler;
import android.os.Message;

final class HideHandler extends Handler {

    /*package*/ final ControllerManager manager;

    /*package*/ HideHandler(ControllerManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == ControllerManager.FADE_OUT) {
            manager.hide();
        }
    }
}
