/*
 * One settings row, parsed from the settings JSON or built for the province list.
 */
package com.brivelia.live.setting;

import java.io.Serializable;

public final class SettingBean implements Serializable {
    public String title;
    public String key = "";
    public String subtitle = "";
    public String iconName = "";
    public String type = "";
    /**
     * The value's type picks the row's behavior: null is a single-choice option, Boolean a toggle,
     * String shown as text.
     */
    public Object value = "";
    public String parentKey = "";
    public String childKey = null;

    @Override
    public final String toString() {
        return "SettingBean[mKey=" + key + ",mIconName=" + iconName + ",mType=" + type + ",mTitle=" + title + ",mValue=" + value + ",mParentKey=" + parentKey + ",mChildKey=" + childKey + "]";
    }
}
