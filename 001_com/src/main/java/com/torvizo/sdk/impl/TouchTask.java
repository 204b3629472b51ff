/*
 * Simulates a tap at (x, y) by sending a down and then an up MotionEvent through the service's
 * Instrumentation, both stamped with the current uptime.
 */
package com.torvizo.sdk.impl;

import android.os.SystemClock;
import android.view.MotionEvent;

final class TouchTask implements Runnable {
    final SDKService.ServiceRelay holder;
    final int x;
    final int y;

    TouchTask(SDKService.ServiceRelay holder, int x, int y) {
        this.holder = holder;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        try {
            holder.sdkService.instrumentation.sendPointerSync(downEvent);
            holder.sdkService.instrumentation.sendPointerSync(upEvent);
        } catch (Exception ignored) {
        }
        // Both events are recycled even when a send threw, because the try wraps only the sends.
        downEvent.recycle();
        upEvent.recycle();
    }
}
