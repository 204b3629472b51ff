/*
 * Listener for the fragment's animationView that acts only when the animation ends. It makes
 * moveLayout's pages unfocusable, restores the focus background, hides the animated view and gives
 * focus to the page numbered by the static currentPage.
 */
package com.brivelia.live.fragment;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;

import com.xw.app.main.R;

final class OperationFragmentAnimatorListener implements Animator.AnimatorListener {
   final OperationFragment fragment;

   OperationFragmentAnimatorListener(OperationFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onAnimationCancel(Animator animator) {
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      this.fragment.setPagesFocusable(this.fragment.moveLayout, false);
      this.fragment.moveLayout.setBackgroundResource(R.drawable.ic_live_focus9);
      this.fragment.animationView.setVisibility(View.INVISIBLE);
      // currentPage is 1-based; it is cleared once its view has taken the focus
      ((ImageView)this.fragment.pageViews.get(OperationFragment.currentPage - 1)).requestFocus();
      OperationFragment.currentPage = 0;
      // Removing the listener stops later animations of animationView from running this focus step
      // again.
      this.fragment.animationView.animate().setListener(null);
   }

   @Override
   public final void onAnimationRepeat(Animator animator) {
   }

   @Override
   public final void onAnimationStart(Animator animator) {
   }
}
