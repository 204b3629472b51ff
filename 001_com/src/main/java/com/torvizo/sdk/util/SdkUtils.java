/*
 * Helpers for an app that works with a separate helper package. They build the intent for that
 * package's service, check whether it is installed, create random tokens, look up resources by
 * name and check whether this process is in the foreground.
 */
package com.torvizo.sdk.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

public final class SdkUtils {

    /**
     * The intent only names the component and carries this app's package name and the token; the
     * caller must start or bind it.
     */
    public static Intent buildRemoteIntent(Context context, String token) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.torvizo.wkhelper", "com.torvizo.wkhelper.RemoteService"));
        intent.putExtra("from", context.getPackageName());
        intent.putExtra("token", token);
        return intent;
    }

    public static int getResourceId(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean isHelperInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // The package counts as installed exactly when this lookup does not throw.
            pm.getPackageInfo("com.torvizo.wkhelper", PackageManager.GET_META_DATA);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static Random random = new SecureRandom();

    /**
     * Eight characters from a 62-symbol alphabet give 62^8, about 2.2 × 10^14, possible tokens.
     */
    public static String randomToken() {
        final StringBuilder stringBuilder = new StringBuilder(8);
        String charset = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        for (int i = 0; i < 8; i++) {
            stringBuilder.append(charset.charAt(random.nextInt(charset.length())));
        }
        return stringBuilder.toString();
    }

    /**
     * Finds this process by pid among the running processes. It returns true only for foreground
     * importance, and false if the process is not listed.
     */
    public static boolean isAppInForeground(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        final int myPid = android.os.Process.myPid();
        for (final ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            if (myPid == runningAppProcessInfo.pid) {
                return runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
