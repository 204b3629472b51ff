package com.brivelia.dev.common.http;

/**
 * Another name of MainThreadRunner: runOnUiThread(Runnable).
 */
public class ThreadDispatcher extends MainThreadRunner {
}
