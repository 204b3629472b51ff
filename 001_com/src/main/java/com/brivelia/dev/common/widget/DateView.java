/*
 * Text view that shows the date and weekday, optionally prefixed with the Chinese calendar date.
 * The date comes from SoManagerUtil's server time, not the device clock. The text is built once in
 * the constructor and rebuilt by onDateChange when the receiver sees a timezone change, or a
 * minute tick at 00:00. The receiver is registered only while the view is attached to a window.
 */
package com.brivelia.dev.common.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.ChineseCalendar;
import com.brivelia.dev.common.util.StringHelper;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateView extends TextView{
	
	/**
	 * Read from the showChina styleable attribute. When true, the Ganzhi and lunar dates plus two
	 * spaces come before the normal date.
	 */
	private boolean showChinaDate;
	
	public DateView(Context context) {
		this(context, null);
	}
	
	public DateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VST_DATE);
		showChinaDate = array.getBoolean(R.styleable.VST_DATE_showChina, false);
		array.recycle();
		// Fills the text right away, so a date shows before any broadcast arrives.
		onDateChange();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		registerReceiver();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears messages still pending on the handler the receiver was registered with, before
		// the receiver is removed.
		getHandler().removeCallbacksAndMessages(null);
		unregisterReceiver();
	}
	
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		// Passing getHandler makes onReceive run on this view's handler, so setText happens on the
		// view's thread.
		getContext().registerReceiver(mIntentReceiver, filter, null, getHandler());
	}

	private void unregisterReceiver() {
		getContext().unregisterReceiver(mIntentReceiver);
	}

	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
				onDateChange();
			} else if (Intent.ACTION_TIME_TICK.equals(action)) {
				// Ticks arrive once a minute. Matching the server time's HH:mm against 00:00
				// refreshes the date only in the first minute after midnight. For example, a tick
				// at 23:59 is ignored, and one at 00:00 rebuilds the text.
				long systemTime = SoManagerUtil.getServerTime();
				String currentTime = getCurrentDate("HH:mm", new Date(systemTime));// 时间
				if ("00:00".equals(currentTime)) {
					onDateChange();
				}
			}
		}
	};
	
	final void onDateChange() {
		StringBuilder _Builder = new StringBuilder();
		Calendar _Calendar = null;
		ChineseCalendar _ChineseCalendar = new ChineseCalendar();
		long systemTime = SoManagerUtil.getServerTime();
		Date _Date = new Date(systemTime);
		if (showChinaDate) {
			// Year, month and day are each formatted from the same Date and parsed back to
			// integers for the Chinese calendar calls.
			String _GanZhiDate = _ChineseCalendar.getGanZhiDate(StringHelper.parseIntSafe(getCurrentDate("yyyy", _Date)), StringHelper.parseIntSafe(getCurrentDate("MM", _Date)), StringHelper.parseIntSafe(getCurrentDate("dd", _Date)));
			String _LunarDate = _ChineseCalendar.getLunarDate(StringHelper.parseIntSafe(getCurrentDate("yyyy", _Date)), StringHelper.parseIntSafe(getCurrentDate("MM", _Date)), StringHelper.parseIntSafe(getCurrentDate("dd", _Date)));
			_Builder.append(getContext().getResources().getString(R.string.home_date_calendar_china)).append(_GanZhiDate).append(_LunarDate).append("  ");
		}
		_Builder.append(getCurrentDate(getContext().getResources().getString(R.string.home_date_calendar_format), _Date));
		_Calendar = Calendar.getInstance();
		_Calendar.setTime(_Date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; that number goes to getWeekName.
		String _Weekday = _ChineseCalendar.getWeekName(_Calendar.get(Calendar.DAY_OF_WEEK));
		_Builder.append(getContext().getResources().getString(R.string.home_date_calendar_week) + _Weekday);
		Log.d("big", "calender-->" + _Builder.toString());
		this.setText(_Builder);
	}
	
	public static String getCurrentDate(String pattern, Date date) {
		// A new formatter is built on each call, using the default locale and time zone.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);
	}
}
