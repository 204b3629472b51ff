package com.zalranex.tvs.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import java.util.Locale;

/**
 * The User-Agent and the screen facts the ad requests carry. setUA is called once when the SDK
 * starts; getUA returns what it found.
 */
public class PhoneInfoGetter {

	private static String ua = "";

	public static void setUA(Context context) {
		try {
			ua = WebSettings.getDefaultUserAgent(context);
		} catch (Exception e) {
			ua = System.getProperty("http.agent", "");
		}
		if (ua == null) {
			ua = "";
		}
	}

	public static String getUA() {
		return ua;
	}

	public static String getISOCountryCode(Context context) {
		try {
			String iso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
			if (iso != null && iso.length() > 0) {
				return iso;
			}
		} catch (Exception e) {
			// no telephony
		}
		return Locale.getDefault().getCountry();
	}

}
