package com.zenlerel.core.system;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Device facts the library reads: the log switch (system property) and the MAC address.
 */
public class SystemProperty {

    private static final String LOG_DEBUG_KEY = "persist.sys.zenlerel.debug";

    /**
     * The debug log switch: the system property set to "true" or "1".
     */
    public static boolean getSystemLogDebug() {
        String value = get(LOG_DEBUG_KEY);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /**
     * The MAC address of the wired port, else of Wi-Fi, as "AA:BB:CC:DD:EE:FF"; "未连接" when
     * neither can be read.
     */
    public static String getDeviceMacAddress() {
        String[] ports = {"eth0", "wlan0"};
        for (String port : ports) {
            String mac = readLine(new File("/sys/class/net/" + port + "/address"));
            if (mac != null && mac.length() > 0) {
                return mac.toUpperCase();
            }
        }
        return "未连接";
    }

    private static String get(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class, String.class);
            return (String) m.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    private static String readLine(File file) {
        if (!file.canRead()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
