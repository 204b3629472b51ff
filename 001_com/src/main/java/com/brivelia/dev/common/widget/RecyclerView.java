/*
 * A RecyclerView that widens every smooth scroll by a margin and lets a pluggable FocuseManager
 * override the focus target found by the normal search. smoothScrollBy records the adjusted
 * distances, readable through getDx and getDy, before passing them on. focusSearch asks the parent
 * class for a candidate and, when a manager is set, returns whatever the manager chooses. The
 * managers keep focus on the current view when the candidate is missing, lies outside the visible
 * area, or, for moves along their axis, is not a direct child of the list.
 */
package com.brivelia.dev.common.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;

public class RecyclerView extends com.brivelia.autofitviews.RecyclerView {
	private int mScroolX;
	private int mScroolY;

	/**
	 * Extra pixels added to each non-zero scroll distance, in the direction away from zero.
	 */
	private int margin = 50;

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getDx() {
		return mScroolX;
	}

	public void setDx(int dx) {
		this.mScroolX = dx;
	}

	public int getDy() {
		return mScroolY;
	}

	public void setDy(int dy) {
		this.mScroolY = dy;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public int getMargin() {
		return margin;
	}

	/**
	 * e.g. with margin 50, dx 120 becomes 170, dx -120 becomes -170, and 0 stays 0; the same rule
	 * applies to dy.
	 */
	@Override
	public void smoothScrollBy(int dx, int dy) {
		this.mScroolY = dy;
		this.mScroolX = dx;
		if (this.mScroolX > 0) {
			this.mScroolX = this.mScroolX + margin;
		} else if (this.mScroolX < 0) {
			this.mScroolX = this.mScroolX - margin;
		}
		if (this.mScroolY > 0) {
			this.mScroolY = this.mScroolY + margin;
		} else if (this.mScroolY < 0) {
			this.mScroolY = this.mScroolY - margin;
		}
		super.smoothScrollBy(this.mScroolX, this.mScroolY);
	}

	private FocuseManager mFocuseManager;

	public void setFocuseManager(FocuseManager focusPadding) {
		this.mFocuseManager = focusPadding;
	}

	@Override
	public View focusSearch(View focused, int direction) {
		View candidate = super.focusSearch(focused, direction);
		if (mFocuseManager != null)
			return mFocuseManager
					.focusSearch(this, focused, candidate, direction);
		return candidate;
	}

	/**
	 * Receives the list, the focused view and the normal candidate, and returns the view to focus;
	 * returning focused keeps focus where it is.
	 */
	public static abstract class FocuseManager {
		public abstract View focusSearch(android.support.v7.widget.RecyclerView parent, View focused,
				View findChildByPosition, int direction);
	}

	public static class VerticalFocuseManager extends FocuseManager {

		@Override
		public View focusSearch(android.support.v7.widget.RecyclerView parent, View focused,
				View child, int direction) {
			if (child == null)
				return focused;
			// Refuses a candidate whose top lies at or below the list bottom plus a fitted 15 px
			// slack, or whose bottom lies more than that slack above the top.
			if (child.getTop() >= parent.getHeight()
					+ ScreenParameter.getFitHeight(child.getContext(), 15)) {
				return focused;// drop over bottom
			}
			if (child.getBottom() < -ScreenParameter.getFitHeight(
					child.getContext(), 15)) {
				return focused;// drop over top
			}

			// For up and down moves, a candidate that is not a direct child of this list is
			// refused, so focus cannot leave the list vertically.
			if (parent != child.getParent()
					&& (direction == FOCUS_UP || direction == FOCUS_DOWN)) {
				return focused;
			}
			return child;
		}

	}

	public static class HorizontalFocuseManager extends FocuseManager {

		@Override
		public View focusSearch(android.support.v7.widget.RecyclerView parent, View focused, View child,
				int direction) {
			if (child == null)
				return focused;
			// The horizontal bounds use a fixed 10 px inset on the right and none on the left.
			if (child.getLeft() >= parent.getWidth() - 10) {
				LogUtil.e("big", "over right");
				return focused;// drop over right
			}
			if (child.getRight() < 0) {
				LogUtil.e("big", "over left");
				return focused;// drop over left
			}

			if (parent != child.getParent()
					&& (direction == FOCUS_LEFT || direction == FOCUS_RIGHT)) {
				return focused;
			}
			return child;
		}

	}

	public static class LinearVerticalFocuseManager extends FocuseManager {

		@Override
		public View focusSearch(android.support.v7.widget.RecyclerView parent, View focused, View child,
				int direction) {
			if (child == null)
				return focused;

			// Requires a LinearLayoutManager; any other layout manager throws ClassCastException
			// here.
			LinearLayoutManager manager = (LinearLayoutManager) parent
					.getLayoutManager();

			// Moving down, a candidate past the last visible position is refused only while the
			// list is still scrolling; one outside the list is always refused. Left and right
			// moves pass the candidate through unchecked.
			if (direction == FOCUS_DOWN) {
				if (parent != child.getParent()
						|| (manager.getPosition(child) > manager
								.findLastVisibleItemPosition() && parent
								.getScrollState() != RecyclerView.SCROLL_STATE_IDLE))
					return focused;
			} else if (direction == FOCUS_UP) {
				if (parent != child.getParent()
						|| (manager.getPosition(child) < manager
								.findFirstVisibleItemPosition() && parent
								.getScrollState() != RecyclerView.SCROLL_STATE_IDLE))
					return focused;
			}

			return child;
		}
	}

}
