package com.ixraren.protocols.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtil {
    /** Milliseconds as "HH:mm:ss". */
    public static String secToTime(int millis) {
        int total = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", total / 3600, (total % 3600) / 60, total % 60);
    }

    /** A "yyyy-MM-dd HH:mm:ss" time as a millisecond stamp. */
    public static long getTimeStamp(String time) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
    }
}
