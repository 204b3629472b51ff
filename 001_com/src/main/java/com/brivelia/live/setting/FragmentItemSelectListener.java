/*
 * Tracks the focused row of a SettingFragment's list and moves the highlight overlay onto it;
 * losing the selection hides the overlay.
 */
package com.brivelia.live.setting;

import android.view.View;
import android.widget.AdapterView;

import com.brivelia.dev.common.prefs.SettingPrefs;

final class FragmentItemSelectListener implements AdapterView.OnItemSelectedListener {
    final SettingFragment fragment;

    FragmentItemSelectListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View selectedView,
                                     int position, long id) {
        // Events are ignored unless the list has focus and a row view exists, so selection changes
        // while the list is unfocused leave the overlay where it is.
        if (parent == null || !parent.hasFocus() || selectedView == null)
            return;
        fragment.position = position;
        if (fragment.position < 0)
            return;
        SettingBean bean = fragment.adapter.getItem(fragment.position);
        fragment.selectedItem = bean;
        int[] location = new int[2];
        selectedView.getLocationOnScreen(location);
        // On the top-level list the province row's value is refreshed from preferences so it shows
        // the latest saved choice.
        if (bean.key.equals("province") && bean.parentKey.equals("setting_top")) {
            bean.value = SettingPrefs.getString2("province", "北京");
        }
        // The first placement sizes the overlay from the row's measured width and height; once
        // initialized or visible, it only moves to the row's screen position.
        if (!fragment.flyInitialized && !fragment.moveLayout.isShown()) {
            fragment.initFlyLocation(selectedView.getMeasuredWidth(),
                    selectedView.getMeasuredHeight(), location[0], location[1]);
        } else {
            fragment.moveToPosition(location[0], location[1]);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        fragment.moveLayout.setVisibility(View.INVISIBLE);
    }
}
