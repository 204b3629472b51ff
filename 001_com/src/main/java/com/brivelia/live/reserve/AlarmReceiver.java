package com.brivelia.live.reserve;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.brivelia.dev.common.util.LogUtil;

/**
 * Shows a reminder dialog when a reserved program's alarm fires.
 */
public class AlarmReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		showAlarmDialog(intent, context);
	}

	private void showAlarmDialog(Intent intent, Context context) {
		LogUtil.log("AlarmReceiver", intent.toString());
		String uri = intent.getData().toString();
		uri = uri.replace("live://", "");
		String[] vals = uri.split("/");
		long start_time = Long.parseLong(vals[0]);
		int channel_id = Integer.parseInt(vals[1]);
		String channel_name = intent.getStringExtra("channel_name");
		String program_name = intent.getStringExtra("program_name");
		String type = intent.getStringExtra("type");
		String uuid = intent.getStringExtra("uuid");
		LiveAlarm alarm = new LiveAlarm(channel_id, start_time / 1000, channel_name, program_name, type, uuid);
		AlarmDialog dialog = AlarmDialogHelper.createDialog(context, alarm);
		// A receiver has no activity window, so the dialog needs a system alert window type.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		alarm.remove(context);
		alarm.cancel(context);
	}
}
