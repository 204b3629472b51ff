package com.brivelia.autofitviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Stand-in for the maker's auto-fit widget library (not in this code, not served): a single-line
 * TextView that scrolls its text as a marquee while selected.
 */
public class MarqueeTextView extends TextView {

    private int speedMode;

    public MarqueeTextView(Context context) {
        super(context);
        initMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMarquee();
    }

    private void initMarquee() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /** The marquee speed step; the platform marquee has one speed, so the mode is only kept. */
    public void setSpeedMode(int mode) {
        speedMode = mode;
    }
}
