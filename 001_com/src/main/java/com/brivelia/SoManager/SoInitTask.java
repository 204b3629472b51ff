/*
 * Background step of .so setup that runs initSoDex and then init_config and logs the result. It
 * then posts a SoLoadSuccessLogger, which reads this task's listener and start time, to the UI
 * thread. The listener is told whether init_config returned true or false.
 */
package com.brivelia.SoManager;

import android.content.Context;

import com.brivelia.dev.common.http.MainThreadRunner;
import com.brivelia.dev.common.util.LogUtil;

final class SoInitTask implements Runnable {

	SoInitTask(Context context, SoManagerUtil.PlayParamsListener listener, long timeini) {
		this.context = context;
		this.listener = listener;
		startTime = timeini;
	}

	final Context context;

	final long startTime;
	final SoManagerUtil.PlayParamsListener listener;
	
	@Override
	public final void run() {
		SoManagerUtil.initSoDex(context);
		final boolean ret = SoManagerUtil.init_config();

		LogUtil.i(SoManagerUtil.TAG, "init =" + ret + " sSoManager = " + SoManagerUtil.sSoManager);
		final Runnable task = new SoLoadSuccessLogger(this);
		MainThreadRunner.runOnUiThread(task);
	}
}
