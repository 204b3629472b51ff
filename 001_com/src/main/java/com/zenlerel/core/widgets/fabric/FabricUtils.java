/*
 * Plays a 300 ms zoom on a view. scaleX and scaleY run together in one AnimatorSet, either from 1
 * up to the given factor or from that factor back down to 1.
 */
package com.zenlerel.core.widgets.fabric;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class FabricUtils {

    public static final boolean isDebugFabric = false;

    public static void scaleXY(boolean zoomIn, View toView, float scale,
                               Animator.AnimatorListener listener, boolean bringToFront) {
        if (zoomIn) {
            // Only the zoom-in path can raise the view in its parent's z-order, so the enlarged
            // view can draw over its siblings.
            if (bringToFront)
                toView.bringToFront();
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(toView, "scaleY", 1.0f, scale);
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(toView, "scaleX", 1.0f, scale);

            objectAnimatorY.setDuration(300);
            objectAnimatorX.setDuration(300);
            // The listener goes on the Y animator only. Both animators share one duration, so its
            // callbacks track the pair and fire once rather than twice.
            if (listener != null)
                objectAnimatorY.addListener(listener);
            AnimatorSet animatorSets = new AnimatorSet();
            animatorSets.playTogether(objectAnimatorY, objectAnimatorX);
            animatorSets.start();
        } else {
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(toView, "scaleY", scale, 1.0f);
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(toView, "scaleX", scale, 1.0f);
            objectAnimatorY.setDuration(300);
            objectAnimatorX.setDuration(300);
            if (listener != null)
                objectAnimatorY.addListener(listener);
            AnimatorSet animatorSets = new AnimatorSet();
            animatorSets.playTogether(objectAnimatorY, objectAnimatorX);
            animatorSets.start();
        }
    }
}
