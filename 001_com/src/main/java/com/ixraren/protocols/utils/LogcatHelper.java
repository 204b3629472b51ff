package com.ixraren.protocols.utils;

/** Keeps the file the SDK's logcat copy goes to, in the player log folder. */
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
