/*
 * Abstract live-TV player controller that owns the settings menu as a SparseArray of SettingInfo
 * entries keyed by small integers (0 scale, 1 decode, 2 favorite, 4 source, 5 time-shift, 6
 * channel manager, 7 app, 8 contact, 9 version, 10 timeout, 11 feedback). initLiveSetting builds
 * and registers the entries; supportSetting re-tunes them for the current channel and player mode
 * before the menu reads them; changeSetting dispatches a user's choice by key to handlers that
 * persist preferences, drive mPlayer and write the new value back into the entry; parseName turns
 * stored values into display labels. Subclasses supply the playback actions such as source and
 * time-shift switching. The VideoPlayer query methods here only return fixed defaults.
 */
package com.brivelia.live.epg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import com.umeng.analytics.MobclickAgent;
import com.brivelia.VersionFlags;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.blur.Blur;
import com.brivelia.dev.common.prefs.PlayerPrefs;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.db.Channel;
import com.brivelia.live.db.ChannelDb;
import com.brivelia.live.diagnostics.AppUtils;
import com.brivelia.player.api.VideoPlayer;
import com.brivelia.player.controller.ControllerManager;
import com.brivelia.player.parse.SoManagerInvoker;
import com.brivelia.player.setting.SettingInfo;
import com.brivelia.player.notice.NoticeBean;
import com.brivelia.player.view.PlatformLogos;
import com.xw.app.main.R;

import java.util.ArrayList;

public abstract class LiveControllerBase extends ControllerManager implements VideoPlayer {
	public static final String TAG = "w";
	/*选项*/
	public SparseArray<SettingInfo> mSettings = new SparseArray<SettingInfo>();
	
	/**
	 * Player modes held in mPlayerFlag; supportSetting and changeDecodeType branch on them to
	 * decide which menu entries apply and whether time-shift playback must be restarted.
	 */
	public static final int FLAG_LIVE = 0;	//直播
	public static final int FLAG_PLAYBACK = 1;	//回看
	public static final int FLAG_TIMESHIFT = 2;	//时移
	public int mPlayerFlag;
	
	/*当前播放频道*/
	public Channel mChannel = null;
	
	/*解码*/
	public int mDecodeType = 100;
	/**
	 * Decoder actually handed to the player: equals mDecodeType except that 102 is mapped to 100
	 * in changeDecodeType.
	 */
	public int mPlayerDecoder;
	/*是否自动切源*/
	public boolean isAutoChangeSource = true;
	/*是否清除定时器*/
	public boolean mIsCancelTimer = false;
	/*上次记录的直播清晰度*/
	public String mLastLiveQuality = "";
	/*上次记录的直播地址*/
	public String mLastLiveQualityUrl = "";
	/*是否记录上次的直播流*前面的清晰度字符串*/
	public boolean mIsSaveLastLiveQuality;
	/*比例*/
	public int mScaleSize = 4;
	
	/**
	 * Used only by the synchronous favorite path in changeLiveFavorite, so it must be assigned
	 * before a favorite toggle can reach that path.
	 */
	public ChannelDb mRecodeHelper = null;
	/**
	 * Set to true by changeDecodeType; nothing in this class resets it.
	 */
	public boolean isChangeDecode = false;
	/**
	 * Builds every option list and registers the entries in mSettings. It reads mContext and
	 * mUmengChannel, so mUmengChannel should be set first; if it is still null the equals checks
	 * below are false and the scale and contact entries are registered.
	 */
	public void initLiveSetting(){
		/*缩放比例*/
		ArrayList<Object> mSizeSettings = new ArrayList<Object>();
		mSizeSettings.add(4);
		mSizeSettings.add(0);
		mSizeSettings.add(1);
		/*是否收藏*/
		ArrayList<Object> mFavroiteSettings = new ArrayList<Object>();
		mFavroiteSettings.add(true);
		mFavroiteSettings.add(false);
		/*解码方式*/
		ArrayList<Object> mDecodeSettings = new ArrayList<Object>();
		mDecodeSettings.add(102);
		mDecodeSettings.add(100);
		mDecodeSettings.add(101);
		/*获得默认解码方式*/
		mDecodeType = PlayerPrefs.getPlayerDecoder(mContext);
		mPlayerDecoder = mDecodeType;
		ArrayList<Object> mSourceSetings = new ArrayList<Object>();
		mSourceSetings.add(0);
		/*问题反馈*/
		ArrayList<Object> mFeedbackSetings = (ArrayList) SoManagerInvoker.getFeedbackList();
		// A fallback list is also used when the fetched list has fewer than two items, because the
		// feedback entry below takes get(1) as its default and would throw on a one-item list.
		if(mFeedbackSetings == null||mFeedbackSetings.size()<2){
			mFeedbackSetings = new ArrayList<Object>();
			mFeedbackSetings.add("崩溃闪退");
			mFeedbackSetings.add("其它问题");
			mFeedbackSetings.add("软件卡死");
		}
		/*时移*/
		ArrayList<Object> mTimeShiftSetings = new ArrayList<Object>();
		mTimeShiftSetings.add(0);
		/*联系方式*/
		ArrayList<Object> mContactSetings = new ArrayList<Object>();
		mContactSetings.add("按ok键扫码加入QQ群");
		mContactSetings.add("123456789");
		/*频道管理*/
		ArrayList<Object> mChannelManagerSetings = new ArrayList<Object>();
		mChannelManagerSetings.add("添加自建频道");
		/*版本切换*/
		ArrayList<Object> mVersionSetings = new ArrayList<Object>();
		mVersionSetings.add("全面版");
		mVersionSetings.add("精简版");
		// The first version name is the default, and a stored "live_version" preference (written
		// by case 9 of changeSetting) overrides it.
		String defaultModelName = mVersionSetings.get(0).toString();
		defaultModelName = SettingPrefs.getString2("live_version", defaultModelName);
		/*APP设置*/
		ArrayList<Object> mAppSetings = new ArrayList<Object>();
		LogUtil.i(" isTouchMode -> " + ComponentContext.mIsTouchMode);
		// Background-play and picture-in-picture entries are added only on TV devices, which
		// changes the list length that the app entry's default depends on.
		if(AppUtils.detectTvDevice(mContext)){
			mAppSetings.add("后台播放");
			mAppSetings.add("画中画");
		}
		mAppSetings.add("软件优化");
		mAppSetings.add("软件更新");
		mAppSetings.add("设置");
		/*链接超时*/
		ArrayList<Object> mConnectTimeOut = new ArrayList<Object>();
		for (int i = 0; i < 10; i++) {
			// 15+i*5 is computed as an int before the string is appended, giving ten choices in
			// 5-second steps: i=0 gives "15秒", i=9 gives "60秒"; the stored default "15秒" is the
			// first of them.
			mConnectTimeOut.add(15+i*5+"秒");
		}
			
		/*设置选项*/
		SettingInfo decodeSetting = new SettingInfo(1,R.string.menu_controller_item_decode_set,R.drawable.ic_menu_jiema,mDecodeSettings,mDecodeType);
		SettingInfo sizeSetting = new SettingInfo(0,R.string.menu_controller_item_scalesize_set,R.drawable.ic_menu_scale,mSizeSettings,mScaleSize);
		SettingInfo favoriteSetting = new SettingInfo(2, R.string.menu_controller_item_live_favroite_set, R.drawable.ic_menu_shouchang, mFavroiteSettings, false);
		SettingInfo contactSetting = new SettingInfo(8,R.string.menu_controller_item_contact_set,R.drawable.ic_menu_fankui,mContactSetings,mContactSetings.get(1));
		SettingInfo feedbackSetting = new SettingInfo(11,R.string.menu_controller_item_feedback_set,R.drawable.ic_xw_wtfk,mFeedbackSetings,mFeedbackSetings.get(1));
		SettingInfo sourceSetting = new SettingInfo(4,R.string.menu_controller_item_source_set,R.drawable.ic_menu_yuan,mSourceSetings,0);
		SettingInfo timeShiftSetting = new SettingInfo(5,R.string.menu_controller_item_time_shift_set,R.drawable.ic_menu_yuan,mTimeShiftSetings,0);
		SettingInfo channelManagerSetting = new SettingInfo(6,R.string.menu_controller_item_channel_set,R.drawable.ic_menu_pdgl,mChannelManagerSetings,mChannelManagerSetings.get(0));
		SettingInfo versionSetting = new SettingInfo(9,R.string.menu_controller_item_version,R.drawable.ic_menu_qh,mVersionSetings,defaultModelName);
		// The default is the second-to-last item: on a TV the list has 5 items so index 3 is
		// picked, otherwise 3 items so index 1; both are the software-update label.
		SettingInfo appSetting = new SettingInfo(7,R.string.menu_controller_app_setting,R.drawable.ic_menu_sz,mAppSetings,mAppSetings.get(mAppSetings.size() - 2));
		SettingInfo cTimeOutSetting = new SettingInfo(10,R.string.menu_controller_item_connect_timeout_set,R.drawable.ic_menu_cs,mConnectTimeOut,SettingPrefs.getString2("connect_timeout","15秒"));
		mSettings.put(decodeSetting.getSettingIndex(), decodeSetting);

		// Scale and contact entries are left out for one specific channel string; any key not
		// registered makes mSettings.get return null, which is why the callers below null-check
		// entries.
		if (!"live_singleskyworth".equals(mUmengChannel))
			mSettings.put(sizeSetting.getSettingIndex(), sizeSetting);
		mSettings.put(sourceSetting.getSettingIndex(), sourceSetting);
		mSettings.put(timeShiftSetting.getSettingIndex(), timeShiftSetting);
		mSettings.put(favoriteSetting.getSettingIndex(), favoriteSetting);
		// The channel-manager entry exists only when debugMode is set, and feedback only when
		// cacheEnabled is set.
		if(VersionFlags.debugMode)
			mSettings.put(channelManagerSetting.getSettingIndex(), channelManagerSetting);
		if (!"live_singleskyworth".equals(mUmengChannel))
			mSettings.put(contactSetting.getSettingIndex(), contactSetting);
		if(VersionFlags.cacheEnabled)
			mSettings.put(feedbackSetting.getSettingIndex(), feedbackSetting);
		mSettings.put(versionSetting.getSettingIndex(), versionSetting);
		mSettings.put(appSetting.getSettingIndex(), appSetting);
		mSettings.put(cTimeOutSetting.getSettingIndex(), cTimeOutSetting);
	}
	/**
	 * 获取当前支持的参数设置
	 */
	@Override
	public SparseArray<SettingInfo> supportSetting() {
		// With no current channel, mSettings is returned exactly as it was last left.
		if(mChannel != null){
			SettingInfo favoriteSetting = mSettings.get(2);
			SettingInfo timeShiftSetting = mSettings.get(5);
			SettingInfo sourceSetting = mSettings.get(4);
			SettingInfo decodeSetting = mSettings.get(1);
			SettingInfo timeoutSetting = mSettings.get(10);
			// Decode and favorite are offered only for channels whose from field equals "频道" and
			// that are not selected; for those the entries are reloaded from mDecodeType and the
			// channel's favorite flag. Other sources only have favorite turned off, leaving decode
			// as it was.
			if("频道".equals(mChannel.from)){
				if(decodeSetting != null)
					if(mChannel.selected){
						decodeSetting.setAdd(false);
					}
					else{
						decodeSetting.setAdd(true);
						decodeSetting.setSetting(mDecodeType);
					}
				if(favoriteSetting != null)
					if(mChannel.selected)
						favoriteSetting.setAdd(false);
					else{
						favoriteSetting.setAdd(true);
						favoriteSetting.setSetting(mChannel.favorite);
					}
			}
			else{
				if(favoriteSetting != null)
					favoriteSetting.setAdd(false);
			}
			if(mPlayerFlag == FLAG_LIVE){
				if(timeShiftSetting != null)
					timeShiftSetting.setAdd(false);
				if(mChannel.selected){
					if(sourceSetting != null)
						sourceSetting.setAdd(false);
				}
				else{
					// In live mode the source list is rebuilt as the indices of mChannel.urls,
					// e.g. three URLs give [0, 1, 2], with sourceIndex selected; parseName key 4
					// turns each index into a label.
					ArrayList<Object> mSourceSetings = new ArrayList<Object>();
					for(int i = 0;i<mChannel.urls.length;i++){
						mSourceSetings.add(i);
					}
					if(sourceSetting != null){
						sourceSetting.setAdd(true);
						sourceSetting.setSettings(mSourceSetings);
						sourceSetting.setSetting(mChannel.sourceIndex);
					}
				}
			}
			else if(mPlayerFlag == FLAG_PLAYBACK){
				if(sourceSetting != null)
					sourceSetting.setAdd(false);
				if(timeShiftSetting != null)
					timeShiftSetting.setAdd(false);
			}
			else if(mPlayerFlag == FLAG_TIMESHIFT){
				if(sourceSetting != null)
					sourceSetting.setAdd(false);
				if(timeShiftSetting != null)
					if(mChannel.sources != null&&mChannel.sources.length>0){
						ArrayList<Object> mTimeShiftSetings = new ArrayList<Object>();
						for(int i=0,len=mChannel.sources.length;i<len;i++){
							mTimeShiftSetings.add(i);
						}
						timeShiftSetting.setAdd(true);
						timeShiftSetting.setSettings(mTimeShiftSetings);
						timeShiftSetting.setSetting(mChannel.epgId);
					}
					else
						timeShiftSetting.setAdd(false);
			}
			// The connect-timeout entry is offered only while isAutoChangeSource is true.
			if (timeoutSetting != null) {
				LogUtil.i(TAG, "isAutoChangeSource ===="+isAutoChangeSource);
				timeoutSetting.setAdd(isAutoChangeSource);
			}
		}
		return mSettings;
	}

	/**
	 * 改变设置
	 * @param key
	 * @param value
	 */
	@Override
	public void changeSetting(int key, Object value) {
		// Every case except 10 records an Umeng event before acting; unknown keys are ignored.
		switch (key) {
		case 1:
			MobclickAgent.onEvent(mContext,"30param_live_menu_count","视频解码");
			changeDecodeType((Integer)value);
			break;
		case 0:
			MobclickAgent.onEvent(mContext,"30param_live_menu_count","画面比例");
			// A scale change is dropped when there is no channel or the channel is marked
			// selected, matching the channel conditions supportSetting uses.
			if(mChannel != null && !mChannel.selected)
				changeScaleSize((Integer)value);
			break;
		case 2:
			MobclickAgent.onEvent(mContext,"30param_live_menu_count","频道收藏");
			changeLiveFavorite((Boolean)value);
			break;
		case 4:
			MobclickAgent.onEvent(mContext,"30param_live_menu_count","直播选源");
			// mIsCancelTimer is raised before a source switch; nothing in this class clears it.
			mIsCancelTimer = true;
			String url = changeLiveSource((Integer)value, false);
			LogUtil.i(TAG, "big--change-->"+url);
			if(!TextUtils.isEmpty(url)){
				// The split is on a literal '$' (escaped because '$' is a regex anchor):
				// "stream$720P" stores "720P" as mLastLiveQuality. A URL without '$' is still
				// saved, but the previous quality string is kept.
				String qualitySplit[] = url.split("\\$");
				mIsSaveLastLiveQuality = true;
				mLastLiveQualityUrl = url;
				if (qualitySplit.length > 1) {
					mLastLiveQuality = qualitySplit[1];
					LogUtil.i(TAG, "quality--mLastLiveQuality = " + mLastLiveQuality);
				}
			}
			break;
		case 5:
			MobclickAgent.onEvent(mContext,"30param_live_menu_count","时移选源");
			mIsCancelTimer = true;
			changeTsSource((Integer)value);
			break;
		case 6:
			MobclickAgent.onEvent(mContext,"30param_live_menu_count","频道管理");
			String title = (String)value;
			channelManager(title);
			break;
		case 8:
			MobclickAgent.onEvent(mContext,"30param_live_menu_count","联系我们");
			String qq = (String)value;
			contact(qq);
			break;
		case 11:
			MobclickAgent.onEvent(mContext,"30param_live_menu_count","问题反馈");
			String content = (String)value;
			feedBack(content);
			break;
		case 9:
			MobclickAgent.onEvent(mContext, "30param_live_menu_count", "切换版本");
			// Writes the chosen name both into the entry and into the "live_version" preference
			// that initLiveSetting reads on the next build.
			SettingInfo versionSetting = mSettings.get(9);
            String versionName = (String) value;
			versionSetting.setSetting(versionName);
			SettingPrefs.putString("live_version", versionName);
			showLiveToast(mContext,"已切换成功");
			break;
			//APP设置
		case 7:
			LogUtil.i(TAG, "big--INDEX_APP_SETTING-->" + value);
			// The menu is hidden before any app-setting action runs.
			hide();
			String title2 = (String) value;
			if (TextUtils.equals(title2, "后台播放")) {
				// Each toggle reads the current preference, flips it and shows the matching
				// message. Turning background play on also turns isEnableFloatWindow off, but
				// turning picture-in-picture on does not touch background play.
				boolean isOpen = SettingPrefs.getBoolean2("isEnableBackgroundPlay",false);
				String toastStr;
				if(isOpen){
					toastStr = "已关闭后台播放";
				}else{
					toastStr = "已开启后台播放";
					SettingPrefs.putBoolean("isEnableFloatWindow", false);
				}
				SettingPrefs.putBoolean("isEnableBackgroundPlay", !isOpen);
				Toast.makeText(mContext,toastStr, 1).show();

			} else if (TextUtils.equals(title2, "画中画")) {
				boolean isOpen = SettingPrefs.getBoolean2("isEnableFloatWindow",false);
				String toastStr;
				if(isOpen){
					toastStr = "已关闭画中画";
				}else{
					toastStr = "已开启画中画";
					// 首次点击开启，适配Android 6.0及以上
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// On Android 6.0 and above, if overlays are not yet allowed and a current
						// activity is still alive, the system overlay-permission screen is opened
						// with request code 1101. The preference is flipped whether or not the
						// permission is granted.
						if (!Settings.canDrawOverlays(mContext) && Blur.sCurrentActivity != null) {
							Activity sCurrentActivity = Blur.sCurrentActivity.get();
							if (sCurrentActivity != null) {
								Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
										Uri.parse("package:" + mContext.getPackageName()));
								sCurrentActivity.startActivityForResult(intent, 1101);
							}
						}
					}

				}
				SettingPrefs.putBoolean("isEnableFloatWindow", !isOpen);
				Toast.makeText(mContext,toastStr, 1).show();
			} else {
				// Other titles go to showSetting, which does nothing in this class.
				showSetting(title2);
			}
			break;
		case 10:
			changeTimeout((String) value);
			break;
		default:
			break;
		}
	}
	/**
	 * 修改连接超时设置
	 * @param timeout
	 */
	public void changeTimeout(String timeout) {
		// Persists under "connect_timeout", the key initLiveSetting reads as the entry's default,
		// then mirrors the value into the menu entry.
		showLiveToast(mContext, "连接超时已设定为:" + timeout);
		SettingPrefs.putString("connect_timeout", timeout);
		SettingInfo timeoutSetting = mSettings.get(10);
		if (timeoutSetting != null)
			timeoutSetting.setSetting(timeout);
	}
	/**
	 * Acts only on "频道" channels and picks one of three paths. Locked channels go to
	 * FavoriteUpdateTask and new channels to ParseFavoriteTask, both on a background thread that
	 * updates the channel there and the menu entry later on the UI thread. Other channels are
	 * written synchronously through mRecodeHelper.
	 */
	public void changeLiveFavorite(boolean isFavorite){
		if(mChannel != null && "频道".equals(mChannel.from)){
			if (mChannel.isLocked) {
				BackgroundExecutor.execute2(new FavoriteUpdateTask(this,isFavorite));
				return;
			}
			if(mChannel.isNew){
				BackgroundExecutor.execute2(new ParseFavoriteTask(this,isFavorite));
				return;
			}
			// The channel flag and the menu entry change only when the database write reports
			// success.
			if(mRecodeHelper.setFavorite(mChannel.vid, mChannel.name, isFavorite)){
				mChannel.favorite = isFavorite;
				SettingInfo favoriteSetting = mSettings.get(2);
				if(favoriteSetting != null)
					favoriteSetting.setSetting(isFavorite);
			}
		}
	}
	public void changeBarrage(int color) {
	
	}
	public void changeDecodeType(int decodeType){
		// Without a player nothing changes, not even the menu entry or the stored preference.
		if(mPlayer == null)
			return;
		SettingInfo decodeSetting = mSettings.get(1);
		if(decodeSetting != null)
			decodeSetting.setSetting(decodeType);
		isChangeDecode = true;
		mDecodeType = decodeType;
		// Stored in the "media" shared preferences under "player_decoder" with commit, a
		// synchronous write.
		Utils.getSharedPreferences(mContext, "media").edit().putInt("player_decoder", mDecodeType).commit();
		mPlayerDecoder = mDecodeType;
		/*智能解码按硬件解码处理*/
		if(mPlayerDecoder == 102)
			mPlayerDecoder = 100;
		// Ban and notice views are hidden only when the decoder really differs from the one the
		// player is using.
		if(mPlayerDecoder!=mPlayer.getDecodeType()){
			LogUtil.i(TAG, "hideBanAndNotice--->f");
			hideBanAndNotice();
		}
		setDecodeType(mPlayerDecoder);
		// In time-shift mode playback is restarted at the current shift position after the decoder
		// change; checkPlayerState then runs in every mode.
		if(mPlayerFlag == FLAG_TIMESHIFT){
			changeTsPlay(getShiftPosition());
		}
		checkPlayerState();
	}
	protected void setDecodeType(int mPlayerDecoder2)
	{
		mPlayer.setDecodeType(mPlayerDecoder2);;
	}
	/**
	 * Applies the ratio to the player first, then persists it under "live_scale" and updates the
	 * menu entry; does nothing without a player.
	 */
	public void changeScaleSize(int scaleSzie){
		if(mPlayer == null)
			return;
		mScaleSize = scaleSzie;
		mPlayer.changeScale(mScaleSize);
		Utils.getSharedPreferences(mContext, "media").edit().putInt("live_scale", mScaleSize).commit();
		SettingInfo sizeSetting = mSettings.get(0);
		if(sizeSetting != null)
			sizeSetting.setSetting(scaleSzie);
	}
	public abstract void checkPlayerState();
	public String getControllerType(){
		return "直播";
	};
	/**
	 * 当发送消息是调用
	 * @param what	消息
	 * @param args	其他参数
	 */
	public void post(int what,Object... args) {
	
	}

	@Override
	public void changArguments(Bundle extras) {
		
	}
	@Override
	public Object getSetting(int key) {
		// Returns null for any key that initLiveSetting did not register.
		SettingInfo info = mSettings.get(key);
		if(info != null)
			return info.getSetting();
		return null;
	}
	@Override
	public ArrayList<Object> getSettings(int key) {
		SettingInfo info = mSettings.get(key);
		if(info != null)
			return info.getSettings();
		return null;
	}
	@Override
	public String parseName(int key,Object value){
		// Maps a stored value to its display text. Unknown decode values read as smart decoding
		// and unknown scale values as original ratio; keys 6 through 11 just cast the value to
		// String, and any other key yields "".
		String split = "";
		switch (key) {
		case 1:
			int index = (Integer)value;
			switch (index) {
				case 100:
					split = "硬解";
					break;
				case 101:
					split = "软解";
					break;
				case 102:
					split = "智能解码";
					break;
				default:
					split = "智能解码";
					break;
			}
			break;
		case 4:
			// Source and time-shift labels come from the current channel's URL or source arrays,
			// passing null when there is no channel.
			split = PlatformLogos.getSourceLabel(mChannel != null ? mChannel.urls : null, (Integer)value);
			break;
		case 5:
			split = PlatformLogos.getSourceLabel(mChannel != null ? mChannel.sources : null, (Integer)value);
			break;
		case 0:
			int scaleSize = (Integer)value;
			switch (scaleSize) {
			case 0:
				split = "原始比例";
				break;
			case 1:
				split = "全屏";
				break;
			case 2:
				split = "16:9";
				break;
			case 3:
				split = "4:3";
				break;
			case 4:
				split = "智能适配";
				break;
			default:
				split = "原始比例";
				break;
			}
			break;
		case 2:
			Boolean isFavorite =  (Boolean)value;
			split = isFavorite ? "已收藏":"未收藏";
			break;
		case 6:
		case 8:
		case 9:
		case 7:
			split = (String)value;
			break;
		case 10:
			split = (String) value;
			break;
		case 11:
			split = (String)value;
			break;
		default:
			break;
		}
		return split;
	}
	public abstract void hideBanAndNotice();
	public abstract void changeTsPlay(int position);
	@Override
	public boolean isPlaying() {
		return false;
	}
	@Override
	public void executePause() {
	}
	@Override
	public void executePlay() {
	}
	@Override
	public String getSource() {
		return null;
	}
	@Override
	public int getRate() {
		return 0;
	}
	@Override
	public int getBufferPercentage() {
		return 0;
	}
	@Override
	public boolean seekTo(int msec) {
		return false;
	}
	@Override
	public String getPlatformIconUrl(String type) {
		return null;
	}
	@Override
	public CharSequence getFilmTitle() {
		return null;
	}
	/**
	 * Hooks that subclasses must provide: the current shift position, source and time-shift
	 * switching, and notice and ad display; changeLiveSource returns the URL that case 4 of
	 * changeSetting parses for quality.
	 */
	public abstract int getShiftPosition();
	public abstract String changeLiveSource(int position,boolean isChecking);
	public abstract void changeTsSource(int position);
	public abstract void showNotice(NoticeBean notice);
	public abstract void showAds(String imgUrl);
	/* 频道管理 */
	public void channelManager(String splitName) {
	}
	public void contact(String splitName){
	}
	public void feedBack(String splitName){
	}
	public void showSetting(String realName) {
	}
	
	/**
	 * Read by initLiveSetting to decide whether the scale and contact entries are registered.
	 */
	public String mUmengChannel;
    public LiveControllerBase(Context context) {
        super(context);
    }
    public void showLiveToast(Context context,CharSequence tip){
    	// Shows the tip with duration value 1 on the project's Toast widget.
    	Toast.makeText(context, tip, 1).show();
    }
}
