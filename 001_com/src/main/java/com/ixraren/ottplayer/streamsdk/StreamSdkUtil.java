package com.ixraren.ottplayer.streamsdk;

import android.content.Context;

import com.ixraren.protocols.utils.LogUtils;

/** Keeps the stream SDK's start parameters; the SDK starts once per process. */
public class StreamSdkUtil {
    private static volatile boolean initialized;
    private static String params;

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized void initStreamSDK(Context context, String startParams) {
        params = startParams;
        initialized = true;
        LogUtils.d("StreamSdkUtil", "[initStreamSDK] " + startParams);
    }
}
