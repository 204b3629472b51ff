package com.brivelia.dev.common.prefs;

/**
 * Another name of SettingPrefs (the "setting" prefs), as pref.PrefUtil.
 */
public class PrefUtil extends com.brivelia.dev.common.pref.PrefUtil {
}
