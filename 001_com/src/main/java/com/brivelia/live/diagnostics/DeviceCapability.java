/*
 * Two static helpers. One decides from CPU count, free memory and model whether the device counts
 * as high end. The other turns a key=value&key=value string into a map. Any error gives a
 * fallback: false for the device check, null for the parser.
 */
package com.brivelia.live.diagnostics;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.util.ScreenParameter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class DeviceCapability {
    /**
     * Counts sysfs cpu entries accepted by CpuDirFilter; any exception, including a null listing,
     * falls back to 1.
     */
    private static int getCpuCount() {
        try {
            return new File("/sys/devices/system/cpu/").listFiles(new CpuDirFilter()).length;
        } catch (Exception e) {
            return 1;
        }
    }

    public static boolean isHighEndDevice(Context c) {
        if (c == null) {
            return false;
        }
        try {
            int cpuCount = getCpuCount();
            if (cpuCount < 4) {
                return false;
            }
            ActivityManager activityManager = (ActivityManager) c.getSystemService("activity");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Long division to KB first, then float division to MB; 157286400 bytes gives 150.0.
            float f = memoryInfo.availMem / 1024 / 1024.0f;
            // Required free memory in MB: 60, or 80 when ScreenParameter reports a density above
            // 1.0.
            int i = 60;
            if (ScreenParameter.getDenSity(c) > 1.0f) {
                i = 80;
            }
            if (f < ((float) i)) {
                return false;
            }
            if (activityManager.getMemoryClass() < (i << 2) / 3 && cpuCount < 4) {
                return false;
            }
            // These two model strings are refused even when every other check passed.
            return ("m201".equals(Build.MODEL) || "Generic Android on mt5882".equals(Build.MODEL)) ? false : true;
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
    }

    /**
     * Splits on &, keeps pieces containing =, and splits each at its first = into a trimmed key
     * and value. "a=1&b= 2&c" gives a to 1 and b to 2, and "k=x=y" maps k to x=y. A later
     * duplicate key wins. Nothing before a ? is stripped. A null url returns null through the
     * catch.
     */
    public static Map<String, String> parseQueryParams(String url) {
        try {
            Map<String, String> map = new HashMap();
            if (url.contains("&")) {
                String[] split = url.split("&");
                for (int i = 0; i < split.length; i++) {
                    if (split[i].indexOf("=") >= 0) {
                        String[] split2 = split[i].split("=", 2);
                        map.put(split2[0].trim(), split2[1].trim());
                    }
                }
                return map;
            }
            if (url.indexOf("=") < 0) {
                return map;
            }
            String[] split3 = url.split("=", 2);
            map.put(split3[0].trim(), split3[1].trim());
            return map;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

}
