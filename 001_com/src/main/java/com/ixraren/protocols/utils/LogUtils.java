package com.ixraren.protocols.utils;

import com.brivelia.dev.common.util.LogUtil;

/**
 * The SDK's log helper, written through the app's LogUtil.
 */
public final class LogUtils {
    public static void v(String tag, String msg) {
        LogUtil.log(tag, msg);
    }

    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        LogUtil.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtil.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LogUtil.e(tag, msg + (tr == null ? "" : ": " + tr));
    }
}
