package com.brivelia.dev.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Closeable;

/**
 * Another name of Utils, under the member names its callers use.
 */
public class AssetUtils extends Utils {

    public static Drawable getDrawable(Context context, int resId) {
        return getLocalDrawable(context, resId);
    }

    public static void closeQuietly(Closeable closeable) {
        closeIO(closeable);
    }

    public static String getChannel(Context context) {
        return getUmengChannel(context);
    }

    public static String getVersionName(Context context) {
        return getVesionName(context);
    }

    public static String readAsset(Context context, String fileName) {
        return getDataFromAssets(context, fileName);
    }

    public static void prepareFile(String path) {
        modifyFile(path);
    }
}
