/*
 * Holds the SDK's shared constants: local storage directories, server addresses, and codes for
 * events, clicks, material types and ad types, plus two mutable settings. The server URLs are
 * computed once, when the class is initialized. The debug flag picks the test or live host, and
 * the update and request URLs are built from that choice, so changing the debug mode after the
 * class has loaded does not change them.
 */
package com.zalranex.tv.constants;

import com.zalranex.tv.utils.TvBlackDebug;
import com.zalranex.tv.utils.encrypt.TvBlackDes3Util;

public class Constants {
	// 调试标识
	public static final boolean DEBUG = false;
	// 系统
	public static final int OS = 0;
	// 服务器返回正确码
	public static final String CORRECT_CODE = "0";
	/**
	 * Each directory path starts and ends with a slash, so a file name can be appended directly;
	 * none of them includes a storage root.
	 */
	public static final String DIR_IMAGE = "/tvblack/tvblackAD/image/";
	public static final String DIR_APK = "/tvblack/tvblackAD/apk/";
	public static final String DIR_LOG = "/tvblack/tvblackAD/log/";
	public static final String IMAGE_CACHE = "/tvblack/tvblackAD/cache/";
	public static final String HTML_TEMP = "/tvblack/tvblackAD/html/";
	public static final String DIR_MEDIA = "/tvblack/tvblackAD/media/";
	public static final String VIDEO_CACHE = "/tvblack/tvblackAD/vediocache/";
	public static final String HOST_KEY = "m";
	/**
	 * Every decodeDes3 call in this class runs during static initialization, so an unchecked
	 * exception from any of them fails the whole class with ExceptionInInitializerError.
	 */
	private static final String HOST_AD_TEST_INTERNAL = TvBlackDes3Util
			.decodeDes3("");
	private static final String HOST_AD_TEST_EXTERNAL = TvBlackDes3Util
			.decodeDes3("");
	private static final String HOST_AD_TEST = HOST_AD_TEST_EXTERNAL;

	// The host can be set with the system property "tvblack.ad.host" (a test server, for one).
	private static final String HOST_AD = System.getProperty("tvblack.ad.host", TvBlackDes3Util
			.decodeDes3(""))
			.replace("ad.sdkvendor.example", "ad.partner.example");

	/**
	 * In debug mode this is the test host, otherwise the live host, which the tvblack.ad.host
	 * property may supply; the replace call rewrites one host name in whichever value was chosen.
	 * It must stay declared above UPDATE_URL and URL: it is not a compile-time constant, and
	 * static fields initialize in textual order, so declared below them those URLs would begin
	 * with "null".
	 */
	public static final String HOST_URL = TvBlackDebug.isDebugMode() ? HOST_AD_TEST
			: HOST_AD;
	public final static int UUID_LENGTH = 32;
	public static final int AD_PAUSE = 7;
	public static final int AD_EVENT_SHOW = 0;
	public static final int AD_EVENT_CLICK = 1;
	public static final int AD_EVENT_START_DOWNLOAD = 2;
	public static final int AD_EVENT_SHOW_COMPLETE = 3;
	public static final int AD_EVENT_DOWNLOAD_COMPLATE = 4;
	public static final int AD_EVENT_ACTIVE = 5;
	public static final int AD_EVENT_CANCEL = 6; // 取消交互式广告
	/**
	 * REQUEST and APP_QUIT share the value 9, and SHOW_CHANCE and CONTENT_SUSPEND share 10, so
	 * code receiving these numbers cannot tell the pair members apart.
	 */
	public static final int AD_EVENT_REQUEST = 9;
	public static final int AD_APP_QUIT = 9;
	public static final int AD_EVENT_SHOW_CHANCE = 10;
	public static final int AD_CONTENT_SUSPEND = 10;
	public static final int AD_EVENT_DISMISS = 11;
	public static final int AD_EVENT_ERROR = 12;

	public static final int AD_EVENT_MEDIA_PLAY = 13;
	public static final int AD_EVENT_MEDIA_PLAYCOMPLETE = 14;
	public static final int AD_EVENT_MEDIA_REPLAY = 15;
	public static final int AD_EVENT_MEDIA_DISMISS = 16;

	public static final int AD_EVENT_MEDIA_PAGESHOW = 17;
	public static final int AD_EVENT_MEDIA_PAGECLICK = 18;
	public static final int AD_EVENT_MEDIA_PAGEDOWNLOAD = 19;

	public static final int CLICK_TYPE_DOWNLOAD = 1;
	public static final int CLICK_TYPE_EXPLORER = 2;
	// 点击类型：调用系统测览器
	public static final int CLICK_TYPE_SYSTEM_EXPLORER = 3;
	/**
	 * MERGE_URL chooses between these two hosts with the same debug flag as HOST_URL and then
	 * appends "/config".
	 */
	private static final String MERGE_URL_HOST = TvBlackDes3Util
			.decodeDes3("");
	private static final String MERGE_TEST_URL_HOST = TvBlackDes3Util
			.decodeDes3("");
	/** 
	 * 合并客户端配置接口地址
	 * */
	public static final String MERGE_URL = (TvBlackDebug.isDebugMode() ? MERGE_TEST_URL_HOST
			: MERGE_URL_HOST) + "/config";
	/**
	 * Paths are appended to HOST_URL with no separator added, so any slash between the host and
	 * the path must already end HOST_URL.
	 */
	public static final String UPDATE_URL = HOST_URL + "sdk/update";
	public static final String URL = HOST_URL + "ott/3.0/encrypt";
	// 物料类型
	public final static int MATERIEL_TYPE_IMAG_TEXT = 1;
	public final static int MATERIEL_TYPE_IMG = 0;
	public final static int MATERIEL_TYPE_TEXT = 2;
	public final static int MATERIEL_TYPE_VIDEO = 3;
	public final static int MATERIEL_TYPE_HTML = 4;
	public final static int MATERIEL_TYPE_OTHER = 5;
	public final static int MATERIEL_TYPE_HTMLURL = 6;
	public final static int MATERIEL_TYPE_NATIVE = 7;
	public final static int MATERIEL_TYPE_HTML5 = 8;
	public final static int MATERIEL_TYPE_RICHMEDIA = 9;
	public final static int MATERIEL_TYPE_INTERACTIVE = 10;
	public final static int MATERIEL_TYPE_GIF = 11;

	/**
	 * SDK_VERSION is fixed, while VERSION is a public mutable field that starts with the same text
	 * and can be reassigned at runtime.
	 */
	public static final String SDK_VERSION = "android2.1.0.0";
	public static String VERSION = "android2.1.0.0";

	// Google Play 版本标识
	private static Boolean IS_GOOGLEPLAY_VERSION = true;

	/**
	 * Returns a boxed Boolean, and the setter accepts null, so unboxing the result after
	 * setIsGooglePlayVersion(null) throws NullPointerException.
	 */
	public static Boolean getIsGooglePlayVersion() {
		return IS_GOOGLEPLAY_VERSION;
	}

	public static void setIsGooglePlayVersion(Boolean isGooglePlayVersion) {
		IS_GOOGLEPLAY_VERSION = isGooglePlayVersion;
	}

	public final static String KEY_USE_MM_CHANNEL = "USE_MM_CHANNEL";
	public final static String KEY_CHANNEL = "ChannelID";
	public final static String KEY_GAMEID = "GameID";
	public final static String NODE_CHANNEL_GAMEID = "infos";
	// 小界面广告
	public static final int AD_SCREEN = 5;
	// 插播広告
	public static final int AD_PATCH = 6;
	// 原生广告
	public static final int AD_NATIVE = 3;
	// 间隙广告
	public static final int AD_INSTL = 1;
	// 开屏广告
	public static final int AD_SPLASH = 2;
	// 关闭时广告
	public static final int AD_QUIT = 8;
	// 游戏广告
	public static final int AD_GAME = 11;
	// 视频半屏广告
	public static final int AD_VIDEO = 4;
	// banner广告
	public static final int AD_BANNER = 0;

	public static final String FILE_CONFIG = TvBlackDes3Util.decodeDes3("");

}
