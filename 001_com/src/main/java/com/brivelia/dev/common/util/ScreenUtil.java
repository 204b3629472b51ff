package com.brivelia.dev.common.util;

import android.content.Context;

/**
 * Another name of ScreenParameter, under the member names its callers use.
 */
public class ScreenUtil extends ScreenParameter {

    public static int getScaledSize(Context context, int size) {
        return getFitSize(context, size);
    }

    public static int scale(Context context, int size) {
        return getFitSize(context, size);
    }
}
