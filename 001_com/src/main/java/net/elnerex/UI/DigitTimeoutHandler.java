package net.elnerex.UI;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

/** Two seconds after the last number key: switch to the typed number and start a new one. */
class DigitTimeoutHandler extends Handler {
	final ChannelNumberActivity activity;

	DigitTimeoutHandler(ChannelNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != activity.clearMessageWhat) {
			return;
		}
		String typed = activity.digitBuffer.toString();
		activity.digitBuffer = new StringBuilder();
		activity.inputActive = false;
		if (!TextUtils.isEmpty(typed) && activity.listener != null) {
			activity.listener.switchToChannelNumber(Integer.parseInt(typed));
		}
	}
}
