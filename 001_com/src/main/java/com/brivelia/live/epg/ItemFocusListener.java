package com.brivelia.live.epg;

import android.view.ViewTreeObserver;

/**
 * Focuses the selected program item if a load is pending, then clears the
 * notifying state.
 */
final class ItemFocusListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ScrollAndRestoreListener parent;

    ItemFocusListener(ScrollAndRestoreListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onGlobalLayout() {
        parent.activity.programList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Focus moves only while a load is pending, and epgLoading is cleared so later passes
        // leave focus alone.
        if (parent.activity.epgLoading) {
            LiveEpgView.focusItemAt(parent.activity.programList, parent.activity.epgAdapter.getSelectedPosition());
            parent.activity.epgLoading = false;
        }
        // Cleared whether or not a load was pending.
        parent.activity.notifying = false;
    }
}
