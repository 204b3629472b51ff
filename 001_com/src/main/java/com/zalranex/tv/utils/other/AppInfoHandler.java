package com.zalranex.tv.utils.other;

import android.content.Context;

/**
 * Facts of the host app sent with the ad requests.
 */
public class AppInfoHandler {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
