package com.brivelia.dev.common.util;

/**
 * Another name of BackgroundExecutor: execute(Runnable) runs the task on the shared pool.
 */
public class TaskExecutor extends BackgroundExecutor {
}
