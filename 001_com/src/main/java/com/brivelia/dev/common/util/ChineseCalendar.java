package com.brivelia.dev.common.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Chinese lunar calendar names for a Gregorian date: the year in stems and branches (甲子年), the
 * lunar month and day (正月初一), and the weekday name (日, 一 ... 六).
 */
public class ChineseCalendar {

    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /** The lunar calendar for a Gregorian date; month is 1..12. */
    private static android.icu.util.ChineseCalendar toLunar(int year, int month, int day) {
        android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar();
        lunar.setTimeInMillis(new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis());
        return lunar;
    }

    public String getGanZhiDate(int year, int month, int day) {
        android.icu.util.ChineseCalendar lunar = toLunar(year, month, day);
        // EXTENDED_YEAR 1 is the first year of the 60-year cycle count (甲子).
        int cycleYear = (lunar.get(android.icu.util.ChineseCalendar.YEAR) - 1) % 60;
        return STEMS[cycleYear % 10] + BRANCHES[cycleYear % 12] + "年";
    }

    public String getLunarDate(int year, int month, int day) {
        android.icu.util.ChineseCalendar lunar = toLunar(year, month, day);
        int lunarMonth = lunar.get(android.icu.util.ChineseCalendar.MONTH);
        int lunarDay = lunar.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
        boolean leap = lunar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;
        return (leap ? "闰" : "") + MONTHS[lunarMonth] + "月" + dayName(lunarDay);
    }

    private static String dayName(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + DIGITS[day % 10 - 1];
    }

    /** dayOfWeek as Calendar.DAY_OF_WEEK: 1 is Sunday. */
    public String getWeekName(int dayOfWeek) {
        if (dayOfWeek < Calendar.SUNDAY || dayOfWeek > Calendar.SATURDAY) {
            return "";
        }
        return WEEK[dayOfWeek - 1];
    }
}
