/*
 * Formats messages with String.format and writes them to logcat under a fixed tag. Verbose
 * messages are formatted and written only when DebugConfig.debug is set; error messages are always
 * written.
 */
package com.torvizo.sdk.util;

import android.util.Log;

import com.torvizo.sdk.DebugConfig;

public final class Logger2 {

    private static String tag = "wksdk";

    public static void verbose(String format, Object... args) {
        if (DebugConfig.debug) {
            Log.v(tag, String.format(format, args));
        }
    }

    public static void error(String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }

    public static void errorWithException(Throwable e, String format, Object... args) {
        Log.e(tag, String.format(format, args), e);
    }
}
