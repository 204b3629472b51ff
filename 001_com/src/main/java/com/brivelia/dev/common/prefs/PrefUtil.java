package com.brivelia.dev.common.prefs;

/**
 * Another name of SettingPrefs (the "setting" prefs).
 */
public class PrefUtil extends SettingPrefs {

    public static String getString(String key) {
        return getString2(key, null);
    }
}
