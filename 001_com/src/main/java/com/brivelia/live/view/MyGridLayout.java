/*
 * Lays out adapter-supplied views as a centred grid of fixed-size cells for focus-driven
 * navigation. setAdapter creates the children, tags each with its index and registers this class
 * as their click and focus listener. onFocusChange marks the focused child as selected and records
 * it in current. When scaling is on, a focus animation requests a new layout, so onLayout gives
 * that child the larger scaled size around its cell, and getChildDrawingOrder draws it last so it
 * stays on top. onMeasure must run before onLayout because it sets the count field that layout
 * uses.
 */
package com.brivelia.live.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.brivelia.autofitviews.FrameLayout;
import com.brivelia.dev.common.util.ScreenParameter;
import com.xw.app.main.R;

public class MyGridLayout extends FrameLayout implements View.OnClickListener,
		View.OnFocusChangeListener {
	private final String TAG = "MyGridLayout";
	private AnimatorSet mAniset;

	public interface GridAdatper {

		View getView(int postion);

		int getCount();
	}

	public static final int DURATION_ANI = 250;
	private int mMaxChildWidth = 0;
	private int mMaxChildHeight = 0;
	private int marginHorizontal = 2;
	private int marginVertical = 2;
	private int colums = 2;

	private int count = 0;
	/**
	 * Index of the last focused child, or -1 when there is none; it is not cleared when focus is
	 * lost.
	 */
	private int current = -1;
	private int childWidth;
	private int childHeight;
	private int childScaleWidth;
	private int childScaleHeight;
	private int beginTop;
	private GridAdatper adapter;
	private boolean isAni;
	/**
	 * Notified of gain and loss of focus; it is package-visible and can also be set through
	 * setOnFocuseChangeListener.
	 */
	OnFocuseChangeListener mOnFocuseChangeListener;
	private OnItemClickListener mOnItemClickListener;
	private float scaleSize = 1.25f;
	/**
	 * When false, every child is laid out at the normal cell size and no focus animation runs.
	 */
	private boolean mScale = false;

	public MyGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Without attributes the fields keep their raw defaults of 2 columns, margins of 2 and
		// cell sizes of 0, and these are not passed through ScreenParameter.getFitSize.
		if (attrs != null) {
			TypedArray ta = getContext().obtainStyledAttributes(attrs,
					R.styleable.MyGridLayout);

			colums = ta.getInteger(R.styleable.MyGridLayout_numColumns, 2);
			setChildMarginHorizontal(ta.getDimensionPixelSize(
					R.styleable.MyGridLayout_childMarginHorizontal, 2));
			setChildMarginVertical(ta.getDimensionPixelSize(
					R.styleable.MyGridLayout_childMarginVertical, 2));
			setChildWidth(ta.getDimensionPixelSize(
					R.styleable.MyGridLayout_childWidth, 0));
			setChildHeight(ta.getDimensionPixelSize(
					R.styleable.MyGridLayout_childHeight, 0));
			setChildScaleWidth(ta.getDimensionPixelSize(
					R.styleable.MyGridLayout_childScaleWidth, 0));
			setChildScaleHeight(ta.getDimensionPixelSize(
					R.styleable.MyGridLayout_childScaleHeight, 0));
			setIsAni(ta.getBoolean(R.styleable.MyGridLayout_isAni, true));
			// The default top offset is half the extra height of a scaled cell, which leaves room
			// for an enlarged first row. It is computed from the already converted heights.
			setChildBeginTop(ta.getDimensionPixelSize(
					R.styleable.MyGridLayout_childBeginTop,
					(childScaleHeight - childHeight) / 2));
			ta.recycle();
		}
		setChildrenDrawingOrderEnabled(true);

	}

	public MyGridLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyGridLayout(Context context) {
		this(context, null);
	}

	public void setNumColumns(int colums) {
		this.colums = colums;
	}

	/**
	 * Each setter of this kind stores its value after passing it through
	 * ScreenParameter.getFitSize.
	 */
	public void setChildMarginHorizontal(int marginHorizontal) {
		this.marginHorizontal = ScreenParameter.getFitSize(getContext(),
				marginHorizontal);
	}

	public void setChildMarginVertical(int marginVertical) {
		this.marginVertical = ScreenParameter.getFitSize(getContext(), marginVertical);
	}

	public void setChildWidth(int width) {
		this.childWidth = ScreenParameter.getFitSize(getContext(), width);
	}

	public void setChildHeight(int height) {
		this.childHeight = ScreenParameter.getFitSize(getContext(), height);
	}

	public void setChildScaleWidth(int width) {
		this.childScaleWidth = ScreenParameter.getFitSize(getContext(), width);
	}

	public void setChildScaleHeight(int height) {
		this.childScaleHeight = ScreenParameter.getFitSize(getContext(), height);
	}

	public void setChildBeginTop(int beginTop) {
		this.beginTop = ScreenParameter.getFitSize(getContext(), beginTop);
	}

	public void setIsAni(boolean isAni) {
		this.isAni = isAni;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		mMaxChildWidth = 0;
		mMaxChildHeight = 0;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Children are measured with no limit, but within the parent's given size, so their
		// natural size is known. The grid itself then reports the largest child width and height.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.UNSPECIFIED);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(heightMeasureSpec),
				MeasureSpec.UNSPECIFIED);
		count = getChildCount();

		if (count == 0) {

			super.onMeasure(childWidthSpec, childHeightSpec);
		} else {
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() != View.GONE) {
					child.measure(childWidthSpec, childHeightSpec);
					mMaxChildWidth = Math.max(mMaxChildWidth,
							child.getMeasuredWidth());
					mMaxChildHeight = Math.max(mMaxChildHeight,
							child.getMeasuredHeight());
				}
			}

			setMeasuredDimension(
					resolveSize(mMaxChildWidth, widthMeasureSpec),
					resolveSize(mMaxChildHeight, heightMeasureSpec));
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int myWidth = r - l;
		// Rounds the row count up; for example, 5 children in 2 columns give 3 rows. count comes
		// from the last onMeasure.
		int rows = count % colums == 0 ? count / colums : count / colums + 1;
		if (count == 0)
			return;
		// Centres the row of cells horizontally; for example, a width of 1000, cells of 300, 2
		// columns and a margin of 20 give (1000 - 620) / 2 = 190.
		int beginLeft = (myWidth - (childWidth * colums + marginHorizontal
				* (colums - 1))) / 2;
		int realTop = beginTop;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < colums; j++) {
				View child = getChildAt(i * colums + j);
				// A short last row ends the layout here, because there is no child at that index.
				if (child == null)
					return;
				int realLeft = beginLeft + j * childWidth + j
						* marginHorizontal;
				// Reads as (not focused and not selected) or scaling off; either case uses the
				// normal cell size.
				if (!child.isFocused() && !child.isSelected() || !mScale) {

					if (childWidth != child.getMeasuredWidth()
							|| childHeight != child.getMeasuredHeight()) {
						// Re-measures only when the size differs, so a child that was just shrunk
						// back gets exact cell dimensions.
						child.measure(
								MeasureSpec.makeMeasureSpec(childWidth,
										MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(childHeight,
										MeasureSpec.EXACTLY));
					}

					child.layout(realLeft, realTop, realLeft + childWidth,
							realTop + childHeight);
				} else {
					child.measure(
							MeasureSpec.makeMeasureSpec(childScaleWidth,
									MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(childScaleHeight,
									MeasureSpec.EXACTLY));
					// Grows the child equally on each side of its cell; for example, a width of
					// 300 and a scaled width of 360 extend it by 30 to the left and 30 to the
					// right.
					int diffWidth = childScaleWidth - childWidth;
					int diffHeight = childScaleHeight - childHeight;
					int realDiffWidth = diffWidth / 2;
					int realDiffHeight = diffHeight / 2;
					child.layout(realLeft - realDiffWidth, realTop
							- realDiffHeight, realLeft + childWidth
							+ realDiffWidth, realTop + childHeight
							+ realDiffHeight);
				}

			}

			realTop += childHeight + marginVertical;
		}

	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// the current child is drawn last so it stays on top
		if (current == -1)
			return i;
		else {
			// Moves current to the last draw slot and shifts the later ones back by one; for
			// example, with 4 children and current 1 the order is 0, 2, 3, 1.
			if (i == childCount - 1) {
				return current;
			}
			if (i >= current) {
				return i + 1;
			}
		}

		return i;
	}

	/**
	 * Adds the new views before removing the old ones, so the new views sit after the old ones
	 * until removeViews(0, oldCount) drops the old ones. Each view's tag holds its adapter index,
	 * which onClick and onFocusChange read back as an Integer.
	 */
	public void setAdapter(GridAdatper gridAdatper) {
		current = -1;
		int oldCount = getChildCount();
		this.adapter = gridAdatper;
		int count = gridAdatper.getCount();
		for (int i = 0; i < count; i++) {
			View v = gridAdatper.getView(i);
			v.setTag(i);
			v.setOnFocusChangeListener(this);
			v.setOnClickListener(this);
			addView(v);

		}
		if (oldCount > 0)
			removeViews(0, oldCount);
	}

	@Override
	public void onClick(final View v) {
		// The adapter index sent to the listener comes from the tag set in setAdapter.
		v.setPressed(true);
		if (mOnItemClickListener != null)
			mOnItemClickListener.onItemClick(v, (Integer) v.getTag());

	}

	/**
	 * Scales the view from 0.9 to 1.0 over DURATION_ANI ms. The start callback requests a layout
	 * so that onLayout applies the scaled cell size to the now-selected child.
	 */
	protected void animateGetFocus(final View v) {

		ObjectAnimator animatorX = ObjectAnimator.ofFloat(v, "scaleX",
				0.9f, 1.0f);

		ObjectAnimator animatorY = ObjectAnimator.ofFloat(v, "scaleY",
				0.9f, 1.0f);

		mAniset = new AnimatorSet();
		mAniset.setInterpolator(new DecelerateInterpolator());
		mAniset.setDuration(DURATION_ANI);
		mAniset.playTogether(animatorX, animatorY);
		mAniset.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				requestLayout();
				invalidate();
				if (mOnFocuseChangeListener != null) {
					mOnFocuseChangeListener.onGainFocus(v);
				}
				
				// In touch mode, gaining focus also fires the click.
				if(v.isInTouchMode()){
					v.performClick();
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// If focus was lost while the animation ran, the view is shrunk back now.
				if(!v.isFocused()){
					animateLoseFocus(v);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		mAniset.start();

	}

	protected void animateLoseFocus(final View v) {

		if (mOnFocuseChangeListener != null) {
			mOnFocuseChangeListener.onLoseFocus(v);
		}

		// A zero-duration animation resets scaleX and scaleY to 1.0 at once.
		if (mScale) {
			ObjectAnimator animatorX = ObjectAnimator.ofFloat(v,
					"scaleX", scaleSize, 1.0f);

			ObjectAnimator animatorY = ObjectAnimator.ofFloat(v,
					"scaleY", scaleSize, 1.0f);
			AnimatorSet aniset = new AnimatorSet();
			aniset.setDuration(0);
			aniset.playTogether(animatorX, animatorY);
			aniset.start();
		}
	}

	public void setScaleAble(boolean scale) {
		mScale = scale;
	}

	@Override
	public void onFocusChange(final View v, boolean hasFocus) {
		// The selected state feeds the scaled branch in onLayout.
		v.setSelected(hasFocus);
		if (!hasFocus) {
			v.clearAnimation();
			animateLoseFocus(v);
		}

		if (hasFocus) {
			if (mScale) {
				animateGetFocus(v);
			}
			// Records which child getChildDrawingOrder draws last; this happens whether or not
			// scaling is on.
			this.current = (Integer) v.getTag();
		}
	}

	public interface OnFocuseChangeListener {
		public void onGainFocus(View v);

		public void onLoseFocus(View v);
	}

	public void setOnFocuseChangeListener(
			OnFocuseChangeListener onFocuseChangeListener) {
		this.mOnFocuseChangeListener = onFocuseChangeListener;
	}

	public interface OnItemClickListener {
		public void onItemClick(View v, int index);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	public GridAdatper getAdapter() {
		return adapter;
	}

	public void setChildFocuseable(boolean focuseable) {
		if (focuseable) {
			// FOCUS_BLOCK_DESCENDANTS stops children from taking focus, so onFocusChange no longer
			// fires for them.
			this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		} else {
			this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		}

	}

	public void clearChild() {
		removeAllViews();
	}
}
