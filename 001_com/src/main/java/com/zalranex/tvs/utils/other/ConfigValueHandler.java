package com.zalranex.tvs.utils.other;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zalranex.tvs.constants.Constants;

/**
 * Values the host app sets for the SDK in its manifest meta-data.
 */
public class ConfigValueHandler {

	/**
	 * The app's channel (meta-data Constants.KEY_CHANNEL), or "" when none is set.
	 */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(Constants.KEY_CHANNEL) != null) {
				return String.valueOf(info.metaData.get(Constants.KEY_CHANNEL));
			}
		} catch (Exception e) {
			// no meta-data
		}
		return "";
	}
}
