/*
 * Builds the live player's settings menu as a SparseArray of SettingInfo entries keyed by integer
 * ids, and applies the user's menu choices to the player and to stored preferences.
 * initLiveSetting fills the map. supportSetting then reshapes the entries for the current channel
 * and player mode each time the menu is requested. changeSetting routes a chosen value by id to a
 * handler that updates the player, the preference store and the matching entry's current value.
 * mChannel, mPlayerFlag and the decode fields are state shared by these steps, and subclasses
 * supply source switching, timeshift play and player-state checks through the abstract methods.
 */
package com.brivelia.live.epg;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.stats.event.Analytics;
import com.brivelia.AppFlags;
import com.brivelia.dev.common.config.DecodeTypeHelper;
import com.brivelia.dev.common.config.PrefUtil;
import com.brivelia.dev.common.util.Logger;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.db.LiveDbHelper;
import com.brivelia.live.db.MainLiveChannel;
import com.brivelia.player.controller.ControllerManager;
import com.brivelia.player.info.PlayerSettings;
import com.brivelia.player.notice.NoticeBean;
import com.brivelia.player.parse.PluginBridge;
import com.brivelia.player.setting.SettingInfo;
import com.brivelia.player.view.PlayerDisplayUtils;
import com.xw.app.main.R;

import java.util.ArrayList;

/**
 * Abstract base for live controllers: subclasses implement the source, timeshift, notice and
 * player-state hooks, while this class answers the settings side of PlayerSettings.
 */
public abstract class LiveController extends ControllerManager implements PlayerSettings{

	public static final String TAG = LiveController.class.getSimpleName();

	/**直播播放器标*/
	public static final int FLAG_LIVE = 0;
	/**回看播放器标记*/
	public static final int FLAG_PLAYBACK = FLAG_LIVE + 1;
	/**时移播放器标记*/
	public static final int FLAG_TIMESHIFT = FLAG_PLAYBACK + 1;

	/**设置项*/
	public SparseArray<SettingInfo> mSettings = new SparseArray<SettingInfo>();

	/**
	 * initLiveSetting compares this against a fixed channel string to drop the scale and contact
	 * entries, so it must be set before that call; a null value keeps both entries.
	 */
	public String mUmengChannel;

	/**当前播放的频道*/
	public MainLiveChannel mChannel = null;
	/**解码类型*/
	public int mDecodeType = 100;
	/**当前播放器类型*/
	public int mPlayerFlag = FLAG_LIVE;
	/**播放器解码*/
	public int mPlayerDecoder;
	/**是否自动换源*/
	public boolean isAutoChangeSource = true;
	/**关闭定时器标示*/
	public boolean mIsCancelTimer = false;
	/**最后一路直播源画质*/
	public String mLastLiveQuality = "";
	/**是否保存最后一路直播源画质*/
	public boolean mIsSaveLastLiveQuality;
	/**最后一路直播源及画质*/
	public String mLastLiveQualityUrl = "";

	/**
	 * 4 is also the first choice in the scale list built by initLiveSetting; changeScaleSize
	 * overwrites it.
	 */
	public int mScaleSize = 4;
	/**记录*/
	public LiveDbHelper mRecodeHelper = null;
	/**是否手动切换解码 */
	public boolean isChangeDecode = false;

	public LiveController(Context context) {
		super(context);
	}

	public abstract void changeTsSource(int source);
	/**
	 * changeDecodeType uses these two together in timeshift mode: it reads the current shift
	 * position and replays from it, so the new decoder takes effect at the same point.
	 */
	public abstract int getShiftPosition();
	public abstract void changeTsPlay(int position);

	/**
	 * Fills mSettings with one entry per menu item, using ids 0, 1, 2 and 4 to 11, with no id 3.
	 * Each SettingInfo gets an id, title, icon, choice list and initial value. The other methods
	 * look entries up by id and treat a missing id as absent.
	 */
	public void initLiveSetting(){
		//画面比例选项
		ArrayList<Object> scaleSize = new ArrayList<Object>();
		scaleSize.add(4);
		scaleSize.add(0);
		scaleSize.add(1);

		ArrayList<Object> isFavorite = new ArrayList<Object>();
		isFavorite.add(true);
		isFavorite.add(false);


		//解码选项
		ArrayList<Object> decodes = new ArrayList<Object>();
		decodes.add(102);
		decodes.add(100);
		decodes.add(101);
		//取之前保存的解码值
		mDecodeType = DecodeTypeHelper.getDecodeType(mContext);
		mPlayerDecoder = mDecodeType;

		// The source and timeshift lists start with the single index 0; supportSetting replaces
		// them with one index per channel url or source.
		ArrayList<Object> sources = new ArrayList<Object>();
		sources.add(0);

		// Falls back to three built-in labels when the plugin list is null or has fewer than two
		// items, because the feedback entry's initial value is element 1.
		ArrayList<Object> feedbacks = PluginBridge.getFeedbackList();
		if(feedbacks == null || feedbacks.size() < 2) {
			feedbacks = new ArrayList<Object>();
			feedbacks.add("崩溃闪退");
			feedbacks.add("其它问题");
			feedbacks.add("软件卡死");
		}

		ArrayList<Object> timeshifts = new ArrayList<Object>();
		timeshifts.add(0);

		ArrayList<Object> contact = new ArrayList<Object>();
		contact.add("按ok键扫码加入QQ群");
		contact.add("123456789");

		ArrayList<Object> channelManagers = new ArrayList<Object>();
		channelManagers.add("添加自建频道");

		ArrayList<Object> liveVersions = new ArrayList<Object>();
		liveVersions.add("全面版");
		liveVersions.add("精简版");
		final String liveVersion = PrefUtil.getString("live_version", "全面版");

		ArrayList<Object> appSettings = new ArrayList<Object>();
		appSettings.add("软件更新");
		appSettings.add("设置");


		//超时连接选项
		ArrayList<Object> timeouts = new ArrayList<Object>();
		// Ten choices from 15 to 60 seconds in steps of 5: i = 0 gives "15秒", and i = 9 gives 15 +
		// 45 = "60秒".
		for(int i = 0; i < 10; i++){
			timeouts.add(15 + (i * 5) + "秒");
		}


		SettingInfo<Integer> decodeTypes = new SettingInfo<Integer>(1, R.string.menu_controller_item_decode_set, R.drawable.ic_menu_jiema, decodes, mDecodeType);
		SettingInfo<Integer> scaleSizes = new SettingInfo<Integer>(0, R.string.menu_controller_item_scalesize_set, R.drawable.ic_menu_scale, scaleSize, mScaleSize);
		SettingInfo<Boolean> favorites = new SettingInfo<Boolean>(2, R.string.menu_controller_item_live_favroite_set, R.drawable.ic_menu_shouchang, isFavorite, false);
		SettingInfo<String> contacts = new SettingInfo<String>(8, R.string.menu_controller_item_contact_set, R.drawable.ic_menu_fankui, contact, (String) contact.get(1));
		SettingInfo<String> feedbacks_setting = new SettingInfo<String>(11, R.string.menu_controller_item_feedback_set, R.drawable.ic_xw_wtfk, feedbacks, (String) feedbacks.get(1));

		SettingInfo<Integer> changeSources = new SettingInfo<Integer>(4, R.string.menu_controller_item_source_set, R.drawable.ic_menu_yuan, sources, 0);
		SettingInfo<Integer> changeTimeshift = new SettingInfo<Integer>(5, R.string.menu_controller_item_time_shift_set, R.drawable.ic_menu_yuan, timeshifts, 0);
		SettingInfo<String> channelManager = new SettingInfo<String>(6, R.string.menu_controller_item_channel_set, R.drawable.ic_menu_pdgl, channelManagers, (String) channelManagers.get(0));
		SettingInfo<String> versionSetting = new SettingInfo<String>(9, R.string.menu_controller_item_version, R.drawable.ic_menu_qh, liveVersions, liveVersion);
		SettingInfo<String> appSetting = new SettingInfo<String>(7, R.string.menu_controller_app_setting, R.drawable.ic_menu_sz, appSettings, (String) appSettings.get(0));
		// Starts from the stored string, defaulting to "15秒", which is the first choice.
		SettingInfo<String> timeout = new SettingInfo<String> (10, R.string.menu_controller_item_connect_timeout_set, R.drawable.ic_menu_cs, timeouts, PrefUtil.getString("connect_timeout", "15秒"));


		// Entries are keyed by their own setting index, so putting another entry with the same
		// index would replace the earlier one.
		mSettings.put(decodeTypes.getSettingIndex(), decodeTypes);
		if(!"live_singleskyworth".equals(this.mUmengChannel)){
			mSettings.put(scaleSizes.getSettingIndex(), scaleSizes);
		}
		mSettings.put(changeSources.getSettingIndex(), changeSources);
		//时移
		mSettings.put(changeTimeshift.getSettingIndex(), changeTimeshift);

		mSettings.put(favorites.getSettingIndex(), favorites);
		// The channel manager entry is added only in debug mode, and feedback only when
		// AppFlags.enableCache is set.
		if(AppFlags.debugMode){
			mSettings.put(channelManager.getSettingIndex(), channelManager);
		}
		if(!"live_singleskyworth".equals(this.mUmengChannel)){
			mSettings.put(contacts.getSettingIndex(), contacts);
		}
		if(AppFlags.enableCache) {
			mSettings.put(feedbacks_setting.getSettingIndex(), feedbacks_setting);
		}
		mSettings.put(versionSetting.getSettingIndex(), versionSetting);
		mSettings.put(appSetting.getSettingIndex(), appSetting);
		mSettings.put(timeout.getSettingIndex(), timeout);

	}

	@Override
	public SparseArray<SettingInfo> supportSetting() {
		if(mChannel != null){
			SettingInfo<Boolean> favorite = mSettings.get(2);//收藏
			final SettingInfo<Integer> changeTimeshift = mSettings.get(5);//时移
			final SettingInfo<Integer> change = mSettings.get(4);//直播源切换
			final SettingInfo<Integer> decode = mSettings.get(1);//解码设置
			SettingInfo<Integer> timeout = mSettings.get(10);//超时时间
			if("频道".equals(mChannel.source)) {
				if(decode != null) {
					if(mChannel.locked){
						decode.setAdd(false);
					}else{
						decode.setAdd(true);
						decode.setSetting(mDecodeType);
					}
				}
				if(favorite != null){
					if(mChannel.locked){
						favorite.setAdd(false);
					}else{
						favorite.setAdd(true);
						favorite.setSetting(mChannel.favorite);
					}
				}
			}else {
				if(favorite != null){
					favorite.setAdd(false);
				}
			}
			if(mPlayerFlag == FLAG_LIVE){//直播
				if(changeTimeshift != null) {//时移隐藏
					changeTimeshift.setAdd(false);
				}
				if(mChannel.locked){
					if(change != null){
						change.setAdd(false);
					}
				}else{
					// One choice per url index: a channel with three urls yields choices 0, 1 and
					// 2, and the selected one is taken from epgOffset.
					ArrayList<Object> list = new ArrayList<Object>();
					for(int i = 0; i < mChannel.urls.length; i++){
						list.add(i);
					}
					if(change != null){
						change.setAdd(true);
						change.setSettings(list);
						change.setSetting(mChannel.epgOffset);
					}
				}
			}else if(mPlayerFlag == FLAG_PLAYBACK){//回看,直播源选项隐藏
				if(change != null){
					change.setAdd(false);
				}
				if(changeTimeshift != null) {
					changeTimeshift.setAdd(false);
				}
			}else if(mPlayerFlag == FLAG_TIMESHIFT){//时移
				if(change != null){
					change.setAdd(false);
				}
				//时移源不存在隐藏时移选项
				if(changeTimeshift != null) {
					// A null or empty source list hides the timeshift item instead of offering an
					// empty choice list.
					if(mChannel.sources != null && mChannel.sources.length > 0) {
						ArrayList<Object> list = new ArrayList<Object>();
						for(int i = 0; i < mChannel.sources.length; i++) {
							list.add(i);
						}
						changeTimeshift.setAdd(true);
						changeTimeshift.setSettings(list);
						changeTimeshift.setSetting(mChannel.sortOrder);
					} else {
						changeTimeshift.setAdd(false);
					}
				}
			}
			// The timeout entry is shown only while automatic source changing is on.
			if(timeout != null) {
				Logger.d(TAG, "isAutoChangeSource ====" + isAutoChangeSource);
				timeout.setAdd(isAutoChangeSource);
			}
		}
		return mSettings;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void changeSetting(int settingId, Object value) {
		switch (settingId){
		case 5://时移
			Analytics.onEvent(mContext,"30param_live_menu_count","时移选源");
			mIsCancelTimer = true;
			changeTsSource((Integer) value);
			break;
		case 0://比例调整
			Analytics.onEvent(mContext,"30param_live_menu_count","画面比例");
			if(mChannel != null && !mChannel.locked){
				changeScaleSize((Integer) value);
			}
			break;
		case 1://解码切换
			Analytics.onEvent(mContext,"30param_live_menu_count","视频解码");
			changeDecodeType((Integer) value);
			break;
		case 2://设置收藏频道
			Analytics.onEvent(mContext,"30param_live_menu_count","频道收藏");
			changeLiveFavorite((Boolean) value);
			break;
		case 4://直播选源
			Analytics.onEvent(mContext,"30param_live_menu_count","直播选源");
			mIsCancelTimer = true;
			String playUrl = changeLiveSource((Integer) value, false);
			Logger.d(TAG, "big--change-->" + playUrl);
			if(!TextUtils.isEmpty(playUrl)){
				// The url is split on "$": "a$b" makes the quality "b". A url without "$" is still
				// saved as the last url but leaves mLastLiveQuality unchanged.
				String[] arrayUrls = playUrl.split("\\$");
				mIsSaveLastLiveQuality = true;
				mLastLiveQualityUrl = playUrl;
				if(arrayUrls.length > 1){
					mLastLiveQuality = arrayUrls[1];
					Logger.d(TAG, "quality--mLastLiveQuality = " + mLastLiveQuality);
				}
			}
			break;
		case 6://频道管理
			Analytics.onEvent(mContext,"30param_live_menu_count","频道管理");
			channelManager((String) value);
			break;
		case 7://其它应用设置
			Logger.d(TAG, "big--INDEX_APP_SETTING-->" + value);
			// Hides the controller before passing the chosen label to showSetting.
			hide();
			showSetting((String) value);
			break;
		case 9://设置版本类型..
			Analytics.onEvent(mContext,"30param_live_menu_count","切换版本");
			SettingInfo<String> versionSetting = mSettings.get(9);
			versionSetting.setSetting((String)value);
			PrefUtil.putString("live_version", (String) value);
			showLiveToast(mContext, "已切换成功");
			break;
		case 8:
			Analytics.onEvent(mContext,"30param_live_menu_count","联系我们");
			contact((String) value);
			break;
		case 11://问题反馈
			Analytics.onEvent(mContext,"30param_live_menu_count","问题反馈");
			feedBack((String) value);
			break;

		case 10:
			changeTimeout((String)value);
			break;

		default:
			break;
		}
	}

	/**
	 * Acts only on "频道" channels; visible or checked channels get a toast instead. The channel
	 * flag and the menu entry change only after the database helper reports a successful save, so
	 * a failed save leaves both unchanged.
	 */
	public void changeLiveFavorite(boolean checked) {
		if(mChannel != null && "频道".equals(mChannel.source)){
			if(mChannel.visible){
				Toast.makeText(mContext, "WIFI传源频道无法添加收藏!").show();
			}else if(mChannel.checked){
				Toast.makeText(mContext, "自建频道无法添加收藏!").show();
			}else{
				if(mRecodeHelper.saveFavorite(mChannel.vid, mChannel.name, checked)){
					mChannel.favorite = checked;
					SettingInfo<Boolean> favorite = mSettings.get(2);
					if(favorite != null){
						favorite.setSetting(checked);
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void changeDecodeType(int value) {
		if(mPlayer != null){
			SettingInfo<Integer> decodeType = mSettings.get(1);
			if(decodeType != null){
				decodeType.setSetting(value);
			}

			isChangeDecode = true;
			mDecodeType = value;
			DecodeTypeHelper.saveDecodeType(mContext, mDecodeType);
			if(mDecodeType != 102){
				mPlayerDecoder = mDecodeType;
			}
			if(mPlayerDecoder == 102){//解码类型102不直接交给播放器，改用100
				mPlayerDecoder = 100;
			}
			if(mPlayerDecoder != mPlayer.getDecodeType() ){
				Logger.d(TAG, "hideBanAndNotice--->f");
				hideBanAndNotice();
			}
			setDecodeType(mPlayerDecoder);	//用 mPlayerDecoder 代替 mDecodeType
			if(mPlayerFlag == FLAG_TIMESHIFT){
				changeTsPlay(getShiftPosition());
			}
			// The subclass state check runs last, after the decoder change and any timeshift
			// replay.
			checkPlayerState();
		}
	}

	/**
	 * Overridable hook; by default it forwards to mPlayer, which changeDecodeType has already
	 * checked is non-null.
	 */
	protected void setDecodeType(int mDecodeType2) {
		mPlayer.setDecodeType(mDecodeType2);
	}

	/**
	 * Ignored without a player; otherwise it applies, persists and records the scale.
	 * changeSetting also skips it for absent or locked channels.
	 */
	public void changeScaleSize(int value){
		if(mPlayer != null){
			mScaleSize = value;
			mPlayer.changeScale(mScaleSize);
			DecodeTypeHelper.saveScaleSize(mContext, mScaleSize);
			SettingInfo<Integer> scaleSetting = mSettings.get(0);
			if(scaleSetting != null) scaleSetting.setSetting(value);
		}
	}

	public void changeBarrage(int status){

	}

	public void feedBack(String title){

	}

	public void contact(String title){

	}

	public void channelManager(String title){

	}

	public void showSetting(String title){

	}


	/**
	 * Persists the string under "connect_timeout", which initLiveSetting reads back as the initial
	 * value, then updates the menu entry.
	 */
	public void changeTimeout(String timeout){
		showLiveToast(mContext, "连接超时已设定为:" + timeout);
		PrefUtil.putString("connect_timeout", timeout);
		SettingInfo<String> timeoutInfo = mSettings.get(10);
		if(timeoutInfo != null){
			timeoutInfo.setSetting(timeout);
		}
	}

	public void showLiveToast(Context ctx, CharSequence text){
		Toast.makeText(ctx, text, 1).show();
	}

	public abstract String changeLiveSource(int source, boolean flag);
	public abstract void checkPlayerState();
	public abstract void showAds(String url);
	public abstract void hideBanAndNotice();
	public abstract void showNotice(NoticeBean bean);

	@Override
	public void changArguments(Bundle args) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getSetting(int id) {
		// Returns the entry's current value, or null for an id not in the map, such as 3 or an
		// entry initLiveSetting left out.
		SettingInfo<?> setting = mSettings.get(id);
		if(setting != null){
			return setting.getSetting();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<Object> getSettings(int id) {
		// Same lookup as getSetting, but returns the entry's full choice list.
		SettingInfo<Object> setting = (SettingInfo<Object>) mSettings.get(id);
		if(setting != null){
			return setting.getSettings();
		}
		return null;
	}

	@Override
	public String getSource() {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public String parseName(int id, Object arg) {

		String name = "";
		switch (id) {
		case 0:
			name = PlayerDisplayUtils.getScaleModeName((Integer) arg);
			break;
		case 1:
			name = PlayerDisplayUtils.getDecodeModeName((Integer) arg);
			break;
		case 2:
			boolean checked = (Boolean)arg;
			name = checked ? "已收藏" : "未收藏";
			break;
		case 7:
			name = (String) arg;
			break;
		case 4:
			// Source labels are looked up against the current channel's urls for id 4 or its
			// sources for id 5; without a channel, null is passed.
			String [] urls = null;
			if(mChannel != null){
				urls = mChannel.urls;
				for(String url : urls){
				}
			}
			name = PlayerDisplayUtils.getSourceLabel(urls, (Integer) arg);
			break;
		case 8:
			name = (String) arg;
			break;
		case 6:
			name = (String) arg;
			break;
		case 9:
			name = (String) arg;
			break;
		case 11://问题反馈
			name = (String) arg;
			break;
		case 10:
			name = (String)arg;
			break;
		case 5:
			String [] sources = null;
			if(mChannel != null){
				sources = mChannel.sources;
				for(String source : sources){
				}
			}
			name = PlayerDisplayUtils.getSourceLabel(sources, (Integer) arg);
			break;
		default:
			break;
		}
		return name;
	}

	public void post(int what, Object... args) {

	}

	public String getControllerType() {
		return "直播";
	}

	/**
	 * These playback-style overrides return neutral values (null, false or 0) or do nothing.
	 */
	@Override
	public String getPlatformIconUrl(String source) {
		return null;
	}

	@Override
	public CharSequence getFilmTitle() {
		return null;
	}

	@Override
	public boolean seekTo(int position) {
		return false;
	}

	@Override
	public boolean isPlaying() {
		return false;
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public void executePlay() {

	}

	@Override
	public void executePause() {

	}

	@Override
	public int getRate() {
		return 0;
	}


}
