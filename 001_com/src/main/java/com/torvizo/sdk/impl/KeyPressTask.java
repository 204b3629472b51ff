/*
 * Simulates a full key press for keyCode: a down event, a 50 ms sleep, then an up event, each sent
 * synchronously through the service's Instrumentation. The sleep blocks whichever thread runs it,
 * and any exception silently ends the press.
 */
package com.torvizo.sdk.impl;

import android.view.KeyEvent;

final class KeyPressTask implements Runnable {
    final SDKService.ServiceRelay holder;
    final int keyCode;

    KeyPressTask(SDKService.ServiceRelay holder, int keyCode) {
        this.holder = holder;
        this.keyCode = keyCode;
    }

    @Override
    public final void run() {
        try {
            holder.sdkService.instrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            Thread.sleep(50);
            holder.sdkService.instrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        } catch (Exception e) {
        }
    }
}
