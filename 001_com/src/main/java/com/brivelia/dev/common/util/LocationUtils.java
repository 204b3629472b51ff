/*
 * Returns location fields by key from SettingPrefs. When a key has no stored value, it starts a
 * SoBundleLoader on BackgroundExecutor and returns the empty result for now. A listener, when
 * given, is called at once only if the value was already stored.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.xw.app.main.R;

public final class LocationUtils {

	/**
	 * Holds the value of the latest lookup for any key; every call overwrites it.
	 */
	public static String cachedValue;

	public static String getCountry() {
		return LocationUtils.getLocationForKey("country", null);
	}

	public static String getCity() {
		return LocationUtils.getLocationForKey("city", null);
	}

	public static String getArea() {
		return LocationUtils.getLocationForKey("area", null);
	}

	public static String getProvince(Context context) {
		return getProvince(context, null);
	}

	public static String getProvince(Context context, SoManagerUtil.PlayParamsListener listener) {
		String province = LocationUtils.getLocationForKey("region", listener);

		// An empty or missing region falls back to the default_province string resource.
		return TextUtils.isEmpty(province) ? context.getString(R.string.default_province) : province;
	}

	public static String getIsp() {
		return LocationUtils.getLocationForKey("isp", null);
	}

	public static String getIp() {
		return LocationUtils.getLocationForKey("ip", null);
	}

	/**
	 * Synchronized on the class so concurrent callers cannot interleave the write and the return
	 * of cachedValue.
	 */
	private synchronized static String getLocationForKey(String key, SoManagerUtil.PlayParamsListener loadListener) {
		cachedValue = SettingPrefs.getString2(key, null);
		if (TextUtils.isEmpty(cachedValue)) {
			SoBundleLoader bundleLoader = new SoBundleLoader(key, loadListener);
			BackgroundExecutor.execute2(bundleLoader);
		} else if (null != loadListener) {
			loadListener.onLoaded();
		}
		return cachedValue;
	}
}
