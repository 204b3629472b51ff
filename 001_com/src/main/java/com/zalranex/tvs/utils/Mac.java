package com.zalranex.tvs.utils;

import android.content.Context;

import com.zalranex.tvs.utils.other.PhoneInfoHandler;

/**
 * The device's MAC address as the report of TianChengUtil sends it.
 */
public class Mac {

	public static String getMAC(Context context) {
		return PhoneInfoHandler.getMAC(context);
	}
}
