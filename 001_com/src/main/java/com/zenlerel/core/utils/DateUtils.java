/*
 * Formats and compares timestamps for display, and returns day and month ranges. Most helpers take
 * milliseconds, but getTimeFormat_yyyyMMdd_HHmm, getLongFromyyyyMMdd and convertTimeToFormat work
 * in seconds, so callers must match the unit. Each call builds its own SimpleDateFormat or
 * Calendar, so no formatter state is shared between calls. getTimestampString relies on isSameDay
 * and isYesterday, which use the day ranges from getTodayStartAndEndTime and
 * getYesterdayStartAndEndTime. getSystemTimeString reads the system 12/24-hour setting through
 * isSystemTime24 before it picks a format.
 */
package com.zenlerel.core.utils;

import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.zenlerel.core.BaseApplication;
import com.zenlerel.core.data.TimeInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils {

    /**
     * Prefixes, each ending in two spaces, that getSystemTimeString puts before a 12-hour time.
     */
    public final static String DATE_AM = "上午  ";
    public final static String DATE_PM = "下午  ";

    public static String getTimeFormat_yyyyMMdd_HHmm(long timestamp) {
        int times = 1000;
        // The input is in seconds, and Date expects milliseconds, so for example 1 becomes 1000.
        timestamp = timestamp * times;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm", Locale.CHINA);
        return simpleDateFormat.format(new Date(timestamp));
    }

    /**
     * Parses a yyyy-MM-dd string in the default time zone and returns the start of that day in
     * seconds, or -1 when parsing fails.
     */
    public static long getLongFromyyyyMMdd(String strMMDDYYYY) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = null;
        try {
            date = format.parse(strMMDDYYYY);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            return date.getTime() / 1000;
        } else {
            return -1L;
        }
    }

    public static String getStrDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return simpleDateFormat.format(new Date());
    }

    public static String getDateBySeparation(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // format accepts the long directly as milliseconds since the epoch.
        return simpleDateFormat.format(timestamp);
    }

    public static String getStrDate(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        return simpleDateFormat.format(timestamp);
    }

    public static String getStrDateTime(long timestamp) {
        SimpleDateFormat simpleDateFormat =
           new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return simpleDateFormat.format(timestamp);
    }

    public static String getStrDate_China(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
        return simpleDateFormat.format(timestamp);
    }


    /**
     * Turns a past timestamp in seconds into a relative phrase, using 30-day months and 360-day
     * years. For example, an offset of 7500 s gives 7500/60/60 = 2, so "2小时前", and an offset of 40
     * days gives 40/30 = 1 month. A timestamp in the future gives a negative offset, which matches
     * no range and falls through to "刚刚".
     */
    public static String convertTimeToFormat(long timestamp) {
        String timeStr = "刚刚";
        long nowTimestamp = System.currentTimeMillis() / 1000;
        long offset = nowTimestamp - timestamp;
        if (offset < 60 && offset >= 0) {
            timeStr = "刚刚";
        } else if (offset >= 60 && offset < 60 * 60) {
            timeStr = (offset / 60) + "分钟前";
        } else if (offset >= 60 * 60 && offset < 24 * 60 * 60) {
            timeStr = (offset / 60 / 60) + "小时前";
        } else if (offset >= 24 * 60 * 60 && offset < 24 * 60 * 60 * 30) {
            timeStr = ((offset / 60 / 60) / 24) + "天前";
        } else if (offset >= 24 * 60 * 60 * 30 && offset < 24 * 60 * 60 * 30 * 12) {
            timeStr = (((offset / 60 / 60) / 24) / 30) + "个月前";
        } else if (offset >= 24 * 60 * 60 * 30 * 12) {
            timeStr = ((((offset / 60 / 60) / 24) / 30) / 12) + "年前";
        } else {
            timeStr = "刚刚";
        }
        return timeStr;
    }

    public static long getDayTimestamp() {
        // One day in milliseconds is 86,400,000, which still fits in int arithmetic.
        return 24 * 60 * 60 * 1000;
    }


    /**
     * 两个时间戳是否相差不到三分钟
     */
    public static boolean isCloseEnough(long startTime, long endTime) {
        // Both arguments are milliseconds and the limit is 3 * 60 * 1000 = 180,000 ms; the
        // absolute value makes the order of the two times irrelevant.
        long divider = Math.abs(startTime - endTime);
        if (divider < 3 * 60 * 1000) {
            // 两个时间戳相差不到三分钟，就返回true
            return true;
        }
        return false;
    }


    public static String getTimestampString(Date date) {
        String displayFormat = "";
        long time = date.getTime();
        // Today gets a 12-hour clock with a period word chosen by the hour, while yesterday and
        // earlier days use a 24-hour clock.
        if (isSameDay(time)) {
            displayFormat = "上午 hh:mm";
            int hourOfDay = 0;
            Calendar gcal = GregorianCalendar
                    .getInstance();
            gcal.setTime(date);
            hourOfDay = gcal.get(Calendar.HOUR_OF_DAY);
            // Hours 18–23 are evening, 0–6 early morning, 12–17 afternoon and 7–11 morning; for
            // example, 14:30 gives hh 02 and the afternoon word, so "下午 02:30".
            if (hourOfDay > 17) {
                displayFormat = "晚上 hh:mm";
            } else if (hourOfDay >= 0 && hourOfDay <= 6) {
                displayFormat = "凌晨 hh:mm";
            } else if (hourOfDay > 11 && hourOfDay <= 17) {
                displayFormat = "下午 hh:mm";
            } else {
                displayFormat = "上午 hh:mm";
            }
        } else if (isYesterday(time)) {
            displayFormat = "昨天 HH:mm";
        } else {
            displayFormat = "M月d日 HH:mm";
        }
        // The Chinese characters are not pattern letters, so SimpleDateFormat copies them into the
        // output unchanged.
        SimpleDateFormat dateFormat = new SimpleDateFormat(displayFormat,
                Locale.CANADA);
        return dateFormat.format(date);
    }


    private static boolean isSameDay(long date) {
        TimeInfo todayTime = getTodayStartAndEndTime();
        // Both bounds are strict, so a time of exactly 00:00:00.000 or 23:59:59.999 on that day is
        // not counted as inside it.
        if (date > todayTime.getStartTime() && date < todayTime.getEndTime()) {
            return true;
        }
        return false;
    }


    private static boolean isYesterday(long date) {
        TimeInfo yesterdayTime = getYesterdayStartAndEndTime();
        if (date > yesterdayTime.getStartTime() && date < yesterdayTime.getEndTime()) {
            return true;
        }
        return false;
    }


    public static TimeInfo getYesterdayStartAndEndTime() {
        // Each bound comes from its own Calendar, which steps back one day and then sets the clock
        // to the first or last millisecond of that day in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTime().getTime();

        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, -1);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        long endtime = end.getTime().getTime();

        TimeInfo timeInfo = new TimeInfo();
        timeInfo.setStartTime(start);
        timeInfo.setEndTime(endtime);
        return timeInfo;
    }


    /**
     * Start is today at 00:00:00.000 and end is today at 23:59:59.999, both in the default time
     * zone and in milliseconds.
     */
    public static TimeInfo getTodayStartAndEndTime() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        long start = todayStart.getTime().getTime();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd" + " " + "HH:mm:ss" + " " + "S");
        Calendar todayEnd = Calendar.getInstance();
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.MINUTE, 59);
        todayEnd.set(Calendar.SECOND, 59);
        todayEnd.set(Calendar.MILLISECOND, 999);
        long endtime = todayEnd.getTime().getTime();

        TimeInfo timeInfo = new TimeInfo();
        timeInfo.setStartTime(start);
        timeInfo.setEndTime(endtime);
        return timeInfo;
    }


    public static TimeInfo getBeforeYesterdayStartAndEndTime() {
        // Same as the yesterday range, but two days back.
        Calendar beforeYesterdayStart = Calendar.getInstance();
        beforeYesterdayStart.add(Calendar.DATE, -2);
        beforeYesterdayStart.set(Calendar.HOUR_OF_DAY, 0);
        beforeYesterdayStart.set(Calendar.MINUTE, 0);
        beforeYesterdayStart.set(Calendar.SECOND, 0);
        beforeYesterdayStart.set(Calendar.MILLISECOND, 0);
        long start = beforeYesterdayStart.getTime().getTime();

        Calendar beforeYesterdayEnd = Calendar.getInstance();
        beforeYesterdayEnd.add(Calendar.DATE, -2);
        beforeYesterdayEnd.set(Calendar.HOUR_OF_DAY, 23);
        beforeYesterdayEnd.set(Calendar.MINUTE, 59);
        beforeYesterdayEnd.set(Calendar.SECOND, 59);
        beforeYesterdayEnd.set(Calendar.MILLISECOND, 999);
        long endtime = beforeYesterdayEnd.getTime().getTime();

        TimeInfo timeInfo = new TimeInfo();
        timeInfo.setStartTime(start);
        timeInfo.setEndTime(endtime);
        return timeInfo;
    }


    public static TimeInfo getCurrentMonthStartAndEndTime() {
        Calendar calendar_start = Calendar.getInstance();
        calendar_start.set(Calendar.DAY_OF_MONTH, 1);
        calendar_start.set(Calendar.HOUR_OF_DAY, 0);
        calendar_start.set(Calendar.MINUTE, 0);
        calendar_start.set(Calendar.SECOND, 0);
        calendar_start.set(Calendar.MILLISECOND, 0);
        long start = calendar_start.getTime().getTime();

        // The end is the current moment, not the last millisecond of the month.
        Calendar current = Calendar.getInstance();
        long endtime = current.getTime().getTime();

        TimeInfo timeInfo = new TimeInfo();
        timeInfo.setStartTime(start);
        timeInfo.setEndTime(endtime);
        return timeInfo;
    }


    public static TimeInfo getLastMonthStartAndEndTime() {
        Calendar last_month_start = Calendar.getInstance();
        // Going back one month and then setting day 1 gives the first day of last month; for
        // example, on 31 March this lands on 1 February.
        last_month_start.add(Calendar.MONTH, -1);
        last_month_start.set(Calendar.DAY_OF_MONTH, 1);
        last_month_start.set(Calendar.HOUR_OF_DAY, 0);
        last_month_start.set(Calendar.MINUTE, 0);
        last_month_start.set(Calendar.SECOND, 0);
        last_month_start.set(Calendar.MILLISECOND, 0);
        long start = last_month_start.getTime().getTime();

        Calendar last_month_end = Calendar.getInstance();
        last_month_end.add(Calendar.MONTH, -1);
        last_month_end.set(Calendar.DAY_OF_MONTH, 1);
        last_month_end.set(Calendar.HOUR_OF_DAY, 23);
        last_month_end.set(Calendar.MINUTE, 59);
        last_month_end.set(Calendar.SECOND, 59);
        last_month_end.set(Calendar.MILLISECOND, 999);
        // 从1号回滚一天即为该月最后一天
        last_month_end.roll(Calendar.DAY_OF_MONTH, -1);
        // roll changes only the day field and wraps from 1 to the month's last day without
        // changing the month, so 1 February in a leap year becomes 29 February.
        long endtime = last_month_end.getTime().getTime();

        TimeInfo timeInfo = new TimeInfo();
        timeInfo.setStartTime(start);
        timeInfo.setEndTime(endtime);
        return timeInfo;
    }

    public static String getTimestampStr(){
        // Current time in milliseconds as a decimal string.
        return Long.toString(System.currentTimeMillis());
    }

    public static String getTime24() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(System.currentTimeMillis());
    }

    public static String getTime12() {
        // hh gives hours 01–12 with no period marker; getSystemTimeString adds one.
        SimpleDateFormat format = new SimpleDateFormat("hh:mm");
        return format.format(System.currentTimeMillis());
    }

    public static String getDateFormat() {
        // Reads the system 12/24-hour setting, which can be "12", "24", or null when it is unset.
        return Settings.System.getString(BaseApplication.getContext().getContentResolver(), Settings.System.TIME_12_24);
    }

    public static String getDateTimeFormat24(String second) {
        String timeStr = "00:00";
        // The string must hold milliseconds as a number: empty or null input gives "00:00", and
        // non-numeric text makes Long.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(second)) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            timeStr = format.format(Long.valueOf(second));
        }
        return timeStr;
    }

    public static boolean isSystemTime24() {
        boolean hour24 = false;
        String strTimeFormat = getDateFormat();
        // Only an explicit "24" gives true directly; null falls back to the locale-based
        // DateFormat.is24HourFormat, and any other value, such as "12", gives false.
        if (strTimeFormat != null && strTimeFormat.equals("24")) {
            hour24 = true;
        } else if (strTimeFormat == null) {
            hour24 = DateFormat.is24HourFormat(BaseApplication.getContext());
        }
        return hour24;
    }

    public static String getSystemTimeString() {

        if (isSystemTime24()) {
            return getTime24();
        } else {
            String hour12Str = getTime12();
            // A fresh calendar supplies the current AM_PM field that chooses the prefix; for
            // example, 15:15 gives "下午  03:15".
            GregorianCalendar ca = new GregorianCalendar();
            int markColon = ca.get(GregorianCalendar.AM_PM);// 0 为上午，1 为下午
            if (markColon == 0) {
                return DATE_AM + hour12Str;
            } else {
                return DATE_PM + hour12Str;
            }
        }
    }
}
