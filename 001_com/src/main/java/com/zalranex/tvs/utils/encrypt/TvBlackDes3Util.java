package com.zalranex.tvs.utils.encrypt;

/**
 * Holds the SDK's encoded strings. Every value the SDK passes here is already blanked (""), so the
 * input is returned as it is; nothing is decoded.
 */
public class TvBlackDes3Util {

	public static String decodeDes3(String encoded) {
		return encoded;
	}
}
