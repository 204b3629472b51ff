/*
 * Handles the boot broadcast by re-arming every stored reservation whose start time is still
 * ahead, then, if the start_up setting is on, launching the app's own launcher activity.
 * Reservations are read from the provider's live-reserve table. Each row is rebuilt as a
 * LiveReserve and passed to schedule, which sets its alarm.
 */
package com.brivelia.live.reserve;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.provider.VSTProvider;

public class AlarmInitReceiverBiz {
	public static final String TAG = AlarmInitReceiverBiz.class.getSimpleName();

	/**
	 * Alarms are restored before the optional launch, so a failure to start the activity cannot
	 * leave reservations unarmed. Any exception from the launch is caught and only printed.
	 */
	public void onReceive(Context context, Intent intent) {
		LogUtil.i(TAG, "开机广播-------------------------");
		startAlarmClock(context);

		boolean isBootStart = SettingPrefs.getBoolean2("start_up", false);
		if (isBootStart) {
			try {
				Intent mBootIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				LogUtil.i(TAG, "context.getPackageName() = " + context.getPackageName());
				mBootIntent.setPackage(context.getPackageName());
				mBootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mBootIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开机广播后恢复预约
	 * @param context
	 */
	private void startAlarmClock(Context context){
		// Stored start times are in seconds, so the current time is divided by 1000 before
		// comparing. With now at 5000 s, only rows with start_time 5001 or later are re-armed.
		long curTime = System.currentTimeMillis() / 1000L;
		Cursor u = context.getContentResolver().query(VSTProvider.liveReserveUri, null, "start_time >?", new String[]{curTime +""}, "_id");
		// The null check covers a provider that returns no cursor; in that case the loop does
		// nothing.
		while(u != null && u.moveToNext()) {
			int vid = u.getInt(u.getColumnIndex("vid"));
			long start_time = u.getLong(u.getColumnIndex("start_time"));
			String channelName = u.getString(u.getColumnIndex("channel_name"));
			String programName = u.getString(u.getColumnIndex("program_name"));
			String type = u.getString(u.getColumnIndex("type"));
			String uuid = u.getString(u.getColumnIndex("uuid"));
			new LiveReserve(vid, start_time, channelName, programName, type, uuid).schedule(context);
		}
		if(u != null) {
			u.close();
		}
	}
}
