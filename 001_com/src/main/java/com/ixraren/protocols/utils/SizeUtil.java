package com.ixraren.protocols.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen size, read once at init. */
public class SizeUtil {
    public static int sysWidth = 1920;
    public static int sysHeight = 1080;

    public static void initScreenScale(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm.widthPixels > 0 && dm.heightPixels > 0) {
            sysWidth = dm.widthPixels;
            sysHeight = dm.heightPixels;
        }
    }
}
