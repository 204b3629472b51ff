package net.elnerex.tool;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/** Builds the tiles' zoom animations: set the scales and duration, then create one. */
public class AnimationHelper {

    private float fromX = 1f;
    private float toX = 1f;
    private float fromY = 1f;
    private float toY = 1f;
    private int duration;

    public void setAnimationParams(float fromX, float toX, float fromY, float toY, int duration) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.duration = duration;
    }

    /** Scales about the view's centre and keeps the end scale. */
    public Animation createScaleAnimation() {
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }
}
