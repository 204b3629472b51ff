package com.zalranex.tv.utils.display;

import android.content.Context;

import com.zalranex.tv.utils.other.PhoneInfoHandler;

public class ScreenModeHandler {
	
	/**
	 * Returns 0 in landscape and 1 in portrait.
	 */
	public static int getScreenMode(Context context) {
		if (PhoneInfoHandler.isPhoneInLandscape(context)) {
			/*横屏*/
			return 0;
		}
		/*竖屏*/
		return 1;
	}
}
