/*
 * Extends an autofit RecyclerView so that every smooth scroll is padded by a margin and a
 * pluggable focus policy can override the platform's focus search. focusSearch first asks the
 * superclass for the next view, then passes that candidate through mFocuseManager when one is set.
 * A policy returns either the candidate or the currently focused view, and returning the focused
 * view keeps focus where it is. Of the three policies, the linear vertical one blocks moves to
 * views outside this list, and blocks moves past the visible range while a scroll is running. The
 * horizontal and vertical policies reject candidates lying off-screen beyond a small tolerance, or
 * lying outside this list on their own axis.
 */
package com.brivelia.live.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;

public class RecyclerView extends com.brivelia.autofitviews.RecyclerView {

    /**
     * Strategy for filtering focus moves: it gets the superclass's candidate (which may be null)
     * and returns the view that should receive focus.
     */
    public abstract static class FocuseManager {
        public abstract View focusSearch(android.support.v7.widget.RecyclerView parent, View focused, View result, int direction);
    }

    private FocuseManager mFocuseManager;

    public static class LinearVerticalFocuseManager extends FocuseManager {

        @Override
        public View focusSearch(android.support.v7.widget.RecyclerView parent, View focused, View result, int direction) {
            // A null candidate means no next view was found, so focus stays on the current view.
            if (result == null) return focused;

            LinearLayoutManager manager =
                    (LinearLayoutManager) parent.getLayoutManager();
            // An item past the last visible position is rejected only while the list is scrolling,
            // so once the list is idle the same move is allowed through.
            if (direction == View.FOCUS_DOWN) {
                if (parent != result.getParent()
                        ||
                        (manager.getPosition(result) > manager.findLastVisibleItemPosition() && parent.getScrollState() != SCROLL_STATE_IDLE)) {
                    return focused;
                }
            } else if (direction == View.FOCUS_UP) {
                if (parent != result.getParent()
                        ||
                        (manager.getPosition(result) < manager.findFirstVisibleItemPosition() && parent.getScrollState() != SCROLL_STATE_IDLE)) {
                    return focused;
                }
            }

            return result;
        }
    }

    public static class HorizontalFocuseManager extends FocuseManager {

        @Override
        public View focusSearch(android.support.v7.widget.RecyclerView parent, View focused, View result, int direction) {

            if (result == null) return focused;

            // Treats a candidate as off the right edge when its left edge is within 10 px of the
            // list width; for a width of 1920, a left of 1910 or more is rejected.
            if (result.getLeft() >= parent.getWidth() - 10) {
                LogUtil.e("big","over right");
                return focused;
            }
            if (result.getRight() < 0) {
                LogUtil.e("big","over left");
                return focused;
            }
            // A candidate from another parent is rejected only for left or right moves, so up and
            // down moves may leave the list.
            if (parent != result.getParent() && (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT)) {
                return focused;
            }
            return result;
        }
    }

    public static class VerticalFocuseManager extends FocuseManager {
        @Override
        public View focusSearch(android.support.v7.widget.RecyclerView parent, View focused, View result, int direction) {

            if (result == null) return focused;

            // The tolerance is 15 units scaled by ScreenParameter.getFitHeight, so partly hidden
            // rows just past either edge still qualify.
            if (result.getTop() >= parent.getHeight() + ScreenParameter.getFitHeight(result.getContext(), 15)) {
                return focused;
            }
            if (result.getBottom() < -ScreenParameter.getFitHeight(result.getContext(), 15)) {
                return focused;
            }
            // A foreign parent is blocked only for up and down moves here, so left and right moves
            // may leave the list.
            if (parent != result.getParent() && (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP)) {
                return focused;
            }
            return result;
        }
    }

    /**
     * Extra pixels added to the magnitude of each non-zero scroll component in smoothScrollBy.
     */
    private int margin = 50;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hold the padded amounts passed to the last smoothScrollBy; values set through the setters
     * are overwritten on the next scroll.
     */
    private int mScroolX, mScroolY;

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

    public void setMargin(int dx) {
        this.margin = dx;
    }

    public int getMargin(){
        return margin;
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        mScroolY = dy;
        mScroolX = dx;
        // The margin pushes each component further in its own direction and leaves zero as zero;
        // with dx=100, dy=-30 and margin 50, the scroll becomes (150, -80).
        if (mScroolX > 0) {
            mScroolX += margin;
        } else if (mScroolX < 0) {
            mScroolX -= margin;
        }
        if (mScroolY > 0) {
            mScroolY += margin;
        } else if (mScroolY < 0) {
            mScroolY -= margin;
        }
        super.smoothScrollBy(mScroolX, mScroolY);
    }

    public void setFocuseManager(FocuseManager focuseManager) {
        mFocuseManager = focuseManager;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The superclass result may be null; the focus manager decides what to do with it.
        View result = super.focusSearch(focused, direction);
        if (mFocuseManager != null) {
            result = mFocuseManager.focusSearch(this, focused, result, direction);
        }

        return result;
    }


}
