package com.zenlerel.core.utils;

import com.brivelia.dev.common.util.LogUtil;

/**
 * The library's log: a tag taken from the app's package (see BaseApplication) and a debug switch
 * read from the system property. A message may hold '?' marks, which take the following
 * arguments in order; arguments left over are appended, as are all arguments of a message
 * without marks. Nothing is written (or formatted) while debug is off.
 */
public class DebugLog {

    private static String sTag = "zenlerel";
    private static boolean sDebug;

    public static void initDebug(String tag, boolean debug) {
        if (tag != null && tag.length() > 0) {
            sTag = tag;
        }
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void d(Object... args) {
        if (sDebug) {
            LogUtil.d(sTag, format(args));
        }
    }

    public static void i(Object... args) {
        if (sDebug) {
            LogUtil.i(sTag, format(args));
        }
    }

    public static void w(Object... args) {
        if (sDebug) {
            LogUtil.log(sTag, format(args));
        }
    }

    public static void e(Object... args) {
        if (sDebug) {
            LogUtil.e(sTag, format(args));
        }
    }

    static String format(Object... args) {
        if (args == null || args.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String first = String.valueOf(args[0]);
        int next = 1;
        for (int i = 0; i < first.length(); i++) {
            char c = first.charAt(i);
            if (c == '?' && next < args.length) {
                sb.append(args[next++]);
            } else {
                sb.append(c);
            }
        }
        for (; next < args.length; next++) {
            sb.append(args[next]);
        }
        return sb.toString();
    }
}
