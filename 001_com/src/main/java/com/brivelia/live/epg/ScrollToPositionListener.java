/*
 * First stage of the type-list positioning chain: after the type list is laid out, it scrolls the
 * item at position to listHeight below the top. FocusPositionListener then marks that item
 * selected once the scroll is laid out.
 */
package com.brivelia.live.epg;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

/**
 * Once the type list is laid out, scrolls to the given position and then
 * updates the selected view.
 */
final class ScrollToPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LiveEpgView activity;
    final int position;

    ScrollToPositionListener(LiveEpgView activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onGlobalLayout() {
        activity.typeList.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        RecyclerView.LayoutManager lm = activity.typeList.getLayoutManager();
        LinearLayoutManager linear = (LinearLayoutManager) lm;
        // -1 means there is no position: nothing scrolls and no selection update is queued.
        if (position != -1) {
            linear.scrollToPositionWithOffset(position, activity.listHeight);
            activity.typeList.getViewTreeObserver().addOnGlobalLayoutListener(
                    new FocusPositionListener(this, linear));
        }
    }
}
