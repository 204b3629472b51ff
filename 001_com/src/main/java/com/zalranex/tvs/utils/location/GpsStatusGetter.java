package com.zalranex.tvs.utils.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;

/**
 * What LocationHandler may ask for: the location permission the manifest declares, and which
 * location providers are on.
 */
public class GpsStatusGetter {

	public static GpsPermissionLevel getManifestGpsPermissionLevel(Context context) {
		GpsPermissionLevel level = GpsPermissionLevel.LEVEL_OFF;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions != null) {
				for (String permission : info.requestedPermissions) {
					if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
						return GpsPermissionLevel.LEVEL_FINE;
					}
					if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
						level = GpsPermissionLevel.LEVEL_COARSE;
					}
				}
			}
		} catch (Exception e) {
			// unknown package
		}
		return level;
	}

	/** Whether any location provider is on. */
	public static boolean isGpsEnable(Context context) {
		return isGpsEnableByProvider(context, LocationManager.GPS_PROVIDER)
				|| isGpsEnableByProvider(context, LocationManager.NETWORK_PROVIDER);
	}

	public static boolean isGpsEnableByProvider(Context context, String provider) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			return lm != null && lm.isProviderEnabled(provider);
		} catch (Exception e) {
			return false;
		}
	}
}
