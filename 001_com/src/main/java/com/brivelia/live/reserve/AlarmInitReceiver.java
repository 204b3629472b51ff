package com.brivelia.live.reserve;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivelia.dev.common.sp.PreferenceUtil;
import com.brivelia.dev.common.util.LogUtil;

public class AlarmInitReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.d("开机广播-------------------------");
		// The app is launched only when start_up was stored as true.
		boolean isStartUp = PreferenceUtil.getBoolean("start_up", false);
		if(isStartUp){
			try {
				// A missing launch intent leads to an exception, which the catch below absorbs.
				Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				LogUtil.d("AlarmInitReceiver", "AlarmInitReceiver--->context.getPackageName() = "+context.getPackageName());
				launch.setPackage(context.getPackageName());
				// NEW_TASK is required because a receiver context is not an Activity.
				launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PreferenceUtil.putBoolean("isStartAlarmClock", true);
				context.startActivity(launch);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
