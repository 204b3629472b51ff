/*
 * Animator listener that calls notifyFocus(false) at start, asking the layout's shadow callback to
 * hide the shadow, and brings the layout to front at the end; cancel and repeat are ignored.
 */
package com.brivelia.player.widget;

import android.animation.Animator;

final class RestoreAnimatorListener implements Animator.AnimatorListener {

    RestoreAnimatorListener(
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
        _this.bringToFront();
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        _this.notifyFocus(false);
    }

}
