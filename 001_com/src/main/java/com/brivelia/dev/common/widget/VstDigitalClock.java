package com.brivelia.dev.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivelia.SoManager.SoManagerUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A clock (HH:mm) on the server's time, redrawn each minute while it is on screen.
 */
public class VstDigitalClock extends TextView {

    private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final Runnable mTicker = new ClockTickRunnable(this);
    private boolean mAttached;

    public VstDigitalClock(Context context) {
        super(context);
    }

    public VstDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        tick();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        removeCallbacks(mTicker);
        super.onDetachedFromWindow();
    }

    /** Shows the time and waits for the next minute. */
    final void tick() {
        if (!mAttached) {
            return;
        }
        long now = SoManagerUtil.getServerTime();
        setText(mFormat.format(new Date(now)));
        removeCallbacks(mTicker);
        postDelayed(mTicker, 60000 - now % 60000);
    }
}
