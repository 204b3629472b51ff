/*
 * Runs on the UI thread after the date list's layout and marks the item at the recorded position
 * selected; -1 means no item, and notifying is cleared in either case.
 */
package com.brivelia.live.epg;

import android.view.View;

/**
 * Marks the date item at the recorded position as selected.
 */
final class FocusViewRunnable implements Runnable {
    final PostLayoutFocusListener parent;

    FocusViewRunnable(PostLayoutFocusListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        if (parent.position != -1) {
            View target = parent.activity.dateList.getLayoutManager().findViewByPosition(parent.position);
            parent.activity.dateAdapter.updateSelectedView(target);
        }
        parent.activity.notifying = false;
    }
}
