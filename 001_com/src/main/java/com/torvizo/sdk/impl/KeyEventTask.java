/*
 * Injects a single key event for keyCode through the service's Instrumentation. An action of 1
 * sends a key down and any other value sends a key up. Any exception from sendKeySync is caught
 * and ignored.
 */
package com.torvizo.sdk.impl;

import android.view.KeyEvent;

final class KeyEventTask implements Runnable {
    final SDKService.ServiceRelay holder;
    final int action;
    final int keyCode;

    KeyEventTask(SDKService.ServiceRelay holder, int action, int keyCode) {
        this.holder = holder;
        this.action = action;
        this.keyCode = keyCode;
    }

    @Override
    public final void run() {
        try {
            if (action == 1)
                holder.sdkService.instrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            else
                holder.sdkService.instrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        } catch (Exception e) {
        }
    }
}
