package com.ixraren.protocols.utils;

import android.os.Build;

import java.lang.reflect.Method;

/** Device properties for the statistics. */
public class SystemUtil {
    public static String getSystemPropty(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDevice() {
        return Build.MODEL;
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static String getRomChannel() {
        return getSystemPropty("ro.build.channel");
    }
}
