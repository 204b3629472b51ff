/*
 * Collects the intent action strings used to start screens and to send or receive broadcasts
 * across the app and its companion packages. Nothing here runs; each value matters only where an
 * Intent, IntentFilter or manifest entry uses it. A sender reaches a receiver only when both hold
 * the identical string, so editing a value silently cuts off every filter that still declares the
 * old one.
 */
package com.brivelia.dev.common.base;

/**
 * Holds only public static final String literals, so they are compile-time constants inlined into
 * the code that uses them, and changing one requires recompiling those callers.
 */
public class Action {


	/**
	 * 应用安装/卸载/替换
	 */
	public static final String ACTION_APP_ADDED = "android.intent.action.PACKAGE_ADDED";
	/**
	 * These three values are the platform's own package broadcasts and must keep the exact
	 * spelling the system sends.
	 */
	public static final String ACTION_APP_REMOVED = "android.intent.action.PACKAGE_REMOVED";
	public static final String ACTION_APP_REPLACED = "android.intent.action.PACKAGE_REPLACED";

	/* Action for media 跳转页面 */
	public static final String ACTION_LANCHER_ACTIVITY = "elnerex.intent.action.LancherActivity";
	/**
	 * Launch actions in the elnerex.intent.action namespace. Each one reaches only a component whose
	 * intent filter declares the same string.
	 */
	public static final String ACTION_SEARCH_ACTIVITY = "elnerex.intent.action.SearchActivity";
	public static final String ACTION_VODTYPE_ACTIVITY = "elnerex.intent.action.VodTypeActivity";
	public static final String ACTION_MEDIA_DETAIL_ACTIVITY = "elnerex.intent.action.MediaDetail";
	public static final String ACTION_MEDIA_TOPIC_ACTIVITY = "elnerex.intent.action.TopicActivity";
	public static final String ACTION_TOPIC_DETAIL_ACTIVITY = "elnerex.intent.action.TopicDetailActivity";
	public static final String ACTION_TOPICLIST_ACTIVITY = "elnerex.intent.action.TopicListActivity";

	public static final String ACTION_STAR = "elnerex.intent.action.StarActivity";
	public static final String ACTION_RECODE_ACTIVITY = "elnerex.intent.action.RecodeActivity";
	public static final String ACTION_APPMARKET = "elnerex.intent.action.AppMarketActivity";
	public static final String ACTION_APPLICATION_ACTIVITY = "elnerex.intent.action.ApplicationActivity";
	public static final String ACTION_WEATHER_SETTING = "elnerex.intent.action.WeatherSettingActivity";
	public static final String ACTION_PLAY_SETTING = "elnerex.intent.action.VodSettingActivity";
	public static final String ACTION_PREFERENCE = "elnerex.intent.action.StartupSettingActivity";
	public static final String ACTION_USER_SETTING = "elnerex.intent.action.UserSettingActivity";
	public static final String ACTION_ABOUT_SETTING = "elnerex.intent.action.AboutSettingActivity";// 关于盒子
	public static final String ACTION_V_ACTIVITY = "elnerex.intent.action.SettingVActivity";// V意见与建议
	public static final String ACTION_CLEAR_DATA = "elnerex.intent.action.ClearDataActivity";// 清理
	public static final String ACTION_COMPATILITY_PLAYER = "elnerex.intent.action.CompatiblePlayer";// 兼容设置
	public static final String ACTION_WALLPAPER = "elnerex.intent.action.WallpaperSettingActivity";// 壁纸设置
	public static final String ACTION_HDPLAYER_ACTIVITY = "elnerex.intent.action.HdPlayerActivity";// 直播清晰度
	/* 更新视图广播 */
	public static final String BROADCAST_CHANNELS_UPDATE = "elnerex.intent.action.BROADCAST_CHANNELS_UPDATE";
	public static final String BROADCAST_DIALOG_SHOW = "elnerex.intent.action.BROADCAST_DIALOG_SHOW"; // 显示+.-键加台的提示窗口

	/* 切换背景广播 */
	public static final String BROADCAST_CHANG_WALLPAPER = "elnerex.intent.action.CHANG_BACKGROUD_BROADCAST";

	/* 天气广播 */
	public static final String WEATHER_BROADCAST = "elnerex.intent.action.Weather_BROADCAST";
	/* Soft_DecoderLib注册广播 */
	public static final String Soft_DecoderLib_BROADCAST = "elnerex.intent.action.Soft_DecoderLib_BROADCAST";
	/* 软件更新 */
	public static final String UPGRADE_BROCAST = "elnerex.intent.action.Upgrade_Brocast";
	// 频道下载完成
	public static final String BROADCAST_CHANNELS_PREPARED = "elnerex.intent.action.BROADCAST_CHANNELS_PREPARED";

	/**
	 * 频道测速
	 */
	public static final String SPEED_CHANGED_BROADCAST = "live.intent.action.Speed_Changed_BROADCAST";

	/**
	 * 通知刷新视图
	 */
	public static final String BROADCAST_UPDATE_RECORD = "elnerex.intent.action.update.record";

	/**
	 * 用户登录
	 */
	public static final String BROADCAST_USER_LOGIN = "elnerex.intent.action.BROADCAST_USER_LOGIN ";
	
	/**
	 * 退出登录成功
	 */
	public static final String BROADCAST_USER_LOGOUT = "elnerex.intent.action.BROADCAST_USER_LOGOUT";

	/**
	 * 设置壁纸成功
	 */
	public static final String BROADCAST_WALLPAPER_SETTING_SUCCESS = "elnerex.intent.action.BROADCAST_WALLPAPER_SETTING_SUCCESS";
	/**
	 * Live and on-demand playback are reached through separate strings, so each player needs its
	 * own filter.
	 */
	public static final String ACTION_START_LIVE = "elnerex.intent.action.LivePlayer";
	public static final String ACTION_START_VOD = "elnerex.intent.action.VodPlayer";
	
	public static final String ACTION_RPS_GAME = "elnerex.intent.action.RPSGameActivity";
	public static final String ACTION_LIVE_RESERVE = "android.intent.action.AlarmReceiver";
	
	public static final String ACTION_VST_CHILD = "android.intent.action.vst.children";
	
	/**
	 * As with every launch action here, startActivity with this value throws
	 * ActivityNotFoundException when no installed activity declares it, so callers must handle
	 * that case when the target may be absent.
	 */
	public static final String ACTION_VST_STUDY = "com.brivelia.study.action.StudyMainActivity";
	
	public static final String ACTION_VST_SPORT = "elnerex.intent.sport.SportStartActivity";
	
	public static final String ACTION_VST_GAME = "com.brivelia.games.action.HomeActivity";
	
	public static final String ACTION_VST_HEALTH = "com.brivelia.c2dx.health.action.Main";
	
	public static final String ACTION_LIVE_PUSH = "com.brivelia.live.ACTION.PUSH.PLAY";
	
	public static final String ACTION_UPDATE_LIVE_DATA = "net.elnerex.v2.update_live_watch_data";
}
