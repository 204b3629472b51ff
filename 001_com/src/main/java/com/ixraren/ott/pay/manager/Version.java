package com.ixraren.ott.pay.manager;

public class Version {

	public static final String name = "PptvPay";
	/** the version of code */
	public static final String vername = "1.1.0";

	public static final int versionCode = 1;
	/** the type of app version */
	public static final String buildType = "release";
	/** code's build time */
	public static final String buildTime = "2018-08-06 07:23:02";

	/** is release version or debug version */
	public static boolean isRelease = true;
	
	/**
	 * isRelease and API_ENV are the only non-final fields, so they can change at run time. The
	 * final String and int constants are inlined into the code that reads them.
	 */
	public static boolean API_ENV = false;
}
