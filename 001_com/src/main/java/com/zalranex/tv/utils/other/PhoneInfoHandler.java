package com.zalranex.tv.utils.other;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Device facts sent with the ad requests. A fact the device does not give (no permission, no
 * SIM, no such interface) is sent as an empty string.
 */
public class PhoneInfoHandler {

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getPLMN(Context context) {
		try {
			String plmn = telephony(context).getNetworkOperator();
			return plmn == null ? "" : plmn;
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressWarnings("deprecation")
	public static String getDeviceID(Context context) {
		try {
			String id = telephony(context).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMSI(Context context) {
		try {
			String id = telephony(context).getSubscriberId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * The wired interface first (a TV box), then Wi-Fi, read from the kernel.
	 */
	public static String getMAC(Context context) {
		for (String name : new String[] {"eth0", "wlan0"}) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/" + name + "/address"));
				try {
					String mac = reader.readLine();
					if (mac != null && mac.trim().length() > 0) {
						return mac.trim();
					}
				} finally {
					reader.close();
				}
			} catch (Exception e) {
				// no such interface
			}
		}
		return "";
	}

	public static int getAndroidVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getManufacture() {
		return Build.MANUFACTURER;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * One id for this device: the MD5 (32 hex digits) of its Android id and MAC.
	 */
	public static String OnlyId(Context context) {
		String seed = getAndroidID(context) + getMAC(context);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return seed;
		}
	}

	public static boolean isFullScreen(Activity activity) {
		return activity != null
				&& (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	public static boolean isPhoneInLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** The screen's diagonal in inches, from its size in pixels and its density (1 = 160 dpi). */
	public static double getDeviceInch(int width, int height, float density) {
		return Math.sqrt((double) width * width + (double) height * height) / (density * 160);
	}

}
