package com.brivelia.dev.common.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Another name of ScreenParameter, under the member names its callers use.
 */
public class ScreenAdapter extends ScreenParameter {

    public static int scaleHorizontal(Context context, int size) {
        return getFitWidth(context, size);
    }

    /** Like scaleHorizontal, but never rounds a non-zero size down to 0. */
    public static int scaleHorizontal2(Context context, int size) {
        int scaled = getFitWidth(context, size);
        return scaled == 0 && size != 0 ? (size > 0 ? 1 : -1) : scaled;
    }

    public static int scaleVertical(Context context, int size) {
        return getFitHeight(context, size);
    }

    public static Typeface getFont(Context context) {
        return getTypeFace(context);
    }
}
