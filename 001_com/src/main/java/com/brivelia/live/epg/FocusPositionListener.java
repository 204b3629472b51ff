/*
 * Second stage of the type-list scroll chain: after the layout pass that applies the scroll, it
 * finds the view at the scrolled position and marks it selected in the type adapter.
 */
package com.brivelia.live.epg;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * After the scroll has been laid out, marks the view at the position as selected.
 */
final class FocusPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ScrollToPositionListener parent;
    final LinearLayoutManager layoutManager;

    FocusPositionListener(ScrollToPositionListener parent, LinearLayoutManager layoutManager) {
        this.parent = parent;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onGlobalLayout() {
        parent.activity.typeList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // LinearLayoutManager returns null when that position has no attached view, and that null
        // is passed on as is.
        View target = layoutManager.findViewByPosition(parent.position);
        parent.activity.typeAdapter.updateSelectedView(target);
    }
}
