/*
 * Keeps SettingBean values in step when a toggle in a SettingFragment row flips: the bean in the
 * button's tag takes the new state, then the first row whose subtitle equals that bean's title
 * gets the same value.
 */
package com.brivelia.live.setting;

import com.brivelia.live.widget.ToggleButton;

final class FragmentToggleListener implements ToggleButton.OnToggleListener {
    final SettingFragment.SettingAdapter adapter;

    FragmentToggleListener(SettingFragment.SettingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onToggleSatteChanged(ToggleButton button, boolean on) {
        if (button.getTag() != null && button.getTag() instanceof SettingBean) {
            SettingBean bean = (SettingBean) button.getTag();
            bean.value = on;
            // Only the first matching row is updated; the loop ends there.
            for (int i = 0; i < adapter.fragment.adapter.getCount(); i++) {
                SettingBean _bean = adapter.fragment.adapter.getItem(i);
                if (_bean.subtitle.equals(bean.title)) {
                    _bean.value = bean.value;
                    return;
                }
            }
        }

    }

}
