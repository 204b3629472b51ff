package com.mivaro.ottstatistics.tools;

import com.brivelia.dev.common.util.LogUtil;

/** Log of the statistics SDK. */
public class StatisticsLog {
    private static final String TAG = "OttStatistics";
    public static boolean isDebug = false;

    public static void debug(String msg) {
        if (isDebug) {
            LogUtil.d(TAG, msg);
        }
    }

    public static void error(String msg) {
        LogUtil.e(TAG, msg);
    }
}
