package com.zalranex.tvs.utils.other;

import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;
import android.os.StatFs;

/**
 * Device facts sent with the ad requests: the ad SDK's, and the splash SDK's memory, storage and place.
 */
public class PhoneInfoHandler extends com.zalranex.tv.utils.other.PhoneInfoHandler {

	/** A place as the ad request sends it. */
	public static class Location {
		public String lat = "0";
		public String lng = "0";
		public String time = "0";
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
