/*
 * One-shot layout callback that places a SettingFragment's highlight overlay on the list's
 * selected row once layout has run and screen positions and measured sizes are valid.
 */
package com.brivelia.live.setting;

import android.view.View;
import android.view.ViewTreeObserver;

final class FragmentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SettingFragment fragment;

    FragmentLayoutListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed first so later layout passes do not move the overlay again.
        fragment.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        View selectedView = fragment.listView.getSelectedView();
        if (selectedView != null) {
            int[] location = new int[2];
            selectedView.getLocationOnScreen(location);
            // Same rule as the selection listener: size and place it on first use, otherwise only
            // move it.
            if (fragment.flyInitialized || fragment.moveLayout.isShown()) {
                fragment.moveToPosition(location[0], location[1]);
            } else {
                fragment.initFlyLocation(selectedView.getMeasuredWidth(),
                        selectedView.getMeasuredHeight(), location[0],
                        location[1]);
            }
        }
    }
}
