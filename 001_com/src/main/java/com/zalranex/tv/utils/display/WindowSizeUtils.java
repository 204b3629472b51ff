package com.zalranex.tv.utils.display;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.zalranex.tv.utils.other.PhoneInfoHandler;

/**
 * Sizes of the ad views on this screen.
 */
public class WindowSizeUtils {

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The device type of the ad request: 3 a TV, 5 a tablet (7 inches or more), 4 a phone.
	 */
	public static int getDeviceType(Context context) {
		UiModeManager ui = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		if (ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
			return 3;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return PhoneInfoHandler.getDeviceInch(dm.widthPixels, dm.heightPixels, dm.density) >= 7 ? 5 : 4;
	}
}
