package com.zalranex.tvs.utils.other;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * Device facts sent with the ad requests. A fact the device does not give (no permission, no
 * SIM, no such interface) is sent as an empty string.
 */
public class PhoneInfoHandler {

	/** A place as the ad request sends it. */
	public static class Location {
		public String lat = "0";
		public String lng = "0";
		public String time = "0";
	}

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

	public static boolean isPhoneInLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** Free memory in bytes. */
	public static long getmem_UNUSED(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info.availMem;
	}

	/** Free bytes on the storage that holds path. */
	public static long getAvailableSize(String path) {
		try {
			StatFs stat = new StatFs(path);
			return stat.getAvailableBytes();
		} catch (Exception e) {
			return 0;
		}
	}

	/** The screen's diagonal in inches, from its size in pixels and its density (1 = 160 dpi). */
	public static double getDeviceInch(int width, int height, float density) {
		return Math.sqrt((double) width * width + (double) height * height) / (density * 160);
	}

	/** The last known place of any provider; 0 where none is known or allowed. */
	public static Location getLocation(Context context) {
		Location location = new Location();
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : lm.getProviders(true)) {
				android.location.Location last = lm.getLastKnownLocation(provider);
				if (last != null) {
					location.lat = String.valueOf(last.getLatitude());
					location.lng = String.valueOf(last.getLongitude());
					location.time = String.valueOf(last.getTime());
					break;
				}
			}
		} catch (Exception e) {
			// no permission or no location service
		}
		return location;
	}
}
