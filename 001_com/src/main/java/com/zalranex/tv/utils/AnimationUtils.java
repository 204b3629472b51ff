/*
 * Fades a view in or out with an alpha animation. Each direction keeps one shared static
 * animation, so starting a new fade cancels the previous one in that direction, even on a
 * different view.
 */
package com.zalranex.tv.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtils {
	private static AlphaAnimation mHideAnimation;
	private static AlphaAnimation mShowAnimation;

	/**
	 * 隐藏动画
	 * 
	 * @param view
	 *            需要执行动画的view
	 * @param time
	 *            时间
	 * @param listener
	 *            结束事件监听 可以为null
	 */
	public static void setHideAnimation(final View view, final int time,
			final Animation.AnimationListener listener) {
		// A null view or a negative time does nothing; a time of 0 still runs.
		if (view == null || time < 0) {
			return;
		}

		if (mHideAnimation != null) {
			mHideAnimation.cancel();
		}
		mHideAnimation = new AlphaAnimation(1f, 0f);
		mHideAnimation.setDuration(time);
		// Fill-after keeps the view at alpha 0 once the fade ends; the view's visibility is not
		// changed.
		mHideAnimation.setFillAfter(true);
		if (listener != null) {
			mHideAnimation.setAnimationListener(listener);
		}
		view.startAnimation(mHideAnimation);
	}

	/**
	 * 显示动画
	 * 
	 * @param view
	 *            需要执行动画的view
	 * @param time
	 *            时间
	 * @param listener
	 *            结束事件监听 可以为null
	 */
	public static void setShowAnimation(final View view, final int time,
			final Animation.AnimationListener listener) {
		if (view == null || time < 0) {
			return;
		}

		if (mShowAnimation != null) {
			mShowAnimation.cancel();
		}
		// Mirrors the hide fade, going from alpha 0 to 1 and holding full opacity after it ends.
		mShowAnimation = new AlphaAnimation(0f, 1f);
		mShowAnimation.setDuration(time);
		if (listener != null) {
			mShowAnimation.setAnimationListener(listener);
		}
		mShowAnimation.setFillAfter(true);
		view.startAnimation(mShowAnimation);
	}
}
