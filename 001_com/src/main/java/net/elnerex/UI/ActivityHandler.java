package net.elnerex.UI;

import android.os.Handler;
import android.os.Message;

/**
 * The home screen's timers: 3 s without a key after opening starts the live channel (timeoutWhat), and
 * the delayed exit after BACK closes the screen.
 */
class ActivityHandler extends Handler {
	static final int MSG_EXIT = 5177193;

	final LiveEnterActivity activity;

	ActivityHandler(LiveEnterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == activity.timeoutWhat) {
			activity.handler.post(activity.startupRunnable);
		} else if (msg.what == MSG_EXIT) {
			activity.finish();
		}
	}
}
