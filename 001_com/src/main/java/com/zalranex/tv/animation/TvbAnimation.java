package com.zalranex.tv.animation;

import android.view.View;
import android.view.animation.Animation;

/**
 * An enter or exit animation of the SDK's dialogs: each start builds the animation afresh from
 * the current settings and runs it on the view.
 */
public abstract class TvbAnimation {

	protected long duration = 300;
	private Animation.AnimationListener listener;

	protected abstract Animation create();

	public void setAnimationListener(Animation.AnimationListener listener) {
		this.listener = listener;
	}

	public void start(View view) {
		Animation animation = create();
		animation.setDuration(duration);
		animation.setFillAfter(true);
		animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}
}
