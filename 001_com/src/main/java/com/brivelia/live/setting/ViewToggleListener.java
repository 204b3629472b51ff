/*
 * Reacts to a toggle flipped directly in a SettingView row: the bean in the button's tag takes the
 * new state, which is saved to preferences, then the first row whose subtitle equals that bean's
 * title gets the same value.
 */
package com.brivelia.live.setting;

import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.live.widget.ToggleButton;

final class ViewToggleListener implements ToggleButton.OnToggleListener {
    final SettingView.SettingAdapter adapter;

    ViewToggleListener(SettingView.SettingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onToggleSatteChanged(ToggleButton button, boolean on) {
        if (button.getTag() != null && button.getTag() instanceof SettingBean) {
            SettingBean bean = (SettingBean) button.getTag();
            bean.value = on;
            SettingPrefs.putBoolean(bean.key, on);
            int count = adapter.view.adapter.getCount();
            // Only the first matching row is updated; the loop ends there.
            for (int i = 0; i < count; i++) {
                SettingBean cBean = adapter.view.adapter.getItem(i);
                if (cBean.subtitle.equals(bean.title)) {
                    cBean.value = bean.value;
                    return;
                }
            }
        }

    }

}
