package com.brivelia.dev.common.sp;

import com.brivelia.dev.common.prefs.SettingPrefs;

/**
 * Another name of SettingPrefs (the "setting" prefs).
 */
public class PreferenceUtil extends SettingPrefs {

    public static String getString(String key) {
        return getString2(key, null);
    }
}
