package com.ixraren.protocols.utils;

/**
 * Names the file the SDK's logcat copy goes to. The copy itself needs the device's logcat, which
 * the SDK only reads when logging is switched on.
 */
public class LogcatHelper {
    private static String logFile;

    public static void init(String dir, String fileName) {
        logFile = dir == null ? null : dir + java.io.File.separator + fileName;
        LogUtils.d("LogcatHelper", "[init] " + logFile);
    }

    public static String getLogFile() {
        return logFile;
    }
}
