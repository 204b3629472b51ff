package com.brivelia;

import android.text.TextUtils;

import com.brivelia.dev.common.prefs.SettingPrefs;

/**
 * Process-wide mutable switches: the feature flags start true and debugMode starts false.
 */
public final class VersionFlags {
	
	public static boolean adsEnabled = true;
	public static boolean updateEnabled = true;
	public static boolean cacheEnabled = true;
	public static boolean debugMode;
	public static boolean shiftTipEnabled = true;
	/** The plug-in's server config and extra data, taken once the plug-in has started. */
	public static String serverConfig;
	public static String serverExtra;
	
	public static boolean isSimpleVersion(){
		String simpleLabel = "精简版";
		// A missing setting reads as null, never equals the label and gives false.
		String liveVersion = SettingPrefs.getString2("live_version", null);
		if(TextUtils.equals(liveVersion, simpleLabel)){
			return true;
		}else{
			return false;
		}
	}

}
