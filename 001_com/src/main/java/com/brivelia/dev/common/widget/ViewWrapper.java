package com.brivelia.dev.common.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a view "width"/"height" properties for ObjectAnimator: setting one changes the view's
 * layout params and lays it out again.
 */
public class ViewWrapper {

    private final View mTarget;

    public ViewWrapper(View target) {
        mTarget = target;
    }

    public int getWidth() {
        ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
        return lp != null && lp.width >= 0 ? lp.width : mTarget.getWidth();
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            mTarget.requestLayout();
        }
    }

    public int getHeight() {
        ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
        return lp != null && lp.height >= 0 ? lp.height : mTarget.getHeight();
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            mTarget.requestLayout();
        }
    }
}
