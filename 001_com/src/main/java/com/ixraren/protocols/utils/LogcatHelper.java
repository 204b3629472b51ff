package com.ixraren.protocols.utils;

/** The SDK's logcat copy: its file in the player log folder is only logged here. */
public class LogcatHelper {
    public static void init(String dir, String fileName) {
        LogUtils.d("LogcatHelper", "[init] " + (dir == null ? null : dir + java.io.File.separator + fileName));
    }
}
