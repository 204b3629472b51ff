package com.zalranex.tvs.utils.location;

/**
 * The location permission the host app declares in its manifest.
 */
public enum GpsPermissionLevel {
	LEVEL_OFF, LEVEL_FINE, LEVEL_COARSE
}
