package com.zalranex.tvs.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtils {
	private static AlphaAnimation mHideAnimation;
	private static AlphaAnimation mShowAnimation;

	public static void setHideAnimation(View view, int duration, Animation.AnimationListener animationListener) {
		if (null == view || duration < 0) {
			return;
		}

		// Clear animation
		if (mHideAnimation != null) {
			mHideAnimation.cancel();
		}
		// Create animation
		mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
		// Set animation duration, ms.
		mHideAnimation.setDuration(duration);
		// Animation execution completed, control the controls to stay where
		// they are
		mHideAnimation.setFillAfter(true);
		// Add animation listeners
		if (animationListener != null) {
			mHideAnimation.setAnimationListener(animationListener);
		}
		// Animation start work
		view.startAnimation(mHideAnimation);

	}

	public static void setShowAnimation(View view, int duration, Animation.AnimationListener animationListener) {

		if (null == view || duration < 0) {
			return;
		}

		// Clear animation
		if (mShowAnimation != null) {
			mShowAnimation.cancel();
		}
		// Create animation
		mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
		// Set animation duration
		mShowAnimation.setDuration(duration);
		// Add animation listeners
		if (animationListener != null) {
			mShowAnimation.setAnimationListener(animationListener);
		}
		// Animation execution completed, control the controls to stay where
		// they are
		mShowAnimation.setFillAfter(true);
		// Animation start work
		view.startAnimation(mShowAnimation);

	}
}
