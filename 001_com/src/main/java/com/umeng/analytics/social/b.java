/*
 * Static logging helpers that do nothing unless the flag e.b is true. a logs at info, b at error
 * and c at debug. The overloads that take an exception prefix the message with the exception's
 * toString. A maintainer can silence or enable all of them by flipping that one flag.
 */
package com.umeng.analytics.social;

import android.util.Log;

/**
 * SDK log日志
 *
 */
public class b {
    public static void a(String _tag, String _msg) {
        if (e.b) {
            Log.i(_tag, _msg);
        }
    }

    public static void a(String _tag, String _msg, Exception ex) {
        if (!e.b) {
            return;
        }
        // The line has the form "<exception>:  [msg]", and each stack frame is then logged as its
        // own error line.
        Log.e(_tag, new StringBuilder(String.valueOf(ex.toString())).append(
                ":  [").append(_msg).append("]").toString());
        StackTraceElement[] stackArray = ex.getStackTrace();
        int length = stackArray.length;
        for (int i = 0; i < length; i++) {
            Log.e(_tag, new StringBuilder("        at\t ").append(
                    stackArray[i].toString()).toString());
        }
    }

    public static void b(String _tag, String _msg) {
        if (e.b) {
            Log.e(_tag, _msg);
        }
    }

    public static void b(String _tag, String _msg,
                                         Exception ex) {
        if (e.b) {
            // Unlike the a overload, this logs at debug level and prints no stack trace.
            Log.d(_tag, new StringBuilder(String.valueOf(ex.toString()))
                    .append(":  [").append(_msg).append("]").toString());
        }
    }

    public static void c(String _tag, String _msg) {
        if (e.b) {
            Log.d(_tag, _msg);
        }
    }
}
