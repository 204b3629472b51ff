package com.zalranex.tvs.utils.other;

import android.content.Context;
import android.content.Intent;

/**
 * Opens other apps for an ad click: the ad SDK's browser start, and the installed app.
 */
public class ThirdAppStarter extends com.zalranex.tv.utils.other.ThirdAppStarter {

	/**
	 * Starts the installed app pkg; false when it has no launcher entry.
	 */
	public static boolean startApp(Context context, String pkg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
