/*
 * Reads the listener and start time from the SoInitTask that posted it, logs the elapsed
 * milliseconds and calls loadingSuccess when a listener exists.
 */
package com.brivelia.SoManager;

import com.brivelia.dev.common.util.LogUtil;

final class SoLoadSuccessLogger implements Runnable {
	final SoInitTask initTask;

	SoLoadSuccessLogger(SoInitTask initTask) {
		this.initTask = initTask;
	}

	@Override
	public final void run() {
		if (initTask.listener != null) {
			LogUtil.i(SoManagerUtil.TAG, "soLoadListenear.loadingSuccess---- = "
					+ (System.currentTimeMillis() - initTask.startTime));
			initTask.listener.loadingSuccess();
		}
	}
}
