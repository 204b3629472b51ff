package com.ixraren.protocols.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/** The header line of the SDK's log files. */
public class InfoUtils {
    public static class ApplogInfo {
        public String packageName = "";
        public String versionName = "";
        public String device = "";
        public String osVersion = "";

        public ApplogInfo init(Context context) {
            device = Build.MODEL;
            osVersion = Build.VERSION.RELEASE;
            if (context != null) {
                packageName = context.getPackageName();
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                    versionName = info.versionName;
                } catch (Exception e) {
                    versionName = "";
                }
            }
            return this;
        }
    }

    public static String getFormattedAppLogInfo(ApplogInfo info) {
        return "[package:" + info.packageName + "][version:" + info.versionName + "][device:" + info.device
                + "][os:" + info.osVersion + "]";
    }
}
