/*
 * Extends the autofit rating bar so that every non-null progress drawable is first sized to a 35
 * by 30 box, scaled with ScreenAdapter.scaleHorizontal.
 */
package com.brivelia.live.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.brivelia.dev.common.util.ScreenAdapter;

public class RatingBar extends com.brivelia.autofitviews.RatingBar {

    public RatingBar(Context context) {
        super(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        // The bounds are set before the superclass receives the drawable. A null drawable skips
        // sizing and is passed on unchanged.
        if (d != null) {
            d.setBounds(0, 0, ScreenAdapter.scaleHorizontal(getContext(), 35), ScreenAdapter.scaleHorizontal(getContext(), 30));
        }
        super.setProgressDrawable(d);
    }
}
