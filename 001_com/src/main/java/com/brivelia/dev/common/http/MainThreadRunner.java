/*
 * Schedules work on the Android main thread through one shared Handler bound to the main Looper.
 * Immediate calls run inline when the caller is already on that thread and are posted otherwise.
 * Delayed calls go either through the Handler queue or through a DelayedRunThread that sleeps and
 * then calls back into runOnUiThread.
 */
package com.brivelia.dev.common.http;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class MainThreadRunner {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static HandlerThread handlerThread=null;

    /**
     * UI线程执行看看能不能跑在main thread
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 延迟一段时间运行
     */
    public static void runDelayedDefault(Runnable runnable) {
        // Fixed two-second delay; cancelRunnable can withdraw this runnable before it fires.
        mainHandler.postDelayed(runnable, 2000);
    }

    /**
     * remove runnable from msg_queue to cancel run
     */
    public static void cancelRunnable(Runnable runnable) {
        if (runnable != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }

    public static void runAfterDelay(Runnable runnable, long delayMillis) {
        if (delayMillis <= 0) {
            runOnUiThread(runnable);
        } else {
            // The delay is spent on a separate thread, so cancelRunnable cannot withdraw the task
            // while that thread is sleeping.
            new DelayedRunThread(delayMillis, runnable).start();
        }
    }

}
