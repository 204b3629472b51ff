/*
 * Animator listener that brings the given layout to front when an animation starts, and calls
 * notifyFocus(true) when it ends; cancel and repeat do nothing.
 */
package com.brivelia.player.widget;

import android.animation.Animator;

final class RaiseAnimatorListener implements Animator.AnimatorListener {

    RaiseAnimatorListener(
            FrameLayout that) {
        super();
        _this = that;
    }

    final FrameLayout _this;

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        _this.notifyFocus(true);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        _this.bringToFront();
    }

}
