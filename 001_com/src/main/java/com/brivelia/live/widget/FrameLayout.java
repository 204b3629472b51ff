/*
 * Container that scales itself up when it gains focus and, while focus is anywhere inside it,
 * draws a nine-patch border that slides from the previously focused descendant's rectangle to the
 * new one. A global focus listener, registered while attached, computes the target rectangle in
 * this view's coordinates, startAnimation pairs it with the current mRect in a PropertyBundle, and
 * each ValueAnimator frame replaces mRect with an interpolated rectangle that dispatchDraw paints
 * over the children. The scale animation's listeners show or hide a shadow through an
 * IShadowWidgetCallback. showShadow implements that callback itself by sizing and placing an
 * ImageView child. mRect, mPenddingRect and mAnimatorMap are shared between the focus listener,
 * the animators and drawing.
 */
package com.brivelia.live.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.brivelia.live.diagnostics.AppUtils;
import com.xw.app.main.R;

import java.util.HashMap;
import java.util.Set;

@SuppressLint("NewApi")
public class FrameLayout extends com.brivelia.autofitviews.FrameLayout implements ValueAnimator.AnimatorUpdateListener,ViewTreeObserver.OnGlobalFocusChangeListener,IShadowWidget,IShadowWidgetCallback {
	
	/**
	 * Default in milliseconds for both the focus-scale animation and the border slide animation.
	 */
	private static final int DEFAULT_SCALE_DURATION =250;
	
	/**
	 * At the default 1.0, checkFocusScaleValid fails, so neither scaling nor the shadow ever
	 * happens.
	 */
	float focusScale = 1.0f;
	long scaleAnimationDuration = DEFAULT_SCALE_DURATION;
	private IShadowWidgetCallback shadowCallback;
	
	
	private ImageView shadowView;
	/**控制边框线是否显示*/
	private boolean showBord =true;

	/**
	 * Private, so showBord only changes through the showBord XML attribute read in the
	 * two-argument constructor.
	 */
	private void setShowBord(boolean showBord) {
		this.showBord = showBord;
	}

	public void setScaleAnimationDuration(long scaleAnimationDuration) {
		this.scaleAnimationDuration = scaleAnimationDuration;
	}

	public long getScaleAnimationDuration() {
		return scaleAnimationDuration;
	}

	public void setFocusScale(float scale) {
		this.focusScale = scale;
	}

	public float getFocusScale() {
		return focusScale;
	}

	/**
	 * Used when shrinking back to 1.0: the shadow is hidden as soon as shrinking starts, so it
	 * never outlives the enlarged size.
	 */
	private Animator.AnimatorListener loseFocusScale = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
			perfomeShdow(false);
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			
			bringToFront();
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}
	};

	/**
	 * Used when growing: the view is raised above its siblings first, and the shadow appears only
	 * after the overshoot has settled at full scale.
	 */
	private Animator.AnimatorListener gainsFocusScale = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
			bringToFront();
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			perfomeShdow(true);
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

	/**
	 * Every constructor calls this after super; setP9ngDrawable keeps the drawable only if it is a
	 * NinePatchDrawable, otherwise no border is drawn.
	 */
	private void init() {
		setP9ngDrawable(AppUtils.getScaledDrawable(getContext(), R.drawable.ic_live_focus9));
		setChildrenDrawingOrderEnabled(true);
	}

	public FrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Only this constructor reads the Widget styleable attributes; views built with the other two
	 * keep scale 1.0, the default duration and showBord true.
	 */
	public FrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Widget);
		final int count = array.getIndexCount();
		for (int i = 0; i < count; i++) {
			final int attr = array.getIndex(i);
			 if (attr == R.styleable.Widget_focusScale) {
					setFocusScale(array.getFloat(attr, 1.0f));
			} else if (attr == R.styleable.Widget_focusScaleDuration) {
					setScaleAnimationDuration(array.getInt(attr, DEFAULT_SCALE_DURATION));
			}else if (attr==R.styleable.Widget_showBord) {
				setShowBord(array.getBoolean(attr, true));
			}
		}
		array.recycle();
		init();
	}

	public FrameLayout(Context context) {
		super(context);
		init();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalFocusChangeListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pairs with the registration in onAttachedToWindow; cancelling both the scale and the
		// slide animations stops callbacks from reaching a detached view.
		getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
		clearAnimation();
		animatorCancel();
	}

	@Override
	public void setShadowCallback(IShadowWidgetCallback callback) {
		this.shadowCallback = callback;
	}

	private boolean checkFocusScaleValid() {
		return getFocusScale() > 1.0f;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		// Scaling happens only when focusScale > 1, but the super call runs in every case, so
		// normal focus handling is kept.
		if (checkFocusScaleValid()) {
			bringToFront();
			performFocusScale(gainFocus);
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	private void performFocusScale(boolean hasFocus) {
		final ViewPropertyAnimator animator = animate();
		if (hasFocus) {
			// Gaining focus uses a strong overshoot (tension 3.8), so the view briefly grows past
			// focusScale before settling; losing focus decelerates back to 1.0.
			animator.setInterpolator(new OvershootInterpolator(3.8f));
			animator.scaleX(getFocusScale()).scaleY(getFocusScale()).
			setDuration(getScaleAnimationDuration()).setListener(gainsFocusScale).start();
		} else {
			animator.setInterpolator(new DecelerateInterpolator());
			animator.scaleX(1.0f).scaleY(1.0f).setDuration(getScaleAnimationDuration())
					.setListener(loseFocusScale).start();
		}
	}
	
	
	
	/**
	 * The shadow centre is given in parent coordinates and its size is the scaled size, e.g. a
	 * 200x100 view at scale 1.1 asks for 220x110.
	 */
	protected void perfomeShdow(boolean hasFocus){
		if (hasFocus) {
			bringToFront();
			if (this.shadowCallback != null) {
				this.shadowCallback.showShadow(null, this.getLeft() + this.getWidth() / 2, this.getTop() + this.getHeight() / 2, (int) (this.getWidth() * this.getFocusScale()), (int) (this.getHeight() * this.getFocusScale()));
			}
		} else {
			if (this.shadowCallback!=null) {
				this.shadowCallback.hideShadow();
			}
		}
	}
	
	/**
	 * Negated nine-patch padding of the shadow drawable, set once when shadowView is created;
	 * being negative, w-(offset<<1) widens the view by the padding on both sides.
	 */
	private int mOffsetX=0;
	private  int mOffsetY=0;
	/**
	 * Bitmap currently shown by shadowView; it is recycled before each replacement.
	 */
	Bitmap temp =null;
	@Override
	public void showShadow(Drawable drawable, int x, int y, int w, int h) {
		// A zero or negative size is ignored; otherwise both sizes are reduced by one pixel.
		if (w <= 0 || h <= 0) {
			return;
		}
		w = w - 1;
		h = h - 1;
		try {
			// Created lazily on the first call and added as a child, then kept invisible until it
			// has been positioned below.
			if (null == shadowView) {
				shadowView = new ImageView(getContext());
				Drawable d = getResources().getDrawable(R.drawable.ic_live_focus9);
				shadowView.setBackgroundDrawable(d);
				if (d != null && d instanceof NinePatchDrawable) {
					Rect rect = new Rect();
					NinePatchDrawable dd = (NinePatchDrawable) d;
				    dd.getPadding(rect);
				    mOffsetX = -rect.top;
				    mOffsetY = -rect.left;
				}
				this.addView(shadowView);
				this.shadowView.setVisibility(View.INVISIBLE);
				
			}
			// An OutOfMemoryError while creating the new bitmap is swallowed, and positioning
			// below still runs.
			if (temp!=null&&!temp.isRecycled()) {
				temp.recycle();
				temp = null;
			}
			
			try {
				temp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
				this.shadowView.setImageBitmap(temp);
			} catch (OutOfMemoryError e) {
			}
			
			
			
			shadowView.getMeasuredWidth();
			
			this.shadowView.invalidate();
			this.shadowView.setVisibility(View.VISIBLE);
			android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) this.shadowView.getLayoutParams();
			// Example: x=300, y=200, w=201 (now 200), h=101 (now 100), offsets -10 give a 220x120
			// view with margins (190, 140), centred on (300, 200).
			lp.width = w-(mOffsetX<<1);
			lp.height = h-(mOffsetY<<1);
			lp.setMargins(x-w/2+mOffsetX,y-h/2+mOffsetY, 0, 0);
			this.shadowView.setLayoutParams(lp);
			// Raised so the shadow draws above the other children.
			this.shadowView.bringToFront();
		} catch (OutOfMemoryError e) {
		}
	}
	
	
	@Override
	public void hideShadow() {
		if (null != this.shadowView) {
			// GONE rather than INVISIBLE, so it takes no layout space; the view and its bitmap are
			// kept for reuse.
			this.shadowView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Border drawable; null means no border is drawn.
	 */
	private Drawable p9ngdrawable = null;
	
	private boolean borderEnable = true;
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The border is painted after the children so it lies over them; it needs borderEnable,
		// showBord and a non-null mRect, locked as onAnimationUpdate does.
		super.dispatchDraw(canvas);
		
		if (isBorderEnable() &&showBord) {
			if (mRect != null) {
				synchronized (mRect) {
					drawBorder(canvas,mRect);
				}
			}
		}
	}
	

	
	public void setBorderEnable(boolean borderEnable) {
		this.borderEnable = borderEnable;
	}
	
	public boolean isBorderEnable() {
		return borderEnable;
	}

	private Rect mRect;
	private Rect mPenddingRect;
	int animationType = 0;
	
	/**
	 * Cancelling first keeps at most one slide alive. The animator's value is unused:
	 * onAnimationUpdate only reads its fraction to move from mRect to mPenddingRect, which is
	 * cleared once captured in the bundle.
	 */
	private void startAnimation(){
		animatorCancel();
		ValueAnimator mAnimator = ValueAnimator.ofFloat(1.0f);
		// animationType 1 is set only for the first rectangle after focus enters this view.
		if (animationType == 1) {
			mAnimator.setInterpolator(new OvershootInterpolator(3.8f));
		}
		
		mAnimator.addUpdateListener(this);
		mAnimatorMap.put(mAnimator, new PropertyBundle(mRect, mPenddingRect));
		mAnimator.setDuration(getScaleAnimationDuration()).start();
		mPenddingRect = null;
	}
	
	public void setP9ngDrawable(Drawable d){
		if (d instanceof NinePatchDrawable) {
			p9ngdrawable = d;
		}
	}
	
	/**
	 * Returns without drawing when the parent is itself an IShadowWidget. Otherwise the bounds
	 * grow outward by the nine-patch padding, e.g. (60,40,100,70) with 8px padding on each side
	 * becomes (52,32,108,78).
	 */
	protected void drawBorder(Canvas canvas,Rect bounds){
		if (getParent()!=null && getParent() instanceof IShadowWidget) {
			return;
		}
		Rect rect = new Rect(bounds);
		if (null != p9ngdrawable) {
			Rect tempRect = new Rect();
			if (p9ngdrawable instanceof NinePatchDrawable) {
				NinePatchDrawable d = (NinePatchDrawable) p9ngdrawable;
				d.getPadding(tempRect);
			}
			rect.left = rect.left - tempRect.left;
			rect.top = rect.top - tempRect.top;
			rect.right = rect.right + tempRect.right;
			rect.bottom = rect.bottom + tempRect.bottom;
			p9ngdrawable.setBounds(rect);
			p9ngdrawable.draw(canvas);
		}
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		// 取 drawable 的长宽
		Rect rect = drawable.getBounds();
		// 取 drawable 的长宽
		int w = rect.right-rect.left;
		int h = rect.bottom-rect.top;

		// 取 drawable 的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
				Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		// 建立对应 bitmap
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		// 建立对应 bitmap 的画布
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		// 把 drawable 内容画到画布中
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	public void onGlobalFocusChanged(View oldFocus, View newFocus) {
		// Focus moved outside this view: the border and any running slide are dropped, and the
		// redraw erases the old border.
		if(!AppUtils.containsView(this, newFocus)) {//在非留焦控件焦点消失时清空队列
			mRect = null;
			mPenddingRect = null;
			animatorCancel();
			postInvalidate();
			return;
		}
		bringToFront();
		postInvalidate();
		// A border already exists, so it slides from its current rectangle to the new focus with
		// the default interpolation.
		if (mRect!=null&&!mRect.isEmpty()) {
			synchronized (mRect) {
				animationType  = 0;
				mPenddingRect = getLocationInTree(newFocus);
				startAnimation();
			}
		}else {
			// First focus inside this view. Both helpers compute the same rectangle in the shown
			// code, so this run starts and ends on it with overshoot; animationType is reset so
			// later moves do not overshoot.
			mRect=getOriginalLocationInTree(newFocus);
			mPenddingRect = getLocationInTree(newFocus);
			animationType = 1;
			startAnimation();
			animationType = 0;
		}
	}
	
	private void animatorCancel() {
		if (mAnimatorMap.size() > 0) {
			// Iterates over a copy, then clears the map; after that, onAnimationUpdate finds no
			// bundle for any cancelled animator and ignores it.
			Set<Animator> keys = ((HashMap<Animator, PropertyBundle>)mAnimatorMap.clone()).keySet();
			for (Animator animator : keys) {
				animator.cancel();
			}
			mAnimatorMap.clear();
		}
	}
	
	/**
	 * Bounds relative to this layout, taken from window coordinates, or null when the view is not
	 * contained. Example: this view at (100,50), a 40x30 child at (160,90) gives
	 * Rect(60,40,100,70).
	 */
	protected Rect getOriginalLocationInTree(View view) {
		if (AppUtils.containsView(this, view)) {
			int w = view.getWidth();
			int h = view.getHeight();
			int[] win_loc = new int[2];
			this.getLocationInWindow(win_loc);
			int[] view_loc = new int[2];
			view.getLocationInWindow(view_loc);
			int x = view_loc[0] - win_loc[0];
			int y = view_loc[1] - win_loc[1];
			Rect r = new Rect(x, y, x + w, y + h);
			return r;
		}
		return null;
	}

	protected Rect getLocationInTree(View view) {
		if (AppUtils.containsView(this, view)) {
			if (view instanceof com.brivelia.live.widget.FrameLayout){
				com.brivelia.live.widget.FrameLayout f = (com.brivelia.live.widget.FrameLayout)view;
				f.getFocusScale();
			} 
			
			int w = view.getWidth();
			int h = view.getHeight();
			int[] win_loc = new int[2];
			this.getLocationInWindow(win_loc);
			int[] view_loc = new int[2];
			view.getLocationInWindow(view_loc);
			int x = view_loc[0] - win_loc[0];
			int y = view_loc[1] - win_loc[1];
			Rect r = new Rect(x, y, x + w, y + h);
			return r;
		}
		return null;
	}
	
	/**
	 * Each running slide animator maps to its start and end rectangles; since startAnimation
	 * cancels before adding, this holds at most one entry.
	 */
	private HashMap<Animator,PropertyBundle> mAnimatorMap = new HashMap<Animator, FrameLayout.PropertyBundle>();
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		try {
			// Frames from animators no longer in the map are ignored.
			PropertyBundle bundle = mAnimatorMap.get(animation);
			if (null == bundle){
				return;
			}
			float fraction = animation.getAnimatedFraction();
		// Once focus has left, mRect is null and frames change nothing; each frame replaces mRect,
		// so the lock object changes every frame.
		if (mRect!=null) {
			synchronized (mRect) {
						mRect = bundle.getRectAnimation(fraction);
						postInvalidate();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Start and end rectangles of one slide; a null is replaced by an empty Rect, so interpolation
	 * never sees null.
	 */
	private static class PropertyBundle{
		Rect currentRect;
		Rect targetRect;
		PropertyBundle(Rect current,Rect target){
			setCurrentRect(current);
			setTargetRect(target);
		}
		void setCurrentRect(Rect r){
			if (null==r) {
				currentRect = new Rect();
			}else {
				currentRect = r;
			}

		}
		void setTargetRect(Rect r){
			if (null==r) {
				targetRect = new Rect();
			}else {
				targetRect = r;
			}

		}
		/**
		 * Each edge is interpolated linearly and truncated to int; e.g. left 0→100 gives 50 at
		 * fraction 0.5, and 120 at an overshoot fraction of 1.2.
		 */
		Rect getRectAnimation(float fraction) {
			Rect r = new Rect();
			r.left = currentRect.left + (int) ((targetRect.left - currentRect.left) * fraction);
			r.right = currentRect.right + (int) ((targetRect.right - currentRect.right) * fraction);
			r.top = currentRect.top + (int) ((targetRect.top - currentRect.top) * fraction);
			r.bottom = currentRect.bottom + (int) ((targetRect.bottom - currentRect.bottom) * fraction);
			return r;
		}
	}
}
