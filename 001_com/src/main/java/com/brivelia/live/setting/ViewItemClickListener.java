/*
 * Handles clicks in a SettingView's list: records the clicked row and bean on the view, then acts
 * by the bean's fields. Volume rows do nothing on click. A non-empty childKey opens the sublist, a
 * key with a null value saves the choice and moves the check mark, and a Boolean value is flipped,
 * saved, passed to the controller manager and redrawn.
 */
package com.brivelia.live.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.widget.ToggleButton;
import com.xw.app.main.R;

final class ViewItemClickListener implements AdapterView.OnItemClickListener {
    final SettingView view;

    ViewItemClickListener(SettingView view) {
        this.view = view;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        // Here view is the clicked row and this.view the SettingView.
        this.view.position = position;
        SettingBean bean = this.view.adapter.getItem(this.view.position);
        this.view.selectedBean = bean;
        LogUtil.i(SettingView.TAG, "childKey=" + bean.childKey
                + ",bean.key=" + bean.key
                + ",bean.value=" + bean.value
                + "->type=" + bean.type);
        if (!TextUtils.isEmpty(bean.type) && TextUtils.equals(bean.type, "volume")) {
            return;
        }
        if (!TextUtils.isEmpty(bean.childKey)) {
            // savedPosition lets back and showTopLevel return to this row; navigating false marks
            // the view as inside a sublist, and -1 makes loadList select row 0 unless the province
            // match picks another.
            this.view.savedPosition = this.view.position;
            Bundle bundle = new Bundle();
            bundle.putString("key", bean.childKey);
            this.view.navigating = false;
            this.view.loadList(bundle, true, -1);

        } else if (!TextUtils.isEmpty(bean.key) && bean.value == null) {// 选择项--省份
            SettingPrefs.putString(bean.key, bean.title);
            LogUtil.i(SettingView.TAG, bean.key + "," + bean.title);
            this.view.checkedPosition = position;
            this.view.adapter.notifyDataSetChanged();

        } else if (bean.value != null && bean.value instanceof Boolean) {// 一般菜单项
            boolean isOpen = !((Boolean) bean.value);
            SettingPrefs.putBoolean(bean.key, isOpen);
            String toggleLabel = bean.title + "off";
            if (isOpen) {
                toggleLabel = bean.title + "on";
            }
            // The controller manager is set only by the SettingView constructor that takes one.
            this.view.controllerManager.setSomeVariate(isOpen, bean.key);

            // The toggle is found by id inside the clicked row; if the row has none, the
            // preference and controller are updated but the bean and rows are not redrawn.
            ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.toggle_button);
            if (toggleButton != null) {
                bean.value = isOpen;
                if (isOpen) {
                    toggleButton.setToggleOn();
                } else {
                    toggleButton.setToggleOff();
                }
                this.view.items.get(position).value = isOpen;
                this.view.checkedPosition = position;
                this.view.adapter.notifyDataSetChanged();
            }
        }
    }
}
