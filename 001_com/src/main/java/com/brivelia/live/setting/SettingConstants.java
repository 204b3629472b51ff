/*
 * Collects string constants naming settings for the settings page and the channel-switching page.
 * The class is marked @Deprecated, so the compiler warns wherever it is still referenced.
 */
package com.brivelia.live.setting;

@Deprecated
public class SettingConstants {

	/***** 设置页面 **************************************************************/
	public final static String SETTING_TOP = "setting_top";// 设置页面从哪里进来的
	public final static String START_UP = "start_up";// 开机启动
	public final static String AUTO_CHANGE_SOURCE = "auto_change_source";// 自动换源
	public final static String IS_SHOW_BOOTPAGE = "is_show_bootpage";// 是否显示开机启动页
	public final static String BARRAGE = "barrage";// 弹幕
	public static final String VOICE_CONTROL = "voice_control";// 声波控制
	public static final String CONNCET_TIMEOUT = "connect_timeout";// 连接超时时间

	/******* 换台页面 ************************************************************/
	public final static String UP_DOWN_REVERSE = "up_down_reverse";// 频道上下逆序
	public final static String LEFT_RIGHT_REVERSE = "left_right_reverse";// 源左右逆序
	public final static String LIVE_TIPS = "live_tips";// 直播提示
	public final static String PROVINCE = "province"; // 省份
	public final static String LAST_CHANNEL_TYPE_ID = "last_channel_type_id";// 上次的频道类型id
	public final static String SHOW_LIVE_CHANNEL_NO = "show_live_channel_no";// 开机启动页显示频道序号
	public final static String LIVE_EPG_TIPS = "live_epg_tips";// 直播列表提示
	public final static String ENTER_LIVE_FAV = "enter_live_fav";// 是否从开机进入收藏

	/**
	 * These two sit outside both page sections. The value of UPGRAD_MONTH is just "month", so
	 * searching for the constant's name will not find its stored value.
	 */
	public final static String VST_APK3_MD5 = "vst_apk3_md5";
	public final static String UPGRAD_MONTH = "month";

}
