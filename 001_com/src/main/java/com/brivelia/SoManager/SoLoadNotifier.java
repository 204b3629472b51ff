/*
 * Main-thread callback that logs the milliseconds since the given start time and then calls
 * loadingSuccess; with a null listener it does nothing at all.
 */
package com.brivelia.SoManager;

import com.brivelia.dev.common.util.LogUtil;

final class SoLoadNotifier implements Runnable {

	SoLoadNotifier(SoManagerUtil.PlayParamsListener listener, long timeini) {
		this.listener = listener;
		startTime = timeini;
	}

	final long startTime;
	final SoManagerUtil.PlayParamsListener listener;

	@Override
	public final void run() {
		if (listener != null) {
			LogUtil.i(SoManagerUtil.TAG, "soLoadListenear.loadingSuccess---- = "
					+ (System.currentTimeMillis() - startTime));
			listener.loadingSuccess();
		}
	}
}
