/*
 * Wraps its children in a RelativeLayout and paints a shadow drawable that reaches past the view's
 * own edges by the drawable's padding. The shadow comes from the shadow_src styled attribute or
 * from setShadow, and either path reads its padding into mDrawableRect. dispatchDraw paints it
 * over the children unless mBlockChild is set and visible, and drawableStateChanged keeps a
 * stateful shadow in step with the view's state.
 */
package com.brivelia.dev.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.RelativeLayout;
import com.brivelia.dev.common.util.Logger;
import com.xw.app.main.R;

public class SimpleShadow extends RelativeLayout {
	private static final String TAG = "SimpleShadow";
    private Drawable mShadow;
    /**
     * Reused for every shadow; getPaddingRect fills it, and drawShadow reads it on each draw to
     * grow the bounds.
     */
    private Rect mDrawableRect = new Rect();
    private View mBlockChild;

    public SimpleShadow(Context context) {
        this(context, null);
    }

    public SimpleShadow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleShadow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VST_SHADOW, defStyleAttr, 0);
        if (typedArray.hasValue(R.styleable.VST_SHADOW_shadow_src)){
            mShadow = typedArray.getDrawable(R.styleable.VST_SHADOW_shadow_src);
            // Called only to fill mDrawableRect; the returned rect is the same object.
            getPaddingRect(mShadow);
        }
        Logger.debug(TAG, "mShadow = "+mShadow);
        typedArray.recycle();
    }

	@Override
	public void addView(android.view.View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}

	public void setShadow(Drawable shadow) {
		Logger.debug(TAG, "setShadow");
		mShadow = shadow;
		if(null != mShadow){
			Rect padding = getPaddingRect(mShadow);
			int l = -padding.left;
			int t = -padding.top;
			// With a 200x100 view and 10 px padding on every side, the bounds are
			// (-10,-10,210,110); before layout the width and height may still be 0.
			int r = getWidth() + padding.right;
			int b = getHeight() + padding.bottom;
			mShadow.setBounds(l, t, r, b);
		}
		invalidate();
	}

	public Drawable getShadow() {
		Logger.debug(TAG, "setShadow");
		return mShadow;
	}

	@Override
    protected void dispatchDraw(Canvas canvas) {
		// The shadow is drawn after the children, so it paints on top of them.
		super.dispatchDraw(canvas);

			if (null == mBlockChild ||
					mBlockChild.getVisibility() != View.VISIBLE) {
				drawShadow(canvas);
			}
    }



	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		return super.drawChild(canvas, child, drawingTime);
	}

	private void  drawShadow(Canvas canvas) {
		if (mShadow != null) {

			// Bounds are recomputed on every draw so the shadow follows size changes.
			mShadow.setBounds(-mDrawableRect.left, -mDrawableRect.top,
					getWidth() + mDrawableRect.right, getHeight() + mDrawableRect.bottom);
			mShadow.draw(canvas);
		}
    }

	private Rect getPaddingRect(Drawable shadow){
		// Drawable.getPadding writes into the rect, and the base Drawable zeroes it, so a shadow
		// without padding sits on the view's own edges.
		shadow.getPadding(mDrawableRect);
		Logger.debug(TAG, "getPaddingRect,mDrawableRect.left =" + mDrawableRect.left + ",mDrawableRect.top = " + mDrawableRect.top
				+ ",mDrawableRect.right =" + mDrawableRect.right + ",mDrawableRect.bottom =" + mDrawableRect.bottom);
		return mDrawableRect;
    }

    @Override
    protected void drawableStateChanged() {
		Logger.debug(TAG, "drawableStateChanged");
        // Only stateful drawables are updated, and this runs before super.
        if (mShadow != null && mShadow.isStateful()) {
            mShadow.setState(getDrawableState());
        }

        super.drawableStateChanged();
    }

}
