/*
 * Two Android connectivity checks: whether any known network is both available and connected, and
 * whether the current active network is Wi-Fi.
 */
package com.brivelia.dev.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils2 {


    /**
     * check network is available.
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context, service or network list each mean no network rather than an error.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info == null) {
            return false;
        }
        // Every network is scanned, not just the active one, and the scan stops at the first
        // match; an empty array gives false.
        for (int i = 0; i < info.length; i++) {
            if (info[i].isAvailable() && info[i].isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the active network is Wi-Fi.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network gives false.
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

}
