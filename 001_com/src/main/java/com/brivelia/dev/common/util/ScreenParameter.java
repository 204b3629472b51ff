package com.brivelia.dev.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

/**
 * Fits sizes designed for a 1280x720 screen to the screen at hand.
 */
public class ScreenParameter {

    /** The layouts are designed for this screen size. */
    public static final int DESIGN_WIDTH = 1280;
    public static final int DESIGN_HEIGHT = 720;

    private static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = getMetrics(context);
        // A TV runs landscape: the long side is the width.
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = getMetrics(context);
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static float getRatioX(Context context) {
        return getScreenWidth(context) / (float) DESIGN_WIDTH;
    }

    public static float getRatioY(Context context) {
        return getScreenHeight(context) / (float) DESIGN_HEIGHT;
    }

    public static float getRadtio(Context context) {
        return Math.min(getRatioX(context), getRatioY(context));
    }

    public static int getFitWidth(Context context, int size) {
        return Math.round(size * getRatioX(context));
    }

    public static int getFitHeight(Context context, int size) {
        return Math.round(size * getRatioY(context));
    }

    /** Sizes that are neither width nor height (text, squares) follow the width. */
    public static int getFitSize(Context context, int size) {
        return getFitWidth(context, size);
    }

    public static int getDensityDpi(Context context) {
        return getMetrics(context).densityDpi;
    }

    public static float getDenSity(Context context) {
        return getMetrics(context).density;
    }

    public static Typeface getTypeFace(Context context) {
        return Typeface.DEFAULT;
    }
}
