package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for Tencent Bugly's crash reporter (not served): the app's crashes are not sent
 * anywhere; initCrashReport only notes that it was asked.
 */
public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
        android.util.Log.i("CrashReport", "crash reporting off (stand-in), app id " + appId);
    }
}
