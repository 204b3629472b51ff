package com.brivelia.live.widget;

import android.graphics.drawable.Drawable;

/**
 * Draws or removes the focus shadow of a child widget; x and y are the child's centre, w and h its
 * scaled size.
 */
public interface IShadowWidgetCallback {
    void showShadow(Drawable drawable, int x, int y, int w, int h);

    void hideShadow();
}
