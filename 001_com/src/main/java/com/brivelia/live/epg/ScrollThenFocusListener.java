/*
 * First stage of the channel-list positioning chain: it scrolls the channel at position to
 * listHeight below the top. FocusRestoreListener finishes the work in the next layout pass and
 * uses focusAfter to decide whether the selected channel takes focus.
 */
package com.brivelia.live.epg;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

/**
 * 初始化频道列表定位
 * Scrolls the channel list to the given position; the next layout pass
 * restores focus.
 */
final class ScrollThenFocusListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LiveEpgView activity;
    final int position;
    final boolean focusAfter;

    ScrollThenFocusListener(LiveEpgView activity, int position, boolean focusAfter) {
        this.activity = activity;
        this.position = position;
        this.focusAfter = focusAfter;
    }

    @Override
    public final void onGlobalLayout() {
        activity.channelList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        RecyclerView.LayoutManager lm = activity.channelList.getLayoutManager();
        // The cast assumes the channel list uses a LinearLayoutManager or a subclass; any other
        // manager throws here.
        LinearLayoutManager linear = (LinearLayoutManager) lm;
        linear.scrollToPositionWithOffset(position, activity.listHeight);
        activity.channelList.getViewTreeObserver()
                .addOnGlobalLayoutListener(new FocusRestoreListener(this));
    }
}
