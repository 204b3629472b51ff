package com.brivelia.autofitviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the maker's auto-fit widget library (not in this code, not served): a plain
 * android.widget.ImageView subclass with its constructors.
 */
public class ImageView extends android.widget.ImageView {

    public ImageView(Context context) {
        super(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
