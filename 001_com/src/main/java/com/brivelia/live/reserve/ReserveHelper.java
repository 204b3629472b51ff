/*
 * Builds the reservation dialogs and queries stored reservations. createReserveDialog makes the
 * alarm-time prompt with a watch-now button. showReserveDialog picks one of three prompts (cancel,
 * reserve, or replace a conflicting reservation) and wires the matching listener, each of which
 * ends in a ReserveCallback call. isAlreadyReserved and findConflictingReserve both read the
 * newest stored row at the same start time and differ only in what they return, and trackAction
 * reports button clicks as analytics events.
 */
package com.brivelia.live.reserve;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.umeng.analytics.MobclickAgent;
import com.brivelia.dev.common.blur.Blur;
import com.brivelia.live.provider.VSTProvider;
import com.xw.app.main.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 预约帮助类
 */
public class ReserveHelper {

	static final String TAG = "b";

	/**
	 * 预约事件跟踪
	 */
	public static void trackAction(LiveReserve p, Context context, String label) {
		// 此处context有可能是application的
		if (!(context instanceof Activity) && Blur.sCurrentActivity != null && Blur.sCurrentActivity.get() != null) {
			context = Blur.sCurrentActivity.get();
		}

		if (context instanceof Activity && p != null) {
			try {
				Map<String, String> pMap = new HashMap<String, String>();
				pMap.put("channel", p.getChannelName());
				pMap.put("programName", p.getProgramName());
				pMap.put("opt_type", label);

				// Failures while reporting are caught and printed, so tracking cannot break a
				// click handler.
				MobclickAgent.onEvent(context, "live_action_subsrcibe", pMap);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接到预约广播之后的提示，弹出预约框
	 */
	public static ReserveDialog createReserveDialog(Context context, final LiveReserve reserve) {
		ReserveDialog dialog = new ReserveDialog(context);
		String s2 = "》";
		String s1 = context.getString(R.string.your_reserve) + reserve.getType() + "《" + reserve.getProgramName() + s2;
		String s = reserve.getChannelName() + context.getString(R.string.playing_soon);
		int iEnd = s1.length();
		// The subtracted length equals that of the tail 《program》, since each bracket is one
		// character. For program News it is 6, so exactly 《News》 is highlighted.
		int iStart = iEnd - (s2 + reserve.getProgramName() + "》").length();
		dialog.setDescriptions(LiveReserve.highlightSpan(s1, iStart, iEnd), s);
		String label = context.getString(R.string.watch_now);
		dialog.setPrimaryButtonText(label);
		// No dismiss listener is set on this dialog; WatchNowListener closes the dialog itself
		// after starting playback.
		dialog.setPrimaryClickListener(new WatchNowListener(reserve, context, label, dialog));
		return dialog;
	}

	/**
	 * 显示相关的预定操作dialog, if oldReserve not null, show replace dialog
	 *
	 * @param callback 回调，可为 null
	 */
	public static void showReserveDialog(Context context, boolean isCancel, LiveReserve reserve, LiveReserve oldReserve, ReserveCallback callback) {
		ReserveDialog dialog;
		// isCancel wins: oldReserve matters only when not cancelling, and a null oldReserve
		// selects the plain reserve prompt.
		if (isCancel) {
			dialog = new ReserveDialog(context);
			String s1 = LiveReserve.describeDay(reserve, context);
			String s2 = " 《" + reserve.getProgramName() + "》";
			String s3 = context.getString(R.string.you_will_cancel_reserve) + reserve.getType() + s2;
			String s4 = s1 + "  " + reserve.getChannelName();
			int iEnd = s3.length();
			// s2 starts with a space, so the highlight covers the space and the bracketed name; '
			// 《News》' is 7 characters.
			int iStart = iEnd - s2.length();
			dialog.setDescriptions(LiveReserve.highlightSpan(s3, iStart, iEnd), s4);
			String label = context.getString(R.string.cancel_reserve);
			dialog.setPrimaryButtonText(label);
			dialog.setPrimaryClickListener(new CancelReserveListener(dialog, reserve, context, label, callback));
		} else if (oldReserve == null) {
			dialog = new ReserveDialog(context);
			String s1 = LiveReserve.describeDay(reserve, context);
			String s2 = " 《" + reserve.getProgramName() + "》";
			String s3 = context.getString(R.string.you_will_reserve) + s2;
			String s4 = s1 + "  " + reserve.getChannelName();
			int iEnd = s3.length();
			int iStart = iEnd - s2.length();
			dialog.setDescriptions(LiveReserve.highlightSpan(s3, iStart, iEnd), s4);
			String label = context.getString(R.string.reserve_now);
			dialog.setPrimaryButtonText(label);
			dialog.setPrimaryClickListener(new ReserveNowListener(dialog, reserve, context, label, callback));
		} else {
			dialog = new ReserveDialog(context);
			String s1 = LiveReserve.describeDay(oldReserve, context);
			String s2 = " 《" + oldReserve.getProgramName() + "》";
			String s3 = " 《" + reserve.getProgramName() + "》";
			String s4 = s1 + context.getString(R.string.you_have_reserved) + oldReserve.getChannelName() + s2;
			String s5 = context.getString(R.string.if_replace_to) + reserve.getChannelName() + s3;
			int iEnd = s4.length();
			// Each line highlights its own bracketed program. The first names the existing
			// reservation with its day and channel, and the second names the new one.
			int iStart = iEnd - s2.length();
			int iEnd2 = s5.length();
			int iStart2 = iEnd2 - s3.length();
			dialog.setDescriptions(LiveReserve.highlightSpan(s4, iStart, iEnd), LiveReserve.highlightSpan(s5, iStart2, iEnd2));
			String label = context.getString(R.string.replace_reserve);
			dialog.setPrimaryButtonText(label);
			// The listener receives oldReserve as its reserve and the new reservation as replaced,
			// and it passes them to onReplaced as (new, old).
			dialog.setPrimaryClickListener(new ReplaceReserveListener(dialog, oldReserve, context, label, callback, reserve));
		}

		// This listener is set on every branch, so the callback hears onDismissed however the
		// dialog closes.
		dialog.setOnDismissListener(new ReserveDismissListener(callback));
		dialog.show();
	}

	/**
	 * 查询是否已经预定
	 *
	 */
	public static boolean isAlreadyReserved(Context context, LiveReserve reserve) {
		// Only the newest row at that exact start second is checked, and the reservation counts as
		// existing only when that row has the same vid.
		LiveReserve old = queryByStartTime(context, reserve.getStartTime());
		if (old == null) {
			return false;
		}
		return reserve.getVid() == old.getVid();
	}

	/**
	 * 查询是否已经预定，是否和当前节目重复
	 */
	public static LiveReserve findConflictingReserve(Context context, LiveReserve reserve) {
		// Returns the stored reservation that holds the same start second with a different vid. It
		// returns null when the slot is free or already holds this vid.
		LiveReserve old = queryByStartTime(context, reserve.getStartTime());
		if (old == null) {
			return null;
		}
		if (reserve.getVid() == old.getVid()) {
			return null;
		}
		return old;
	}

	// 查询库判断是否预约过此节目
	private static LiveReserve queryByStartTime(Context context, long start_time) {
		// The sort text ends in limit 1 after _id desc, so at most the most recently inserted row
		// is read.
		Cursor u = context.getContentResolver().query(VSTProvider.liveReserveUri, null, "start_time =?", new String[]{String.valueOf(start_time)}, "_id desc  limit 1");

		LiveReserve reserve = null;
		if(u != null && u.moveToFirst()) {
			int vid = u.getInt(u.getColumnIndex("vid"));
			long start_time_q = u.getLong(u.getColumnIndex("start_time"));
			String channelName = u.getString(u.getColumnIndex("channel_name"));
			String programName = u.getString(u.getColumnIndex("program_name"));
			String type = u.getString(u.getColumnIndex("type"));
			String uuid = u.getString(u.getColumnIndex("uuid"));
			reserve = new LiveReserve(vid, start_time_q, channelName, programName, type, uuid);

		}

		if(u != null) {
			u.close();
		}
		return reserve;
	}

	public static void deleteByStartTime(Context context, LiveReserve l) {
		// Deletes every row at that start second, whatever its vid, without cancelling any alarm.
		context.getContentResolver().delete(VSTProvider.liveReserveUri, "start_time=?", new String[]{"" + l.getStartTime()});
	}

}
