package com.brivelia.dev.common.http;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class MainHandler {
	private static HandlerThread workerThread = null;
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void post(Runnable r) {
		if (r != null) {
			// On the main thread the runnable runs at once, before post returns, instead of being
			// queued.
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				r.run();
			} else {
				mainHandler.post(r);
			}
		}
	}

	public static void cancel(Runnable r) {
		if (r != null) {
			mainHandler.removeCallbacks(r);
		}
	}
	
	public static void postDelayed(final Runnable r, final long delayMillis) {
		if (delayMillis <= 0 ) {
			post(r);
		} else {
			// Each delayed post is queued on the main handler, so cancel can remove it before the delay ends.
			mainHandler.postDelayed(r, delayMillis);
		}
	}
}
