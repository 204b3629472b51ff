package com.ant.downloader.util;

import com.brivelia.dev.common.util.LogUtil;

// The downloader's log line, through the project's log helper.
public class Logger {

    private static final String TAG = "downloader";

    public static void log(String msg) {
        LogUtil.d(TAG, msg);
    }
}
