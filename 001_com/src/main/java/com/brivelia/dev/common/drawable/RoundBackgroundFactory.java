/*
 * Builds a screen-scaled rounded background with a translucent black fill and a thin white
 * outline; both corner radius and stroke width go through ScreenParameter.getFitSize.
 */
package com.brivelia.dev.common.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.brivelia.dev.common.util.ScreenParameter;

public final class RoundBackgroundFactory {
    public static GradientDrawable createRoundBackground(Context context) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#90000000"));
        int fitSize = ScreenParameter.getFitSize(context, 10);
        // GradientDrawable takes an x,y radius pair for each corner, so eight equal values round
        // all four corners alike.
        gradientDrawable.setCornerRadii(new float[]{fitSize, fitSize, fitSize, fitSize, fitSize, fitSize, fitSize, fitSize});
        gradientDrawable.setStroke(ScreenParameter.getFitSize(context, 1), Color.parseColor("#ffffffff"));
        return gradientDrawable;
    }
}
