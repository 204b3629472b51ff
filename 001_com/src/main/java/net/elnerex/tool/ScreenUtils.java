package net.elnerex.tool;

import android.content.Context;

public final class ScreenUtils {

    /** The screen width against the 1280-pixel width the layouts are drawn for. */
    public static float getScale(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels / 1280f;
    }
}
