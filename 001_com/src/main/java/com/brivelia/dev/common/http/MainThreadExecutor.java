package com.brivelia.dev.common.http;

/**
 * Another name of MainHandler: post(Runnable) runs the task on the main thread.
 */
public class MainThreadExecutor extends MainHandler {
}
