package com.zalranex.tv.utils;

import android.app.Activity;

/**
 * A countdown tick: once submitted it calls the listener on the UI thread every sec seconds until
 * stop() is called.
 */
public class TvbTime implements Runnable {

	public interface Listener {
		public void callBack();
	}

	private final Activity activity;
	private final int sec;
	private final Listener listener;
	private volatile boolean stop = false;

	public TvbTime(Activity activity, int sec, Listener listener) {
		this.activity = activity;
		this.sec = sec;
		this.listener = listener;
	}

	public void stop() {
		stop = true;
	}

	@Override
	public void run() {
		while (!stop) {
			try {
				Thread.sleep(sec * 1000L);
			} catch (InterruptedException e) {
				return;
			}
			if (stop) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!stop) {
						listener.callBack();
					}
				}
			});
		}
	}
}
