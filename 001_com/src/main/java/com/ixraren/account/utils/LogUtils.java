/*
 * Writes to android.util.Log only while config is true, and config starts as the negation of
 * Version.isRelease. verbose and error build their tag from the caller's stack frame through
 * getTag, while d, i, w and e take the tag as an argument.
 */
package com.ixraren.account.utils;

import android.util.Log;

import com.ixraren.account.Version;

/**
 * 日志工具类
 */
public final class LogUtils {
    /**
     * Public and mutable, so callers can switch all of this class's logging on or off at runtime.
     */
    public static boolean config = !Version.isRelease;

    /**
     * When reached through verbose or error, frame 0 is getTag and frame 1 is verbose or error, so
     * frame 2 is the code that called them.
     */
    private static final int EXCEPTION_STACK_INDEX = 2;

    public static void verbose(String content) {
        if (config) {
            Log.v(LogUtils.getTag(), content);
        }
    }

    public static void error(String content, Throwable e) {
        if (config) {
            Log.e(LogUtils.getTag(), content, e);
        }
    }

    public static String getTag() {
        String tag = "***";
        try {
            Exception e = new Exception();
            if (e.getStackTrace() != null && e.getStackTrace().length > EXCEPTION_STACK_INDEX) {
                StackTraceElement element = e.getStackTrace()[EXCEPTION_STACK_INDEX];
                String clsName = element.getClassName();
                int pos = clsName.lastIndexOf(".");
                if (pos > 0) {
                    clsName = clsName.substring(pos + 1);
                }
                tag = clsName + "_" + element.getMethodName() + "_" + element.getLineNumber();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return tag;
    }

    public static void d(String tag, String msg) {
        if (config) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (config) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (config) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (config) {
            Log.e(tag, msg);
        }
    }
}
