package com.ixraren.protocols.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** The device's MAC address, read once at init. */
public class ProtocolNetworkUtils {
    private static String macAddress = "";

    public static void init(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                macAddress = info.getMacAddress();
            }
        } catch (Exception e) {
            LogUtils.e("ProtocolNetworkUtils", "mac not readable", e);
        }
    }

    public static String getFxMacAddress() {
        return macAddress;
    }
}
