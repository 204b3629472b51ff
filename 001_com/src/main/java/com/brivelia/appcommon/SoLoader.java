package com.brivelia.appcommon;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.util.LogUtil;

import java.lang.reflect.Method;

/**
 * The older name of the plug-in holder: SoManagerUtil fills soManagerClass/soManager when it loads
 * the plug-in, and the calls below go to the same plug-in.
 */
public class SoLoader {

    private static final String TAG = "SoLoader";

    public static Class<?> soManagerClass;
    public static Object soManager;

    public static boolean isTopAppList() {
        return SoManagerUtil.isTopAppList();
    }

    public static String getTvbackUrl(String url, String huiboUrl, long startTime, long endTime) {
        return SoManagerUtil.getTvbackUrl(url, huiboUrl, startTime, endTime);
    }

    /** The recommended-apps JSON; null when the plug-in has none. */
    public static String getTopAppList() {
        return (String) invoke("getTopAppList", new Class<?>[0]);
    }

    /** The download URL moved to the CDN; the URL itself when the plug-in has no CDN for it. */
    public static String getCdnUrl(String url) {
        Object ret = invoke("getCdnUrl", new Class<?>[]{String.class}, url);
        return ret instanceof String ? (String) ret : url;
    }

    private static Object invoke(String name, Class<?>[] types, Object... args) {
        try {
            if (soManagerClass != null && soManager != null) {
                Method method = soManagerClass.getMethod(name, types);
                return method.invoke(soManager, args);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, name + " failed: " + e);
        }
        return null;
    }
}
