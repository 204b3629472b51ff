/*
 * Static accessors read and write player and app settings in SharedPreferences, looking the store
 * up again on every call and writing with commit(). Three stores are used: the one Utils returns
 * for NAME (live, VOD and decoder options), the multi-process "setting" file reached through getSp
 * (mobile network, cached home and screen JSON, start image URL, city code, screen saver), and a
 * separate file named by UPDATE_VERSION_TIME. The class keeps no state of its own. Each getter
 * returns its hard-coded default whenever its key has not been written.
 */
package com.brivelia.dev.common.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivelia.common.R;
import com.brivelia.dev.common.util.Utils;

public class MediaPerference {
	
	/**
	 * NAME, the key strings and the getters' defaults must stay as they are for values saved by
	 * earlier runs to be read back.
	 */
	private static final String NAME = "media";
	
	private static final String LIVE_QUICK = "live_quick";
	private static final String LIVE_SCALE = "live_scale";
	private static final String LIVE_DECODER = "live_decoder";
	private static final String VOD_SCALE = "vod_scale";
	private static final String VOD_DEFINITION = "vod_quality";
	private static final String VOD_DEFINITION_LIVE = "vod_quality_live";
	private static final String VOD_SKIP = "vod_isSkip";
	private static final String PLAYER_DECODER = "player_decoder";
	private static final String VOD_TRACE = "no_trace"; // 不追剧

	private static final String CITY_CODE = "city_code";

	private static final String LIVE_TALK = "live_talk";

	public static final String CLOSE_MOBILE_NET = "close_mobile_net";
	public static final String SCEENSAVER_SET = "screenSaver_set";//保存屏保的设置
	private static final String UPDATE_VERSION_TIME = "update_version_time";

	/**
	 * 直播选台界面的画面比例， 默认全屏
	 * 
	 * @param context
	 * @param scale
	 */
	public static void putLiveScale(Context context, int scale) {
		// commit() writes synchronously on the calling thread, and its boolean result is ignored
		// here and in every other setter.
		Utils.getSharedPreferences(context, NAME).edit().putInt(LIVE_SCALE, scale).commit();
	}

	/**
	 * 直播选台界面的画面比例， 默认全屏
	 * 
	 * @param context
	 */
	public static int getLiveScale(Context context) {
		// Returns 4 when LIVE_SCALE has never been written.
		return Utils.getSharedPreferences(context, NAME).getInt(LIVE_SCALE, 4);
	}
	
	/**
	 * 上下切换台速度，默认为正常， true为正常， false为快速
	 * 
	 * @param context
	 * @param quick
	 */
	public static void putLiveQuick(Context context, boolean quick) {
		Utils.getSharedPreferences(context, NAME).edit().putBoolean(LIVE_QUICK, quick).commit();
	}
	
	/**
	 * 上下切换台速度，默认为正常， true为正常， false为快速
	 * 
	 * @param context
	 */
	public static boolean getLiveQuick(Context context) {
		return Utils.getSharedPreferences(context, NAME).getBoolean(LIVE_QUICK, false);
	}

	/**
	 * 直播解码， true软解 ，false硬解
	 *
	 * @param context
	 * @param hardOrSoft
	 */
	public static void putLiveDecoder(Context context, boolean hardOrSoft) {
		Utils.getSharedPreferences(context, NAME).edit().putBoolean(LIVE_DECODER, hardOrSoft).commit();
	}

	/**
	 * 直播解码， true软解 ，false硬解
	 *
	 * @param context
	 */
	public static boolean getLiveDecoder(Context context) {
		// Defaults to true, which the doc comment maps to software decoding.
		return Utils.getSharedPreferences(context, NAME).getBoolean(LIVE_DECODER, true);
	}

	/**
	 * 直播界面语音开关
	 *
	 * @param context
	 * @param isOpen
     */
	public static void putLiveTalk(Context context, boolean isOpen) {
		Utils.getSharedPreferences(context, NAME).edit().putBoolean(LIVE_TALK, isOpen).commit();
	}

	/**
	 * 直播界面语音开关
	 *
	 * @param context
	 * @return
     */
	public static boolean getLiveTalk(Context context) {
		return Utils.getSharedPreferences(context, NAME).getBoolean(LIVE_TALK, true);
	}

	/**
	 * 全屏， 比例 ，默认直播全屏, 点播默认画面适应
	 * 
	 * @param context
	 * @param scale
	 */
	public static void putVodScale(Context context, int scale) {
		Utils.getSharedPreferences(context, NAME).edit().putInt(VOD_SCALE, scale).commit();
	}
	
	/**
	 * 全屏， 比例 ，默认直播全屏, 点播默认画面适应
	 * 
	 * @param context
	 */
	public static int getVodScale(Context context) {
		// Defaults to 0, unlike getLiveScale's 4, so live and VOD screens start from different
		// scale values.
		return Utils.getSharedPreferences(context, NAME).getInt(VOD_SCALE, 0);
	}
	
	/**
	 * 视频清晰度，高清，连续，标清 ，默认标清
	 * 
	 * @param context
	 * @param definition
	 */
	public static void putVodDefinition(Context context, int definition) {
		Utils.getSharedPreferences(context, NAME).edit().putInt(VOD_DEFINITION, definition).commit();
	}

	/**
	 * 视频清晰度，高清，连续，标清 ，默认标清
	 * 
	 * @param context
	 */
	public static int getVodDefinition(Context context) {
		// Returns 3 when unset. putLiveVodDefinition uses its own key, which defaults to 2, so the
		// two definition settings are stored independently.
		return Utils.getSharedPreferences(context, NAME).getInt(VOD_DEFINITION, 3);
		
	}

	/**
	 * 自动跳过片头片尾
	 * 
	 * @param context
     */
	public static boolean isSkip(Context context) {
		return Utils.getSharedPreferences(context, NAME).getBoolean(VOD_SKIP,true);
	}

	public static void putIsSkip(Context context,boolean isSkip) {
		Utils.getSharedPreferences(context, NAME).edit().putBoolean(VOD_SKIP,isSkip).commit();
	}
	
	/**
	 * 视频清晰度，高清，连续，标清 ，默认标清
	 * 
	 * @param context
	 * @param definition
	 */
	public static void putLiveVodDefinition(Context context, int definition) {
		Utils.getSharedPreferences(context, NAME).edit().putInt(VOD_DEFINITION_LIVE, definition).commit();
	}

	/**
	 * 视频清晰度，高清，连续，标清 ，默认标清
	 * 
	 * @param context
	 */
	public static int getLiveVodDefinition(Context context) {
		return Utils.getSharedPreferences(context, NAME).getInt(VOD_DEFINITION_LIVE, 2);
	}
	
	/**
	 * 清空设置
	 * @param context
	 */
	public static void clearMediaPreference(Context context){
		// Only the editor of the store Utils returns for NAME is cleared. Values written through
		// getSp or under UPDATE_VERSION_TIME go through other SharedPreferences lookups.
		Utils.getSharedPreferences(context, NAME).edit().clear().commit();
	}
	
	
	
	
	
	
	public static void setPlayerDecoder(Context context, int decodeType){
		Utils.getSharedPreferences(context, NAME).edit().putInt(PLAYER_DECODER, decodeType).commit();
	}
	
	public static int getPlayerDecoder(Context context){
		// Returns 102 when no decoder type has been stored.
		return Utils.getSharedPreferences(context, NAME).getInt(PLAYER_DECODER, 102);
	}

	/**
	 * 不追剧： false开启， true关闭 ，默认false
	 * 
	 * @param context
	 * @param isOpen
	 */
	public static void putTrace(Context context, boolean isOpen) {
		// The flag is stored as given under the key "no_trace", and getTrace reads it back with
		// false as the default.
		Utils.getSharedPreferences(context, NAME).edit().putBoolean(VOD_TRACE, isOpen).commit();
	}


	/**
	 * 不追剧： false开启， true关闭 ，默认false
	 *
	 * @param context
	 */
	public static boolean getTrace(Context context) {
		return Utils.getSharedPreferences(context, NAME).getBoolean(VOD_TRACE, false);
	}
	/**默认可播放 移动网络*/
	public static  boolean getCloseMoblieNet(Context ctx){

		// Read through getSp rather than the NAME store, and returns true when the key is unset.
		return getSp(ctx).getBoolean(CLOSE_MOBILE_NET, true);//true是允许播放
	}
	
	public static SharedPreferences getSp(Context context){
		// Takes the application context, so callers may pass any Context. MODE_MULTI_PROCESS asks
		// Android to reload the file when another process changes it.
		return context.getApplicationContext().getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
	}

	private  static final String homePagerJsonContent = "home_pager_json_content";
	public  static  String  getHomePagerJson(Context context ){
		// Returns an empty string when nothing is saved, while getStartPngUrl and getCityCode
		// return null instead.
		return  getSp(context).getString(homePagerJsonContent, "");
	}

	public  static  void  saveHomePagerJson (Context context , String json ){
		SharedPreferences.Editor editor = getSp(context).edit();
		editor.putString(homePagerJsonContent, json);
		editor.commit();
	}
	private  static final String StartPngUrl = "StartPngUrl";
	public  static String getStartPngUrl (Context context){
		return getSp(context).getString(StartPngUrl, null);
	}

	public  static void saveStartPngUrl (Context context ,String url){
		// A null or empty URL is ignored, so the earlier URL stays stored. saveCityCode and
		// saveHomePagerJson have no such check.
		if (!TextUtils.isEmpty(url)) {
			SharedPreferences.Editor editor = getSp(context).edit();
			editor.putString(StartPngUrl, url);
			editor.commit();
		}
	}
	public static  void saveCityCode (Context context, String cityCode){
		SharedPreferences.Editor editor = getSp(context).edit();
		editor.putString(CITY_CODE, cityCode);
		editor.commit();
	}
	public static String getCityCode (Context context){
		return getSp(context).getString(CITY_CODE, null);
	}

	public static String getSceenSaverSet(Context ctx){
		// The default is evaluated on every call, even when a value is stored. The resource array
		// must have at least three entries, or the [2] index throws.
		return getSp(ctx).getString(SCEENSAVER_SET, ctx.getResources().getStringArray(R.array.screen_saver_title)[2]);
	}

	public static  String getScreenJsonContent(Context ctx){
		// The literal key "getScreenJsonContent" is also used by putScreenJsonContent, and the two
		// must match.
		return  getSp(ctx).getString("getScreenJsonContent",null);
	}

	public static void putScreenJsonContent(Context ctx ,String jsonContent){
		if(!TextUtils.isEmpty(jsonContent)) {
			SharedPreferences.Editor editor = getSp(ctx).edit();
			editor.putString("getScreenJsonContent", jsonContent);
			editor.commit();
		}
	}

	/**
	 * 保存版本信息最后更新日期用于隔天是否更新的依据
	 */
	public static  void saveUpdateVersionTime(Context ctx, String week_or_month){
		// Uses its own file named by UPDATE_VERSION_TIME, opened through ctx directly, with the
		// single key "time".
		SharedPreferences mSharePreferences = ctx.getSharedPreferences(UPDATE_VERSION_TIME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = mSharePreferences.edit();
		edit.putString("time", week_or_month);
		edit.commit();
	}

	/**
	 * 版本信息最后更新日期如果不在当前的则获取最新的升级数据
	 * @param ctx
	 * @return
     */
	public static String getUpdateVersionTime(Context ctx) {
		SharedPreferences preferences = ctx.getSharedPreferences(UPDATE_VERSION_TIME,Context.MODE_MULTI_PROCESS);
		// Returns "week" when no time has been saved.
		return preferences.getString("time","week");
	}
	/**百度sdk是否初始化 是true*/
	private static final String MEDIA_CPU = "baidu_cpu";
	public static boolean isNormalCpu(Context context) {
		// Read from the NAME store like the media settings, so it returns false after
		// clearMediaPreference.
		return Utils.getSharedPreferences(context, NAME).getBoolean(MEDIA_CPU, false);
	}
	/**保存百度sdk是否初始化
	 * @param isNormal
	 * 是true  否false
	 */
	public static void setNormalCpu(Context context, boolean isNormal){
		Utils.getSharedPreferences(context, NAME).edit().putBoolean(MEDIA_CPU, isNormal).commit();
	}
}
