/*
 * Reacts to a wheel selection change in OptionsController. It restores the previous child's icon
 * from its SettingInfo picture and clears the icon of the newly selected child. It then shows the
 * options for the setting key at that index and stores the index.
 */
package com.brivelia.player.controller;

import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.player.setting.SettingInfo;
import com.brivelia.player.view.SimpleWheelLayout;

/**
 * 左右轮循环滑动控制监听器
 */
final class WheelListener implements SimpleWheelLayout.OnSelectedListener {

    /*package*/ final OptionsController owner;

    /*package*/ WheelListener(OptionsController owner) {
        this.owner = owner;
    }


    @Override
    public final void onSelected(int selected) {
        // A negative selectedIndex means nothing was selected yet, so there is no icon to restore.
        if (owner.selectedIndex >= 0) {
            TextView temp = (TextView) OptionsController.wheelLayout.getChildAt(owner.selectedIndex);
            // Wheel children are in the same order as settingMap's entries, so keyAt(index) gives
            // the setting key for a child.
            SettingInfo settingInfo = owner.settingMap.get(owner.settingMap.keyAt(owner.selectedIndex));

            owner.setIcon(temp,
                    owner.getContext().getResources().getDrawable(settingInfo.getSettingPic()));
        }

        TextView view = (TextView) OptionsController.wheelLayout.getChildAt(selected);

        owner.setIcon(view, null);
        LogUtil.e(OptionsController.TAG, "selected = "
                + selected);

        // For example, selecting index 2 shows the options for settingMap.keyAt(2).
        owner.showOptions(owner.settingMap.keyAt(selected));
        owner.selectedIndex = selected;
    }
}
