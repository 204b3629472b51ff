/*
 * Handles item clicks in a SettingFragment's list: records the clicked position and bean on the
 * fragment, then branches on the bean's fields. A non-empty childKey opens that sublist, a key
 * with a null value is a single-choice option saved as a string, and a Boolean value is a toggle
 * that is flipped and saved.
 */
package com.brivelia.live.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.widget.ToggleButton;

final class FragmentItemClickListener implements AdapterView.OnItemClickListener {
    final SettingFragment fragment;

    FragmentItemClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        fragment.position = position;
        SettingBean bean = fragment.adapter.getItem(fragment.position);
        fragment.selectedItem = bean;
        LogUtil.i("childKey=" + bean.childKey
                + ",bean.key=" + bean.key
                + ",bean.value=" + bean.value);
        // childKey is checked first, so a row with a child list is never handled as an option or
        // toggle; its position is kept in selectedPosition before the list is replaced.
        if (!TextUtils.isEmpty(bean.childKey)) {
            fragment.selectedPosition = fragment.position;
            Bundle bundle = new Bundle();
            bundle.putString("key", bean.childKey);
            fragment.loadList(bundle);

        } else if (!TextUtils.isEmpty(bean.key) && bean.value == null) {// 选择项--省份
            SettingPrefs.putString(bean.key, bean.title);
            LogUtil.i(bean.key + "," + bean.title);
            fragment.provinceIndex = position;
            fragment.adapter.notifyDataSetChanged();
        } else if (bean.value != null && bean.value instanceof Boolean) {// 一般菜单项
            boolean isOpen = !((Boolean) bean.value);
            SettingPrefs.putBoolean(bean.key, isOpen);

            // The toggle is looked up by its tag, which must be this bean; when none is found the
            // preference is still saved but bean.value keeps its old state.
            ToggleButton toggleButton = (ToggleButton) view.findViewWithTag(bean);
            if (toggleButton != null) {
                bean.value = isOpen;
                if (isOpen) {
                    toggleButton.setToggleOn();
                } else {
                    toggleButton.setToggleOff();
                }
            }
        }
    }
}
