package com.ixraren.protocols.logger;

import com.ixraren.protocols.utils.LogUtils;

/** Writes the logger's messages to the app log. */
public class AndroidLogAdapter implements Logger.LogAdapter {
    @Override
    public void log(String tag, String message) {
        LogUtils.d(tag, message);
    }
}
