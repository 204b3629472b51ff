package com.brivelia.autofitviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the maker's auto-fit widget library (not in this code, not served): a plain
 * android.widget.SeekBar subclass with its constructors.
 */
public class SeekBar extends android.widget.SeekBar {

    public SeekBar(Context context) {
        super(context);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
