package com.brivelia.dev.common.util;

/**
 * Hands a delayed task to the pool once its delay is over.
 */
final class DelayedExecuteRunnable implements Runnable {
    final Runnable task;

    DelayedExecuteRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        BackgroundExecutor.execute2(task);
    }
}
