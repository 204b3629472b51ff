/*
 * Second stage of the channel-list scroll chain: after the scrolled layout settles, it re-enables
 * focus inside the lists, optionally focuses the selected channel and shows its favourite hint,
 * and ends the notifying state.
 */
package com.brivelia.live.epg;

import android.view.View;
import android.view.ViewTreeObserver;

import com.brivelia.live.db.Channel;

/**
 * Re-enables descendant focus on the lists and optionally focuses the
 * selected channel once the channel list has settled.
 */
final class FocusRestoreListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ScrollThenFocusListener parent;

    FocusRestoreListener(ScrollThenFocusListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onGlobalLayout() {
        parent.activity.channelList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // 0x00040000 is ViewGroup.FOCUS_AFTER_DESCENDANTS, which lets child items take focus
        // again.
        parent.activity.channelList.setDescendantFocusability(0x00040000);
        if (parent.focusAfter) {
            int selected = parent.activity.channelAdapter.getSelectedPosition();
            View available = LiveEpgView.focusItemAt(parent.activity.channelList, selected);
            Channel available2 = parent.activity.channelAdapter.getChannel(selected);
            parent.activity.showFavHint(available, available2);
        }
        // The other three lists are restored and notifying is cleared only when both typeList and
        // channelList exist; otherwise notifying stays set.
        if (parent.activity.typeList != null && parent.activity.channelList != null) {
            parent.activity.typeList.setDescendantFocusability(0x00040000);
            parent.activity.programList.setDescendantFocusability(0x00040000);
            parent.activity.dateList.setDescendantFocusability(0x00040000);
            parent.activity.notifying = false;
        }
    }
}
