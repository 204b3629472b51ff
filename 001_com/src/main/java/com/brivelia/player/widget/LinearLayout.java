/*
 * Horizontally scrolling linear layout driven by D-pad keys. Left and right presses start a
 * Scroller animation by a fixed step, and computeScroll applies the animated x on each frame. The
 * step and the limit are screen-scaled pixel values set at construction, and each scroll target is
 * clamped between 0 and the limit. Key events are always passed on to the parent class afterwards,
 * so ordinary focus movement happens alongside the scroll.
 */
package com.brivelia.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Scroller;

import com.brivelia.dev.common.util.ScreenAdapter;

public class LinearLayout extends com.brivelia.autofitviews.LinearLayout implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public Scroller scroller;
    public int scrollStep;
    public int scrollRange;

    public LinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // All three constructors set the same values: scrollStep is how far one key press moves,
        // and scrollRange is the largest scroll x that a right press can reach.
        this.scrollStep = ScreenAdapter.scaleHorizontal(getContext(), 233);
        this.scrollRange = ScreenAdapter.scaleHorizontal(getContext(), 531);
        this.scroller = new Scroller(context);
    }

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scrollStep = ScreenAdapter.scaleHorizontal(getContext(), 233);
        this.scrollRange = ScreenAdapter.scaleHorizontal(getContext(), 531);
        this.scroller = new Scroller(context);
    }

    public LinearLayout(Context context) {
        super(context);
        this.scrollStep = ScreenAdapter.scaleHorizontal(getContext(), 233);
        this.scrollRange = ScreenAdapter.scaleHorizontal(getContext(), 531);
        this.scroller = new Scroller(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the scroller runs, each frame moves the content horizontally only and schedules
        // another frame. The focused child is re-requested on every step; a focused child must
        // exist for that step to run.
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), 0);
            postInvalidate();
            View focused = getFocusedChild();
            if (focused != null) {
                focused.requestFocus();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            indexOfChild(getFocusedChild());
            getChildCount();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Each scroll starts from the scroller's current x, so repeated presses add
                    // up; the target stays between 0 and scrollRange.
                    this.scroller.startScroll(this.scroller.getCurrX(), 0, Math.max(0, this.scroller.getCurrX() - this.scrollStep) - this.scroller.getCurrX(), 0);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // With currX 400, step 233 and range 531, the target is min(531, 633) = 531,
                    // so the delta is 131; at currX 531 the delta is 0 and nothing moves.
                    this.scroller.startScroll(this.scroller.getCurrX(), 0, Math.min(this.scrollRange, this.scroller.getCurrX() + this.scrollStep) - this.scroller.getCurrX(), 0);
                    break;
            }
            // Redraws on every key-down, including keys that started no scroll, so computeScroll
            // picks up any new animation.
            invalidate();
        }
        // The event is never consumed here, so the parent still handles focus and other keys after
        // a scroll is started.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registration and removal are paired with attach and detach, so the tree observer keeps
        // no reference to a detached view.
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
    }


}
