package com.brivelia.dev.common.time;

import android.content.Context;

import com.brivelia.SoManager.SoManagerUtil;

/**
 * The current time as the server counts it (the plug-in's server clock).
 */
public class TimeUtils {

    public static long getServerTime(Context context) {
        return SoManagerUtil.getServerTime();
    }

    public static long getCurrentTime(Context context) {
        return getServerTime(context);
    }

    public static long curTime(Context context) {
        return getServerTime(context);
    }
}
