/*
 * Records the focused row and its bean on a SettingView for key handling, ignoring events while
 * the list lacks focus or has no row view; losing the selection hides the overlay.
 */
package com.brivelia.live.setting;

import android.view.View;
import android.widget.AdapterView;

final class ViewItemSelectListener implements AdapterView.OnItemSelectedListener {
    final SettingView view;

    ViewItemSelectListener(SettingView view) {
        this.view = view;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View selectedView,
                                     int position, long id) {
        if (parent == null || !parent.hasFocus() || selectedView == null)
            return;
        view.position = position;
        // A negative position leaves the earlier selectedView and selectedBean in place.
        if (view.position < 0)
            return;
        view.selectedView = selectedView;
        SettingBean bean = view.adapter.getItem(view.position);
        view.selectedBean = bean;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        view.moveLayout.setVisibility(View.INVISIBLE);
    }
}
