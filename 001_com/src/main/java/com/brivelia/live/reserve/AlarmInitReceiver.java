package com.brivelia.live.reserve;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Boot broadcast: AlarmInitReceiverBiz re-arms the stored reservations and starts the app when the
 * start_up setting is on.
 */
public class AlarmInitReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new AlarmInitReceiverBiz().onReceive(context, intent);
	}
}
