/*
 * Draws a nine-patch focus border that follows focus among this layout's descendants. While the
 * layout is attached, onGlobalFocusChanged turns the newly focused view's window position into a
 * rect relative to this layout. runFocusAnimation then starts a ValueAnimator whose RectPair, kept
 * in animatorRects, holds the start and end rects. onAnimationUpdate replaces focusRect with each
 * interpolated rect and invalidates, and dispatchDraw paints the border around focusRect after the
 * children. Focus leaving the layout, or detaching the layout, clears focusRect and cancels every
 * running animator.
 */
package com.brivelia.player.widget;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.brivelia.dev.common.animation.ArcTanInterpolator;
import com.brivelia.dev.common.util.Utils;
import com.xw.app.main.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FrameLayout extends com.brivelia.autofitviews.FrameLayout implements ValueAnimator.AnimatorUpdateListener, ViewTreeObserver.OnGlobalFocusChangeListener, BorderParent, ShadowCallback {
	private Animator.AnimatorListener flyAnimatorListener = null;
	private TimeInterpolator flyInterpolator = null;

	/**
	 * Only a value above 1 makes onFocusChanged bring this layout in front of its siblings.
	 */
	float focusScale = 1.0f;
	/**
	 * Length in milliseconds of each border move animation.
	 */
	long scaleAnimationDuration = 250L;
	// 1 only while the border flies in to the first focused view, otherwise 0
	int animType = 0;
	private ShadowCallback shadowCallback;
	/**
	 * Current border rect in this layout's coordinates; null means no border is drawn. It is also
	 * the object locked around reads and replacements of the rect.
	 */
	private Rect focusRect;
	/**
	 * End rect for the next animation; runFocusAnimation reads it into a RectPair and then clears
	 * it.
	 */
	private Rect targetRect;


	private boolean showBorder = true;
	private ImageView shadowView;
	private Animator.AnimatorListener restoreListener = new RestoreAnimatorListener(this);
	private Animator.AnimatorListener raiseListener = new RaiseAnimatorListener(this);
	Bitmap cachedBitmap = null;
	private int reserved1 = 0, reserved2 = 0;
	private boolean borderEnabled = true;

	private void setShowBord(boolean show) {
		showBorder = show;
	}

	public void setScaleAnimationDuration(long scaleAnimationDuration) {
		this.scaleAnimationDuration = scaleAnimationDuration;
	}

	public long getScaleAnimationDuration() {
		return scaleAnimationDuration;
	}

	public void setFocusScale(float factor) {
		focusScale = factor;
	}

	public float getFocusScale() {
		return focusScale;
	}

	public FrameLayout(Context context) {
		super(context);
		init();
	}

	public FrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * setP9ngDrawable keeps the resource only if it loads as a NinePatchDrawable; otherwise no
	 * border image is set.
	 */
	private void init() {
		setP9ngDrawable(Utils.getLocalDrawable(getContext(), R.mipmap.interact_focus));
		setChildrenDrawingOrderEnabled(true);
	}

	@Override
	protected void onAttachedToWindow() {
		// A global listener sees focus moves between descendants at any depth, not only between
		// direct children.
		getViewTreeObserver().addOnGlobalFocusChangeListener(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregistering and dropping the rect means a re-attached layout starts with no border and
		// no animator still updating it.
		getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
		focusRect = null;
		clearAnimation();
		cancelAnimations();
	}

	public void setShadowCallback(ShadowCallback callback) {
		shadowCallback = callback;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (getFocusScale() > 1) {
			bringToFront();
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/**
	 * Called when a raise animation ends (true) and when a restore animation starts (false).
	 * Gaining focus brings the layout to front; losing it asks the shadow callback to hide the
	 * shadow. Both branches return early when no callback is set.
	 */
	protected final void notifyFocus(boolean gainFocus) {
		if (gainFocus) {
			bringToFront();
			if (shadowCallback == null) return;
			getLeft();
			getWidth();
			getTop();
			getHeight();
			getWidth();
			getFocusScale();
			getHeight();
			getFocusScale();
		} else {
			if (shadowCallback == null) return;
			shadowCallback.hideShadow();
		}
	}

	@Override
	public final void hideShadow() {
		if (shadowView != null) shadowView.setVisibility(GONE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the border is painted over them.
		super.dispatchDraw(canvas);
		if (!borderEnabled) return;
		if (!showBorder || focusRect == null) return;
		synchronized (focusRect) {
			Rect bounds = focusRect;
			// When the parent implements BorderParent, this layout leaves the border to it.
			if (getParent() == null || !(getParent() instanceof BorderParent)) {
				// A copy is widened so focusRect itself keeps the focused view's exact bounds.
				Rect rect = new Rect(bounds);
				if (p9ngDrawable != null) {
					Rect rect2 = new Rect();
					if (p9ngDrawable instanceof NinePatchDrawable) {
						p9ngDrawable.getPadding(rect2);
					}
					// The nine-patch's padding pushes the image outward. For example, rect
					// (100,50,300,150) with 10 px padding on every side gives bounds
					// (90,40,310,160), so the frame surrounds the view instead of covering its
					// edges.
					rect.left -= rect2.left;
					rect.top -= rect2.top;
					rect.right += rect2.right;
					rect.bottom += rect2.bottom;
					p9ngDrawable.setBounds(rect);
					p9ngDrawable.draw(canvas);
				}
			}
		}
	}

	public void setBorderEnable(boolean enable) {
		borderEnabled = enable;
	}

	private Drawable p9ngDrawable = null;

	/**
	 * Cancels any running move and animates the fraction from 0 to 1; only getAnimatedFraction is
	 * used, so the animated float value does not matter. The arc-tangent interpolator is used when
	 * a fly interpolator has been set or during the first fly-in, and the default interpolator
	 * otherwise.
	 */
	private void runFocusAnimation() {
		cancelAnimations();
		ValueAnimator animator = ValueAnimator.ofFloat(1.0f);
		if (flyInterpolator != null) {
			animator.setInterpolator(new ArcTanInterpolator());
		} else if (animType == 1) {
			animator.setInterpolator(new ArcTanInterpolator());
		}
		animator.addUpdateListener(this);
		// The pair captures the current focusRect object as the start. onAnimationUpdate assigns a
		// new Rect instead of mutating it, so the start stays fixed for the whole run.
		animatorRects.put(animator, new RectPair(focusRect, targetRect));
		animator.removeAllListeners();
		if (flyAnimatorListener != null) {
			animator.addListener(this.flyAnimatorListener);
		}
		animator.setDuration((long) getScaleAnimationDuration()).start();
		targetRect = null;
	}

	public void setP9ngDrawable(Drawable drawable) {
		if (!(drawable instanceof NinePatchDrawable)) return;
		p9ngDrawable = drawable;
	}

	@Override
	public void onGlobalFocusChanged(View oldFocus, View newFocus) {
		// Focus moved outside this layout, so the border is removed and the layout is redrawn
		// without it.
		if (!containsView(this, newFocus)) {
			focusRect = null;
			targetRect = null;
			cancelAnimations();
			postInvalidate();
			return;
		}
		postInvalidate();
		Rect newFocusRect = null;
		// A border is already shown, so it slides from its current rect to the new view's rect.
		if (focusRect != null && !focusRect.isEmpty()) {
			synchronized (focusRect) {
				animType = 0;
				targetRect = computeTargetRect(newFocus);
				runFocusAnimation();
				return;
			}
		}
		if (containsView(this, newFocus)) {
			int width = newFocus.getWidth();
			int height = newFocus.getHeight();
			int[] layoutLocation = new int[2];
			getLocationInWindow(layoutLocation);
			int[] viewLocation = new int[2];
			newFocus.getLocationInWindow(viewLocation);
			// Both locations are in window coordinates, so subtracting gives the view's offset
			// inside this layout. With the layout at (40,100) and a 200x80 view at (140,160), the
			// rect is (100,60,300,140).
			int left = viewLocation[0] - layoutLocation[0];
			int top = viewLocation[1] - layoutLocation[1];
			newFocusRect = new Rect(left, top, left + width, top + height);
		}
		focusRect = newFocusRect;
		// The target equals the start rect here, so the border appears in place at once. animType
		// is set to 1 only so the interpolator choice sees the fly-in, and it is reset right
		// after.
		targetRect = computeTargetRect(newFocus);
		animType = 1;
		runFocusAnimation();
		animType = 0;
	}

	private static final class RectPair {

		/**
		 * Null rects become empty rects, so updates never read a null edge; a missing start
		 * animates from (0,0,0,0).
		 */
		RectPair(Rect start, Rect end) {
			super();
			if (start == null)
				start = new Rect();
			this.start = start;
			if (end == null)
				end = new Rect();
			this.end = end;
		}

		Rect start;
		Rect end;
	}

	private void cancelAnimations() {
		if (animatorRects.size() > 0) {
			// cancel runs listener callbacks, so the loop walks a copy and stays valid if those
			// callbacks change the map.
			for (Animator animator : ((HashMap<Animator, RectPair>) animatorRects.clone()).keySet()) {
				animator.cancel();
			}
			animatorRects.clear();
		}
	}

	private HashMap<Animator, RectPair> animatorRects = new HashMap<Animator, RectPair>();

	/**
	 * Same offset calculation as onGlobalFocusChanged. It returns null for a view outside this
	 * layout, which RectPair later turns into an empty rect.
	 */
	private Rect computeTargetRect(View frontView) {
		if (containsView(this, frontView)) {
			if (frontView instanceof FrameLayout) {
				((FrameLayout) frontView).getFocusScale();
			}
			int width = frontView.getWidth();
			int height = frontView.getHeight();
			int[] layoutLocation = new int[2];
			getLocationInWindow(layoutLocation);
			int[] viewLocation = new int[2];
			frontView.getLocationInWindow(viewLocation);
			int left = viewLocation[0] - layoutLocation[0];
			int top = viewLocation[1] - layoutLocation[1];
			return new Rect(left, top, left + width, top + height);
		} else
			return null;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		try {
			// Animators removed from the map by cancelAnimations return here without moving the
			// border.
			RectPair pair = animatorRects.get(animation);
			if (pair == null) return;
			float fraction = animation.getAnimatedFraction();
			if (focusRect == null) return;
			synchronized (focusRect) {
				Rect newRect = new Rect();
				// Each edge moves linearly by the interpolated fraction: start.left 100, end.left
				// 400 and fraction 0.25 give 100 + 75 = 175.
				newRect.left = pair.start.left + (int) ((pair.end.left - pair.start.left) * fraction);
				newRect.right = pair.start.right + (int) ((pair.end.right - pair.start.right) * fraction);
				newRect.top = pair.start.top + (int) ((pair.end.top - pair.start.top) * fraction);
				newRect.bottom = pair.start.bottom + (int) ((pair.end.bottom - pair.start.bottom) * fraction);
				this.focusRect = newRect;
				this.postInvalidate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Depth-first list of every descendant; vg itself is not included.
	 */
	private ArrayList<View> collectChildViews(ViewGroup vg) {
		if (vg == null) return null;
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < vg.getChildCount(); i++) {
			View v = vg.getChildAt(i);
			if (v instanceof ViewGroup) {
				views.add(v);
				views.addAll(collectChildViews((ViewGroup) v));
			} else {
				views.add(v);
			}
		}
		return views;
	}

	/**
	 * Builds the full descendant list on each call, so the cost grows with the tree size. It
	 * returns false for vg itself and for null arguments.
	 */
	private boolean containsView(ViewGroup vg, View tar) {
		if (vg == null || tar == null) return false;
		ArrayList<View> views = collectChildViews(vg);
		if (views != null) {
			return views.contains(tar);
		}
		return false;
	}

	/**
	 * Added to each new border animator after its other listeners are removed.
	 */
	public void setFlyAnimatorListener(Animator.AnimatorListener flyAnimatorListener) {
		this.flyAnimatorListener = flyAnimatorListener;
	}

	public void setFlyAnimTimeInterpolator(TimeInterpolator mTimeInterpolator) {
		flyInterpolator = mTimeInterpolator;
	}
}
