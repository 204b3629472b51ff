/*
 * Runs 200 ms after the container's first layout. It refreshes progress, then selects the tagged
 * view and asks it to take focus, showing the seek icon if the view did not get focus. It records
 * the view's index in focusViews and then calls the view's focus listener directly with true.
 */
package com.brivelia.player.controller;

import android.view.View;

import com.brivelia.dev.common.util.ListUtils;

final class FocusRunnable implements Runnable {
    final ContainerLayoutListener listener;
    final View view;

    FocusRunnable(ContainerLayoutListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void run() {
        PlayerBase.updateProgress(listener.playerBase);
        this.view.setSelected(true);
        this.view.requestFocus();
        if (!this.view.isFocused()) {
            PlayerBase.showSeekIcon(listener.playerBase);
        }
        if (!ListUtils.isEmpty(this.listener.playerBase.focusViews)) {
            // indexOf gives -1 when the view is not in focusViews.
            listener.playerBase.focusIndex = this.listener.playerBase.focusViews.indexOf(this.view);
        }
        // The view must already have an OnFocusChangeListener. The call runs the focus handling
        // even if requestFocus did not move focus.
        this.view.getOnFocusChangeListener().onFocusChange(this.view, true);
    }
}
