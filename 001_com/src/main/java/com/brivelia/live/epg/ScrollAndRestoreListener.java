/*
 * First stage of the program-list positioning chain: once the list is laid out, it scrolls the
 * target item to listHeight pixels below the list's top and then hands off to ItemFocusListener.
 */
package com.brivelia.live.epg;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

/**
 * 初始化EPG列表定位
 * Scrolls the program list to the given position; the next layout pass
 * focuses the selected item.
 */
final class ScrollAndRestoreListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LiveEpgView activity;
    final int position;

    ScrollAndRestoreListener(LiveEpgView activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onGlobalLayout() {
        activity.programList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        RecyclerView.LayoutManager lm = activity.programList.getLayoutManager();
        LinearLayoutManager linear = (LinearLayoutManager) lm;
        linear.scrollToPositionWithOffset(position, activity.listHeight);
        // The scroll takes effect only in a later layout pass, so focusing waits for the next
        // callback, when the item's view exists.
        activity.programList.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ItemFocusListener(this));
    }
}
