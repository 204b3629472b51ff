package com.brivelia.dev.common.sp;

import com.brivelia.dev.common.pref.PrefUtil;

/**
 * Another name of SettingPrefs (the "setting" prefs), as pref.PrefUtil.
 */
public class PreferenceUtil extends PrefUtil {
}
