/*
 * Adds a lazily created foreground ImageView on top of a ViewGroup-backed layer. Nothing happens
 * until getForegroundView has created it. After that, the next onDraw runs drawForeground, which
 * aligns it with margins through checkPosition and appends it as a child, once. On focus,
 * checkWeight sets its scale pivot once; at the start of a focus animation, gaining focus moves it
 * into the parent's overlay and it is scaled by mForegroundScaleRatio. At the end of a blur it is
 * returned to the self view as the last child.
 */
package com.zenlerel.core.widgets.fabric.view;

import android.animation.Animator;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenlerel.core.widgets.fabric.FabricUtils;
import com.zenlerel.core.widgets.fabric.drawable.LocalLayerWrapper;

public class ViewGroupLayerWrapperImpl extends ViewLayerWrapperImpl implements ViewGroupLayerWrapper, ViewGroupLayerWrapper.ViewGroupLayerWrapperKit {
    /**
     * Set true only in drawForeground and never reset here, so the foreground is attached once;
     * pivot setup and the overlay moves are skipped until it is set.
     */
    protected boolean mIsForegroundAdded;
    protected ImageView mForegroundView;
    /**
     * Shared by checkPosition for margins and checkWeight for the pivot.
     */
    protected LocalLayerWrapper.AlignWeight mForegroundWeight = LocalLayerWrapper.AlignWeight.right_bottom;
    /**
     * Used as the focus scale, and as (ratio - 1) in checkWeight's divisor, so a value of 1.0
     * makes the float pivot infinite or NaN.
     */
    protected float mForegroundScaleRatio = 1.2f;
    /**
     * Makes the pivot a one-time computation per instance; later size changes do not recompute it.
     */
    protected boolean mIsCheckWeight;

    public ViewGroupLayerWrapperImpl(ViewLayerWrapper viewLayerWrapper) {
        super(viewLayerWrapper);
    }

    @Override
    public void setLaceVisible(boolean visible) {
        super.setLaceVisible(visible);
        if (visible) {
            mViewLayerWrapper.getSelfView().setWillNotDraw(false);
        } else {
            mViewLayerWrapper.getSelfView().setWillNotDraw(true);
        }
    }

    @Override
    public ImageView getForegroundView() {
        if (mForegroundView == null) {
            synchronized (this) {
                if (mForegroundView == null) {
                    mForegroundView = new ImageView(getSelfView().getContext());
                }
            }
        }
        return mForegroundView;
    }

    @Override
    public void setForegroundScaleRatio(float foregroundScaleRatio) {
        this.mForegroundScaleRatio = foregroundScaleRatio;
    }

    @Override
    public float getForegroundScaleRatio() {
        return mForegroundScaleRatio;
    }

    @Override
    public void setForegroundWeight(LocalLayerWrapper.AlignWeight foregroundWeight) {
        this.mForegroundWeight = foregroundWeight;
    }

    @Override
    public LocalLayerWrapper.AlignWeight getForegroundWeight() {
        return mForegroundWeight;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawForeground(canvas);
    }

    @Override
    public void drawForeground(Canvas canvas) {
        if (mForegroundView != null && !mIsForegroundAdded) {
            checkPosition(mForegroundView, getSelfView(), mForegroundWeight);
            addView(mForegroundView);
            mIsForegroundAdded = true;
        }
    }

    @Override
    public void addView(View view) {
        ((ViewGroup) getSelfView()).addView(view);
    }

    @Override
    public void addView(View view, int index) {
        ((ViewGroup) getSelfView()).addView(view, index);
    }

    /**
     * Aligns target inside base only through margins, comparing the target's layout-param width
     * and height with the base's actual size. If the target has no layout params, nothing is
     * changed. alignWeight must be non-null, since a switch on a null enum throws
     * NullPointerException. Halving uses integer division, so odd differences lose one pixel.
     */
    protected void checkPosition(View target, View base, LocalLayerWrapper.AlignWeight alignWeight) {
        ViewGroup.LayoutParams baseLp = target.getLayoutParams();
        if (baseLp == null) return;
        // Non-margin params are copied into new MarginLayoutParams so margins can be set; the copy
        // replaces the original in setLayoutParams.
        ViewGroup.MarginLayoutParams lp = baseLp instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) baseLp : new ViewGroup.MarginLayoutParams(baseLp);
        int width = lp.width;
        int height = lp.height;
        int selfW = base.getWidth();
        int selfH = base.getHeight();
        switch (alignWeight) {
            case left:
                if (height != selfH) {
                    lp.topMargin = (selfH - height) / 2;
                }
                if (height > selfH) {
                    lp.bottomMargin = (selfH - height) / 2;
                }
                if (width > selfW) {
                    lp.rightMargin = selfW - width;
                }
                break;
            case top:
                if (width != selfW) {
                    lp.leftMargin = (selfW - width) / 2;
                }
                if (width > selfW) {
                    lp.rightMargin = (selfW - width) / 2;
                }
                if (height > selfH) {
                    lp.bottomMargin = selfH - height;
                }
                break;
            case right:
                if (width != selfW) {
                    lp.leftMargin = selfW - width;
                }
                if (height != selfH) {
                    lp.topMargin = (selfH - height) / 2;
                }
                if (height > selfH) {
                    lp.bottomMargin = (selfH - height) / 2;
                }
                break;
            case bottom:
                if (width != selfW) {
                    lp.leftMargin = (selfW - width) / 2;
                }
                if (height != selfH) {
                    lp.topMargin = selfH - height;
                }
                if (width > selfW) {
                    lp.rightMargin = (selfW - width) / 2;
                }
                break;
            case left_top:
                if (width > selfW) {
                    lp.rightMargin = selfW - width;
                }
                if (height > selfH) {
                    lp.bottomMargin = selfH - height;
                }
                break;
            case right_top:
                if (width != selfW) {
                    lp.leftMargin = selfW - width;
                }
                if (height > selfH) {
                    lp.bottomMargin = selfH - height;
                }
                break;
            case left_bottom:
                if (height != selfH) {
                    lp.topMargin = selfH - height;
                }
                if (width > selfW) {
                    lp.rightMargin = selfW - width;
                }
                break;
            // Example: base 200x100, target 240x120 gives leftMargin -40 and topMargin -20, so the
            // corners line up at the bottom right and the overhang is at the top left.
            case right_bottom:
                if (width != selfW) {
                    lp.leftMargin = selfW - width;
                }
                if (height != selfH) {
                    lp.topMargin = selfH - height;
                }
                break;
            // Example: base 200x100, target 240x120 gives left and right -20 and top and bottom
            // -10, an even overhang; a 160x80 target gets left 20 and top 10, with the right and
            // bottom margins untouched.
            case centre:
                if (width != selfW) {
                    lp.leftMargin = (selfW - width) / 2;
                }
                if (width > selfW) {
                    lp.rightMargin = (selfW - width) / 2;
                }
                if (height != selfH) {
                    lp.topMargin = (selfH - height) / 2;
                }
                if (height > selfH) {
                    lp.bottomMargin = (selfH - height) / 2;
                }
                break;
        }
        target.setLayoutParams(lp);
    }

    @Override
    public void focusEventHandler(boolean hasFocus, boolean forceRemove, View view, ViewLayerWrapper.FocusCause focusCause) {
        if (mForegroundView != null && mIsForegroundAdded) {
            checkWeight(mForegroundView, getSelfView(), mForegroundWeight);
        }
        super.focusEventHandler(hasFocus, forceRemove, view, focusCause);
    }

    /**
     * Places the pivot so that the aligned edge lies outOfW or outOfH from it. Scaling by
     * mForegroundScaleRatio then moves that edge by outOfW*(ratio-1) =
     * selfW/2*(mFocusScaleRatio-1), the shift of a base edge scaled about its centre. Example:
     * selfW 200, focus ratio 1.1, foreground ratio 1.2 gives outOfW 50, and the edge moves 10 px
     * either way. The centre case keeps the default centre pivot.
     */
    protected void checkWeight(View target, View base, LocalLayerWrapper.AlignWeight alignWeight) {
        if (mIsCheckWeight) return;
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        if (lp == null) return;
        float width = lp.width;
        float height = lp.height;
        float selfW = base.getWidth();
        float selfH = base.getHeight();
        float outOfW = (float) (selfW / 2.0f * (mFocusScaleRatio - 1.0) / (mForegroundScaleRatio - 1.0));
        float outOfH = (float) (selfH / 2.0f * (mFocusScaleRatio - 1.0) / (mForegroundScaleRatio - 1.0));
        switch (alignWeight) {
            case left:
                target.setPivotX(outOfW);
                break;
            case top:
                target.setPivotY(outOfH);
                break;
            case right:
                target.setPivotX(width - outOfW);
                break;
            case bottom:
                target.setPivotY(height - outOfH);
                break;
            case left_top:
                target.setPivotX(outOfW);
                target.setPivotY(outOfH);
                break;
            case right_top:
                target.setPivotX(width - outOfW);
                target.setPivotY(outOfH);
                break;
            case left_bottom:
                target.setPivotX(outOfW);
                target.setPivotY(height - outOfH);
                break;
            case right_bottom:
                target.setPivotX(width - outOfW);
                target.setPivotY(height - outOfH);
                break;
        }
        mIsCheckWeight = true;
    }

    @Override
    public void onFocusAnimationStart(Animator animation, boolean hasFocus) {
        super.onFocusAnimationStart(animation, hasFocus);
        if (mForegroundView != null && mIsForegroundAdded) {
            if (hasFocus) {
                ((ViewGroup) getSelfView().getParent()).getOverlay().add(mForegroundView);
                try {
                    ((ViewGroup) getSelfView()).removeView(mForegroundView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            FabricUtils.scaleXY(hasFocus, mForegroundView, mForegroundScaleRatio, null, false);
        }
    }

    @Override
    public void onFocusAnimationEnd(Animator animation, boolean hasFocus) {
        super.onFocusAnimationEnd(animation, hasFocus);
        if (mForegroundView != null && mIsForegroundAdded && !hasFocus && !getSelfView().hasFocus()) {
            try {
                ((ViewGroup) mForegroundView.getParent()).removeView(mForegroundView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            addView(mForegroundView, ((ViewGroup) getSelfView()).getChildCount());
        }
    }

}
