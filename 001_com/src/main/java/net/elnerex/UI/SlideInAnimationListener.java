package net.elnerex.UI;

import android.view.View;
import android.view.animation.Animation;

/** When a tile has zoomed in, its highlight background appears. */
class SlideInAnimationListener implements Animation.AnimationListener {
	final LiveEnterActivity activity;
	private final int index;

	SlideInAnimationListener(LiveEnterActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.backgrounds[index].setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
