package com.brivelia.live.reserve;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows a reminder dialog when a reserved program's alarm fires (action
 * android.intent.action.AlarmReceiver, data live://start/vid); the work is AlarmReceiverBiz's.
 */
public class AlarmReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		new AlarmReceiverBiz().onReceive(context, intent);
	}
}
