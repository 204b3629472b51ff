package com.mivaro.ottstatistics.tools;

import android.util.Log;

/** Stand-in for the analytics SDK's log: errors always, debug lines when isDebug is set. */
public class StatisticsLog {

    private static final String TAG = "ottstatistics";

    public static boolean isDebug;

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void debug(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }
}
