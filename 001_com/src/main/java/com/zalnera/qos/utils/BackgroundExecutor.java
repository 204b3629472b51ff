/*
 * Runs tasks on one shared pool of 10 threads; a failure to submit is logged, not thrown.
 */
package com.zalnera.qos.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
	private static final String TAG = "g";

	private BackgroundExecutor() {
	}

	private static ExecutorService executor = Executors.newFixedThreadPool(10);

	public static void execute(Runnable runnable) {
		try {
			// submit stores any exception the task throws in the returned Future, which is not
			// kept here.
			executor.submit(runnable);
		} catch (Exception e) {
			Logger2.error(TAG + e.getMessage());
		}
	}
}
