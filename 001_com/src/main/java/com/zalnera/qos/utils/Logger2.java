package com.zalnera.qos.utils;

import com.brivelia.dev.common.util.LogUtil;

// The qos utilities' error log, through the project's log helper.
public class Logger2 {

	private static final String TAG = "qos";

	public static void error(String msg) {
		LogUtil.e(TAG, msg);
	}

	public static void error(String msg, Throwable e) {
		LogUtil.e(TAG, msg + "\n" + android.util.Log.getStackTraceString(e));
	}
}
