/*
 * Keeps one shared, briefly cached device location. Callers use the singleton's
 * getLastKnownLocation, which, when the cached fix is missing or stale, registers a listener with
 * the GPS and/or network provider according to the manifest permission level. Fixes arrive later
 * on the main looper, where the listener stores the first non-null one with its arrival time and
 * then unregisters itself.
 */
package com.zalranex.tvs.utils.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.zalranex.tvs.utils.TvBlackDebug;

public final class LocationHandler {
	
	private final static String TAG = "LoationgHandler";
	/** 近10分钟的定位可以认为是最新的 */
	private final static long RECENT_LOCATION_WINDOW_MS = 10*60*1000l;
	
	/**
	 * Set by whichever request method ran last, and used by removeLocListener; stays null if no
	 * enabled provider was found.
	 */
	private LocationManager locationManager;
	private Location recentLocation = null;
	/**
	 * Records when the fix arrived, not the fix's own time. Starting at 0 makes the first check
	 * fail, since now minus 0 far exceeds 600000 ms.
	 */
	private long recentTimestamp = 0;
	private final LocationListener locListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			if(location != null) {
				recentLocation = location;
				recentTimestamp = System.currentTimeMillis();
				// Unregistering after one fix stops the near-continuous updates that the 1 ms /
				// 0.1 m request parameters would otherwise deliver.
				removeLocListener();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
		@Override
		public void onProviderEnabled(String provider) {
		}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
		
	};
	
	/**
	 * The holder class is loaded on the first call, so the single instance is created lazily
	 * without locking.
	 */
	public static LocationHandler getLocHandler() {
		return LocationHandlerHolder.handler;
	}
	
	private static class LocationHandlerHolder {
		private static LocationHandler handler = new LocationHandler();
	}
	/**
	 * Returns at once after starting zero, one or two asynchronous requests; nothing happens
	 * without a manifest permission or with location turned off.
	 */
	public final void updateGpsLocation(Context context) {
		GpsPermissionLevel permissionLevel = GpsStatusGetter.getManifestGpsPermissionLevel(context);
		boolean isGpsProviderUsed = permissionLevel != GpsPermissionLevel.LEVEL_OFF;
		if(isGpsProviderUsed && GpsStatusGetter.isGpsEnable(context)) {
			switch(permissionLevel) {
			case LEVEL_FINE :
				// fine permission also falls through to the network provider
				requestGpsLocation(context);
			case LEVEL_COARSE :
				requestNetworkLocation(context);
				break;
			default:
			}
		}
	}
	private boolean hasRecentlyGpsLocation() {
		// Example: a fix stored 9 minutes ago gives 540000 < 600000 and is still recent; at 10
		// minutes it is stale.
		boolean isRecentTimestamp = (System.currentTimeMillis() - recentTimestamp) < RECENT_LOCATION_WINDOW_MS;
		return recentLocation != null && isRecentTimestamp;
	}
	/**
	 * The timestamp is kept, but the recency check still fails because it also requires a non-null
	 * location.
	 */
	public final synchronized void releaseHandler() {
		recentLocation = null;
	}
	
	/**
	 * May return null or a stale fix, because the update started here completes later and only
	 * shows on a later call.
	 */
	public final synchronized Location getLastKnownLocation(Context context) {
		if(!hasRecentlyGpsLocation()) {
			updateGpsLocation(context);
		}
		return  recentLocation;
	}
	
	private void requestNetworkLocation(Context context) {
		TvBlackDebug.v(TAG, "request network location");
		if(GpsStatusGetter.isGpsEnableByProvider(context, LocationManager.NETWORK_PROVIDER)) {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if(locationManager != null) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1L, 0.1f, locListener, context.getMainLooper());
			}
		}
	}
	
	private void requestGpsLocation(Context context) {
		TvBlackDebug.v(TAG, "request gps location");
		if(GpsStatusGetter.isGpsEnableByProvider(context, LocationManager.GPS_PROVIDER)) {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if(locationManager != null) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1L, 0.1f, locListener, context.getMainLooper());
			}
		}
	}
	private void removeLocListener() {
		if(locationManager != null) {
			TvBlackDebug.v(TAG, "remove loc listener");
			locationManager.removeUpdates(locListener);
		}
	} 
}
