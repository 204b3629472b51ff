/*
 * Keeps mutable static speech settings: a language tag and an integer prop code, each with an
 * index, plus flags for sounds and showing volume. The two setters turn an index into its value
 * and store the index, so each value and its index change together. The setters replace any
 * unknown index with 0.
 */
package com.almefen.baidu;

public class Config {

	public static int DIALOG_THEME = 16777217;
	public static String CURRENT_LANGUAGE = "cmn-Hans-CN";
	private static int CURRENT_LANGUAGE_INDEX = 0;
	public static int CURRENT_PROP = 10005;
	private static int CURRENT_PROP_INDEX = 0;
	public static boolean PLAY_START_SOUND = true;

	public static boolean PLAY_END_SOUND = true;

	public static boolean DIALOG_TIPS_SOUND = true;


	public static boolean SHOW_VOL = true;

	public static String getCurrentLanguage() {
		return CURRENT_LANGUAGE;
	}

	public static int getCurrentLanguageIndex() {
		return CURRENT_LANGUAGE_INDEX;
	}

	/**
	 * Index 1 gives "yue-Hans-CN" and 2 gives "en-GB". Any other value, such as 5 or -1, selects
	 * "cmn-Hans-CN" and is stored as 0, so getCurrentLanguageIndex returns only 0, 1 or 2.
	 */
	public static void setCurrentLanguageIndex(int currentLanguageIndex) {
		switch (currentLanguageIndex) {
		case 1:
			CURRENT_LANGUAGE = "yue-Hans-CN";
			break;

		case 2:
			CURRENT_LANGUAGE = "en-GB";
			break;
		default:
			CURRENT_LANGUAGE = "cmn-Hans-CN";
			currentLanguageIndex = 0;
			break;
		}
		CURRENT_LANGUAGE_INDEX = currentLanguageIndex;
	}

	public static int getCurrentPropIndex() {
		return CURRENT_PROP_INDEX;
	}

	/**
	 * Indexes 1 to 9 choose the code named in each inline note; for example, 7 gives 10007. Any
	 * other value, including 0, sets 20000 and stores index 0.
	 */
	public static void setCurrentPropIndex(int currentPropIndex) {
		switch (currentPropIndex) {
		case 1:
			CURRENT_PROP = 10005;// 输入法模式，默认的大众模式，
			break;
		case 2:
			CURRENT_PROP = 10060;// 视频模式，适合视频场景
			break;
		case 3:
			CURRENT_PROP = 10001;// 日常模式，这是专属模式，包括短语、诗词、成语等
			break;
		case 4:
			CURRENT_PROP = 10002;// 对话模式，语音聊天在这个模式下进行
			break;
		case 5:
			CURRENT_PROP = 10003;// 搜索模式，这个模式下的语音指令，多为计算、域名
			break;
		case 6:
			CURRENT_PROP = 10004;// 地图模式，导航场景下，多为地图搜索
			break;
		case 7:
			CURRENT_PROP = 10007;// 游戏模式，这个模式下，游戏的专有名词多
			break;
		case 8:
			CURRENT_PROP = 10006;// 音乐模式，这个模式是专属模式，一般歌名比较多
			break;
		case 9:
			CURRENT_PROP = 10008;// 车载模式，包括导航、车控、系统设置、音乐等
			break;
		default:
			CURRENT_PROP = 20000;
			currentPropIndex = 0;
			break;
		}
		CURRENT_PROP_INDEX = currentPropIndex;
	}
}
