package com.brivelia.dev.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Another name of BackgroundExecutor; exectueSingleTask runs tasks one after another on one thread.
 */
public class ThreadManager extends BackgroundExecutor {

    private static ExecutorService singleExecutor;

    public static synchronized void exectueSingleTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (singleExecutor == null) {
            singleExecutor = Executors.newSingleThreadExecutor();
        }
        singleExecutor.execute(runnable);
    }
}
