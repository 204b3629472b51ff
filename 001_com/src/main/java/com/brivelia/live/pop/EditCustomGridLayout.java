/*
 * Fixed-layout grid for the number pad: three columns of children 124 by 60, spaced 4 apart each
 * way, with the first row starting 6 from the top and scaling turned off.
 */
package com.brivelia.live.pop;

import android.content.Context;
import android.util.AttributeSet;

import com.brivelia.live.view.MyGridLayout;

public class EditCustomGridLayout extends MyGridLayout {
    public EditCustomGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setChildBeginTop(6);
        this.setScaleAble(false);
        this.setChildWidth(124);
        this.setChildHeight(60);
        this.setChildMarginHorizontal(4);
        this.setChildMarginVertical(4);
        this.setNumColumns(3);
    }
}
