package com.ixraren.ottplayer.ad;

import android.content.Context;

/** The ad module's context and log switch. */
public class AdPlugin {
    public static boolean LOG_DEBUG = false;
    public static Context appContext;

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }
}
