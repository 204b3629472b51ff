package com.ixraren.protocols.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Times of the programme lists ("yyyy-MM-dd HH:mm:ss") and time stamps. */
public class DateUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat format() {
        return new SimpleDateFormat(PATTERN, Locale.CHINA);
    }

    public static String getString(long millis) {
        return format().format(new Date(millis));
    }

    private static long parse(String time) throws ParseException {
        return format().parse(time).getTime();
    }

    /** end minus begin in milliseconds, -1000 when a time cannot be read. */
    public static long getTimeDif(String begin, String end) {
        try {
            return parse(end) - parse(begin);
        } catch (ParseException | NullPointerException e) {
            return -1000;
        }
    }

    /** Whether the two times fall on different days; false when one cannot be read. */
    public static boolean isDifferentDay(String first, String second) {
        try {
            Calendar a = Calendar.getInstance();
            a.setTimeInMillis(parse(first));
            Calendar b = Calendar.getInstance();
            b.setTimeInMillis(parse(second));
            return a.get(Calendar.YEAR) != b.get(Calendar.YEAR) || a.get(Calendar.DAY_OF_YEAR) != b.get(Calendar.DAY_OF_YEAR);
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    /**
     * The difference between two times, each a millisecond stamp or a formatted time: second
     * minus first, 0 when one cannot be read.
     */
    public static long getTimeSpan(String first, String second) {
        Long a = toMillis(first);
        Long b = toMillis(second);
        if (a == null || b == null) {
            return 0;
        }
        return b - a;
    }

    private static Long toMillis(String time) {
        if (time == null || time.isEmpty()) {
            return null;
        }
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            try {
                return parse(time);
            } catch (ParseException e1) {
                return null;
            }
        }
    }
}
