/*
 * On message -1, downloads the url at the task's current position; once the position is past the
 * end of apkUrls, it does nothing.
 */
package com.brivelia.dev.common.update;

import android.os.Handler;
import android.os.Message;

final class UrlRetryHandler extends Handler {
	final UpgradeTask task;

	UrlRetryHandler(UpgradeTask task) {
		this.task = task;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case -1:
			if (task.apkUrls != null && this.task.apkUrls.length > this.task.mCurrentUrlPosition) {
				this.task.downLoadApp(this.task.apkUrls[this.task.mCurrentUrlPosition]);
			}
			break;

		default:
			break;
		}
	}
}
