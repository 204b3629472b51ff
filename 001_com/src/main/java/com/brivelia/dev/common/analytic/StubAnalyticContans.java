/*
 * String constants for the analytics code: the nested PrimaryKey class holds JSON key names, and
 * the outer class holds action IDs. StubAnalytics uses PrimaryKey.TIME as the timestamp key of
 * every stored event, and uses ACTION_APP_STARTING to decide when to flush at once.
 */
package com.brivelia.dev.common.analytic;

public class StubAnalyticContans {
	
	/**
	 * PrimaryKey is declared as an inner (non-static) class, but it holds only compile-time
	 * constants, so callers read them statically, as in StubAnalyticContans.PrimaryKey.TIME, with
	 * no instance needed.
	 */
	public class PrimaryKey{
		/**
		 * Key that StubAnalytics writes into each event object, holding the timestamp as a string.
		 */
		public static final String TIME = "time";
		
		public static final String APP_ID = "app_id";
		
		public static final String PAGENAME = "pageName";
		
		public static final String START_TIME = "startTime";
		public static final String END_TIME = "endTime";

		public static final String TOUCH_MODE = "touchMode";
		 
		public static final String PACKAGE_NAME = "packageName";
		
		public static final String PREVNAME = "prevName";
		
		public static final String VERCODE = "vercode";
		public static final String VERNAME = "vername";
		
		public static final String UM_CHANNEL = "umengChannel";

		public static final String ETH_MAC = "eth0_mac";
		public static final String WIFI_MAC = "wlan0_mac";
		
		public static final String CITY_CODE = "city_code";
		public static final String ANDROID_ID = "android_id";
		public static final String BUILD_MODEL = "build_model";
		public static final String BUILD_BOARD = "build_board";
		public static final String DEVICE_ID = "device_id";
		public static final String BUILD_CPU = "build_CPU_ABI";
		public static final String SERIAL_NUMBER = "serial_number";
		public static final String ANYLST_VER = "anylst_ver";
		
		public static final String DATA = "data";
		
		public static final String DEVICE_NAME="device_name";
		public static final String SCREEN_WIDTH = "screenWidth";
		public static final String SCREEN_HEIGHT = "screenHeight";
		
		public static final String CPU_NAME = "cpuName";
		public static final String CPU_COUNT = "cpuCount";
		public static final String DPI = "dpi";
		
		public static final String LARGE_MEM = "largeMem";
		public static final String LIMIT_MEM = "limitMem";
	}
	
	/**
	 * 应用启动
	 */
	public static final String ACTION_APP_STARTING = "starting";//Action ID

}
