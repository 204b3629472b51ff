/*
 * Runs a task on the UI thread after a delay: it sleeps on its own background thread, then hands
 * the task to MainThreadRunner.runOnUiThread.
 */
package com.brivelia.dev.common.http;

final class DelayedRunThread extends Thread {

        final long delayMillis;
        final Runnable task;

        DelayedRunThread(long duringTime, Runnable runnable) {
            delayMillis = duringTime;
            task = runnable;
        }

        public final void run() {
            try {
                sleep(delayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            MainThreadRunner.runOnUiThread(task);
        }
    }
