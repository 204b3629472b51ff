/*
 * Holds one reservation of a live program and ties it to both an exact alarm and a row in the
 * provider's live-reserve table. The reservation's fields are vid, start time in seconds, channel,
 * program, type and uuid. schedule arms the alarm and inserts the row, cancel2 cancels the alarm
 * and deletes the matching row, and removeBefore drops older rows. The alarm broadcast carries the
 * start in milliseconds plus the text fields, and AlarmReceiverBiz turns these back into a
 * LiveReserve. Static helpers format the start time and highlight text for the dialogs.
 */
package com.brivelia.live.reserve;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.provider.VSTProvider;
import com.xw.app.main.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 预约信息
 */

public class LiveReserve {

	static final String TAG = "a";
	private int vid;
	// 开始时间
	private long startTime;
	// 频道名称
	private String channelName;
	// 节目名称
	private String programName;

	private String type;

	private String uuid;

	/**
	 * The four-argument form leaves type and uuid null; getType then returns empty, and schedule
	 * stores null for both.
	 */
	public LiveReserve(int vid, long start_time, String channel_name, String program_name) {

		this.vid = vid;
		this.startTime = start_time;
		this.channelName = channel_name;
		this.programName = program_name;
	}

	public LiveReserve(int vid, long start_time, String channel_name, String program_name, String type, String uuid) {

		this.vid = vid;
		this.startTime = start_time;
		this.channelName = channel_name;
		this.programName = program_name;
		this.type = type;
		this.uuid = uuid;
	}

	@Override
	public String toString() {
		return "LiveReserve [vid=" + vid + ",start_time=" + startTime + ",channel_name=" + channelName + ",program_name=" + programName + ",type=" + type + ",uuid=" + uuid + "]";
	}

	public final int getVid() {

		return vid;
	}

	public final long getStartTime() {

		return startTime;
	}

	public final String getChannelName() {

		// A null channel reads as empty, so the dialog text built from it shows nothing in its
		// place.
		return this.channelName == null ? "" : this.channelName;
	}

	public final String getProgramName() {

		return programName;
	}

	public final String getType() {

		return this.type == null ? "" : this.type;
	}

	/**
	 * 进行闹钟预约
	 */
	public final void schedule(Context context) {

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// setExact is used from KitKat on because plain set may be deferred or batched there. Both
		// calls take milliseconds, hence startTime * 1000: 5000 s becomes 5000000 ms.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setExact(AlarmManager.RTC_WAKEUP, startTime * 1000, this.createPendingIntent(context));
		} else {
			am.set(AlarmManager.RTC_WAKEUP, startTime * 1000, this.createPendingIntent(context));
		}
		// 保存信息到数据库
		ContentValues values = new ContentValues();
		values.put("vid", vid);
		values.put("start_time", startTime);
		values.put("channel_name", channelName);
		values.put("program_name", programName);
		values.put("type", type);
		values.put("uuid", uuid);
		context.getContentResolver().insert(VSTProvider.liveReserveUri, values);
	}

	/**
	 * 取消闹钟
	 */
	public final void cancel2(Context context) {

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// AlarmManager.cancel matches an equal PendingIntent. Rebuilding it with the same action,
		// data URI, package and request code therefore finds the one set by schedule; extras take
		// no part in that match.
		am.cancel(this.createPendingIntent(context));
		// 删除数据库中的数据
		context.getContentResolver().delete(VSTProvider.liveReserveUri, "vid=? and start_time=?", new String[]{"" + vid, "" + startTime});
	}

	/**
	 * 移除已经预约过的在开始预约之前
	 */
	public final void removeBefore(Context context) {
        // Deletes every row whose start is strictly earlier than this one. The row at exactly this
        // start is kept, which is why AlarmReceiverBiz calls cancel2 for it first.
        context.getContentResolver().delete(VSTProvider.liveReserveUri, "start_time< ?", new String[]{startTime + ""});
	}

	/**
	 * 创建广播提醒的PendingIntent
	 */
	private PendingIntent createPendingIntent(Context context) {
		Intent intent = new Intent("android.intent.action.AlarmReceiver");
		// Encoding start and vid in the data URI keeps each reservation's PendingIntent distinct
		// even though the request code is always 1. Two reservations with the same start and vid
		// share one alarm.
		String uri = "live://" + (startTime * 1000) + "/" + vid;
		LogUtil.i(TAG, "intent " + uri);
		intent.setData(Uri.parse(uri));
		// Addressed to this app, so the receiver registered in the manifest gets it.
		intent.setPackage(context.getPackageName());
		// With FLAG_UPDATE_CURRENT, a repeat schedule for the same start and vid replaces the
		// extras held by the existing PendingIntent.
		intent.putExtra("channel_name", channelName);
		intent.putExtra("program_name", programName);
		intent.putExtra("type", type);
		intent.putExtra("uuid", uuid);

		// 返回PendingIntent
		return PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 设置时间格式
	 */
	private static String formatTime(long datetime, String format) {
		// A new SimpleDateFormat is made on each call, in the default locale and time zone;
		// datetime is in milliseconds.
		DateFormat df = new SimpleDateFormat(format);
		String showText = df.format(new Date(datetime));
		return showText;
	}

	/**
	 * 描述节目开始时间，返回 今天xxx | 明天xxx | MM-dd HH:mm
	 */
	public static String describeDay(LiveReserve p, Context context) {
		// The program's day is compared with the server clock's day by DAY_OF_YEAR only. Equal
		// days give the today string, exactly one more gives the tomorrow string, each followed by
		// HH:mm; anything else gives MM-dd HH:mm. For example, server day 100 and program day 101
		// yields the tomorrow string.
		long datetime = p.startTime * 1000;
		Calendar target = Calendar.getInstance();
		target.setTime(new Date(datetime));
		int pDay = target.get(Calendar.DAY_OF_YEAR);
		// 今天
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(SoManagerUtil.getServerTime());
		int nToday = c.get(Calendar.DAY_OF_YEAR);
		if (pDay == nToday) {
			return context.getString(R.string.today) + formatTime(datetime, "HH:mm  ");
		} else if (pDay - nToday == 1) {
			return context.getString(R.string.tomorrow) + formatTime(datetime, "HH:mm  ");
		} else {
			return formatTime(datetime, "MM-dd HH:mm ");
		}
	}

	/**
	 * 高亮显示指定区间的文本
	 */
	public static Spannable highlightSpan(String content, int start, int end) {
		SpannableString spannedString = new SpannableString(content);
		// Both spans cover [start, end) with exclusive edges and apply a fixed ARGB color plus
		// bold. The indices must lie within content, or setSpan throws IndexOutOfBoundsException.
		spannedString.setSpan(new ForegroundColorSpan(0xfffcff01), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannedString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannedString;
	}

	/**
	 * 判断预约是否相同 包括ID 时间
     */
	@Override
	public boolean equals(Object obj){
		// Equality needs the same vid, start time and program name; channel, type and uuid are
		// ignored.
		if(obj == null || !(obj instanceof LiveReserve)){
			return false;
		}

		LiveReserve reserve =(LiveReserve)obj;
		if(reserve.vid == vid && reserve.startTime == startTime
				&& programName.equals(reserve.programName)){
			return true;
		}
		return false;
	}

}
