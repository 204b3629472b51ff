package com.zalranex.tv.utils;

import com.brivelia.dev.common.util.LogUtil;

/**
 * Log of the ad SDK, through the app's LogUtil.
 */
public class TvbLog {

	private static final String TAG = "TvbLog";

	public static void e(String msg) {
		LogUtil.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		LogUtil.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		LogUtil.i(tag, msg);
	}
}
