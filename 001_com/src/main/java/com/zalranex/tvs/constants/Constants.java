/*
 * Holds shared constants for the ad code: enums that pair ad placement kinds and material kinds
 * with integer codes and labels, integer codes for click and event types, storage directories
 * under one root, placeholder names, and request URLs. The nested url class picks a debug or
 * release host through TvBlackDebug.isDebugMode() each time a getter is called. AD_URL, however,
 * is fixed once when Constants is initialized, so a later change of debug mode does not alter it.
 * The fields ua and IS_GOOGLEPLAY_VERSION are mutable static state shared by every caller.
 */
package com.zalranex.tvs.constants;

import com.zalranex.tvs.utils.TvBlackDebug;
import com.zalranex.tvs.utils.encrypt.TvBlackDes3Util;

public class Constants {
	/**
	 * Codes run 0 to 10 in declaration order, but this enum has no lookup from a code, so callers
	 * needing one must match getCode themselves.
	 */
	public enum  AD_Type{	
		AD_Banner (0,"Banner"),
		AD_Instl (1,"插屏"),
		AD_Splash (2,"开屏"),
		AD_Native (3,"原生信息流"),
		AD_Video (4,"激励视频"),
		AD_Screen (5,"屏保"),
		AD_Patch (6,"映前视频"),
		AD_Pause (7,"暂停"),
		AD_Quit (8,"内容退出"),
		AD_AppQuit (9,"退出应用"),
		AD_ContentSuspend(10,"内容悬浮");
		private int code;
		private String msg;
		private AD_Type(int code,String msg) {
			this.code=code;
			this.msg = msg;
		}
		public int getCode() {
			return code;
		}
		public String getMsg() {
			return msg;
		}
		
	}
	/**
	 * Codes 0 to 11 equal each constant's ordinal, which is the mapping valueOf(int) below spells
	 * out case by case.
	 */
	public enum materielType{	
		MATERIEL_TYPE_IMG (0,"图片"),
		MATERIEL_TYPE_IMAG_TEXT(1 ,"图文"),
		MATERIEL_TYPE_TEXT(2,"文本"),
		MATERIEL_TYPE_VIDEO(3,"视频"),
		MATERIEL_TYPE_HTML(4,"html"),
		MATERIEL_TYPE_OTHER(5 ,"其他"),
		MATERIEL_TYPE_HTMLURL(6,"htmlUrl"),
		MATERIEL_TYPE_NATIVE(7,"原生 "),
		MATERIEL_TYPE_HTML5(8,"H5"),
		MATERIEL_TYPE_RICHMEDIA(9,"富媒体"),
		MATERIEL_TYPE_INTERACTIVE(10,"可交互"),
		MATERIEL_TYPE_GIF(11,"gif");
		private int code;
		private String msg;
		private materielType(int code,String msg) {
			this.code=code;
			this.msg = msg;
		}
		public int getCode() {
			return code;
		}
		public String getMsg() {
			return msg;
		}
		/**
		 * Overloads the compiler-made valueOf(String). Any code outside 0 to 11 reaches default
		 * and returns null, e.g. valueOf(12) or valueOf(-1), so callers must null-check the
		 * result.
		 */
		public static materielType valueOf(int materielTypeInt){
			materielType madType=null;
			switch (materielTypeInt) {
			case 0:
				madType=MATERIEL_TYPE_IMG;
				break;
			case 1:
				madType=MATERIEL_TYPE_IMAG_TEXT;
				break;
			case 2:
				madType=MATERIEL_TYPE_TEXT;
				break;
			case 3:
				madType=MATERIEL_TYPE_VIDEO;
				break;
			case 4:
				madType=MATERIEL_TYPE_HTML;
				break;
			case 5:
				madType=MATERIEL_TYPE_OTHER;
				break;
			case 6:
				madType=MATERIEL_TYPE_HTMLURL;	
				break;
			case 7:
				madType=MATERIEL_TYPE_NATIVE;
				break;	
			case 8:
				madType=MATERIEL_TYPE_HTML5;
				break;	
			case 9:
				madType=MATERIEL_TYPE_RICHMEDIA;
				break;	
			case 10:
				madType=MATERIEL_TYPE_INTERACTIVE;
				break;
			case 11:
				madType=MATERIEL_TYPE_GIF;
				break;
			default:
				break;
			}
			return madType;
		}
	}
	
	/**
	 * Click type codes start at 1, so 0 matches none of these.
	 */
	public final static class clicktype {
		public final static int CLICK_TYPE_DOWNLOAD = 1;
		public final static int CLICK_TYPE_EXPLORER = 2;
		public final static int CLICK_TYPE_SYSTEM_EXPLORER = 3;	
	}
	
	/**
	 * Event codes skip 7 and 8; request is 9, and the media page events run 13 to 19.
	 */
	public final static class eventtype {
		public final static int AD_EVENT_SHOW = 0;	//show 
		public final static int AD_EVENT_CLICK = 1;	//click 
		public final static int AD_EVENT_START_DOWNLOAD = 2;	//Start download
		public final static int AD_EVENT_SHOW_COMPLETE = 3;	//show complete
		public final static int AD_EVENT_DOWNLOAD_COMPLATE = 4;	//download complete
		public final static int AD_EVENT_ACTIVE = 5;	//active
		public final static int AD_EVENT_CANCEL = 6;	//cancel
		public final static int AD_EVENT_REQUEST = 9;	//request
		public final static int AD_EVENT_SHOW_CHANCE = 10;	//show chance
		public final static int AD_EVENT_DISMISS = 11;		//dismiss
		public final static int AD_EVENT_ERROR = 12;		//error
		public final static int AD_EVENT_MEDIA_PLAY = 13;		//media play start
		public final static int AD_EVENT_MEDIA_PLAYCOMPLETE = 14;		//media play complete
		public final static int AD_EVENT_MEDIA_REPLAY = 15;		//media replay
		public final static int AD_EVENT_MEDIA_DISMISS = 16;		//native video page dismiss
		public final static int AD_EVENT_MEDIA_PAGESHOW = 17;		//native video page show
		public final static int AD_EVENT_MEDIA_PAGECLICK = 18;		//native video page click
		public final static int AD_EVENT_MEDIA_PAGEDOWNLOAD = 19;		//native video page download
	}
	
	public final static class dir {
		/**
		 * HOST_DIR ends with a slash, so each derived path is a plain concatenation, e.g.
		 * DIR_IMAGE becomes "/tvblack/tvblackAD/image/".
		 */
		private final  static String HOST_DIR="/tvblack/tvblackAD/";
		public final  static String DIR_IMAGE=dir.HOST_DIR+"image/";
		public final  static String DIR_APK=dir.HOST_DIR+"apk/";
		public final  static String DIR_LOG=dir.HOST_DIR+"log/";
		public final  static String IMAGE_CACHE=dir.HOST_DIR+"cache/";
		public final  static String DIR_MEDIA=dir.HOST_DIR+"media/";
		public final  static String HTML_TEMP=dir.HOST_DIR+"html/";
		/**
		 * Changing this string moves where cached video is written and read, since the directory
		 * name is taken as it stands.
		 */
		public final static String VIDEO_CACHE=dir.HOST_DIR+"vediocache/";
	}
	/**
	 * Each name is matched as an exact string, and two naming styles are mixed: the
	 * TvBlack_ADSERVICE prefix and the "_val" suffix.
	 */
	public final static class macro {
		public final static String CLICK_UP_X = "TvBlack_ADSERVICE_CLICK_UP_X";
		public final static String CLICK_UP_Y = "TvBlack_ADSERVICE_CLICK_UP_Y";
		public final static String CLICK_DOWN_X = "clickX_val";
		public final static String CLICK_DOWN_Y = "clickY_val";
		public final static String DISP_STATUS = "dispStatus_val";
		public final static String SHOW_AREA_HEIGHT = "showAreaHeight_val"; 
		public final static String SHOW_AREA_WIDTH = "showAreaWidth_val"; 
		public final static String DISP_TIME = "dispTime_val";
		public final static String SCREEN_STATUS = "screenStatus_val"; 
		public final static String CLICK_PERIOD_TIME = "clickPeriod_val"; 
		public final static String SHOW_PERIOD_TIME = "showPeriod_val"; 
		public final static String RESULT = "result_val"; 
		public final static String RESULT_REASON = "resultReason_val"; 
		public final static String EVENT_TYPE  = "eventType_val";
	}	
	
	public final static class url {
		private static String HOST_AD_TEST_EXTERNAL=TvBlackDes3Util.decodeDes3("");
		/**
		 * Copies the value of HOST_AD_TEST_EXTERNAL at class initialization, so later reassigning
		 * that field does not change this one.
		 */
		private static String HOST_AD_TEST=HOST_AD_TEST_EXTERNAL;//splash host used in debug mode
		// The host can be set with the system property "tvblack.ad.host" (a test server, for one).
		private static String HOST_AD=System.getProperty("tvblack.ad.host", TvBlackDes3Util.decodeDes3(""));
		private static final String AD_URL_2 ="ott/3.0/";// path of the splash request
		static {
			HOST_AD=HOST_AD.replace("ad.primary.example", "ad.relay.example");
		}
		private static final String MERGE_URL=TvBlackDes3Util.decodeDes3("");
		private static final String MERGE_TEST_URL=TvBlackDes3Util.decodeDes3("");
		/**
		 * Both branches append "/config" to the chosen base, so the base must not already end with
		 * it.
		 */
		static public String getMergeUrl(){
			return TvBlackDebug.isDebugMode() ? MERGE_TEST_URL+"/config" : MERGE_URL+"/config";
		}
		/**
		 * The URL is host + "ott/3.0/" + "encrypt". The host needs a trailing slash, e.g. host
		 * "h/" gives "h/ott/3.0/encrypt".
		 */
		public static String getSplashUrl() {
			return TvBlackDebug.isDebugMode() ? HOST_AD_TEST+AD_URL_2+"encrypt" : HOST_AD+AD_URL_2+"encrypt";
		}
	}
		
	/**
	 * The splash ad request.
	 */
	public final static String AD_URL = url.getSplashUrl();

	public final static int UUID_LENGTH =32;
	public final static String NODE_CHANNEL_GAMEID ="infos";//channelid，gameid节点
	public final static String KEY_CHANNEL ="ChannelID";//channelid关键字
	public final static String KEY_GAMEID ="GameID";//GameID关键字
	/**
	 * A String, not an int, so compare it with equals against response codes.
	 */
	public final static String CORRECT_CODE ="0";
	public final static String FILE_CONFIG=TvBlackDes3Util.decodeDes3("");//广告配置文件名
	public final static String VERSION="androidSplash2.0.0"+".0";//销售版本
	public final static int OS=0;
	/**
	 * Public and mutable; it starts empty until some caller assigns it.
	 */
	public static String ua="";
	/**
	 * A boxed Boolean whose setter accepts null, so the getter can return null and unboxing that
	 * in a condition throws NullPointerException.
	 */
	private static Boolean IS_GOOGLEPLAY_VERSION=false;
	public final static String KEY_USE_MM_CHANNEL="USE_MM_CHANNEL";//是否使用MM渠道号的标示
	public static Boolean getIsGooglePlayVersion() {
		return IS_GOOGLEPLAY_VERSION;
	}
	public static void setIsGooglePlayVersion(Boolean isGooglePlayVersion) {
		Constants.IS_GOOGLEPLAY_VERSION = isGooglePlayVersion;
	}
	
}
