package com.brivelia.dev.common.http;

/**
 * Another name of MainHandler: runs tasks on the main thread.
 */
public class HandlerUtils extends MainHandler {

    public static void runUITask(Runnable runnable) {
        post(runnable);
    }
}
