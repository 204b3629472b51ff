/*
 * Runs the live-TV screen: it builds the channel and category lists, picks a starting channel, and
 * turns remote keys, touch gestures and popup callbacks into live, playback and time-shift
 * requests. Channels come from a local database, from a pushed JSON list and from a local share
 * JSON, all merged into mAllChannels and mAllTypes. A channel change picks a source URL and posts
 * PARSE_* messages to mHandler. ParseLiveUrlTask resolves the final address and answers with
 * PLAY_* messages. The player callbacks (prepared, error, info, completion) feed back into retry,
 * source rotation and next-channel logic. mChannel, mType and mPlayerFlag are shared by all paths:
 * 0 is live, 1 is playback of a past programme, 2 is time-shift. Nothing plays until onAttached
 * has sent INIT_LIVE and initArgs or onResume has called startToPlay.
 */
package com.brivelia.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selsatix.player.UrlChanged;
import com.selsatix.player.VJPlayer;
import com.report.ReportHelper;
import com.zalranex.tv.ad.iface.AD;
import com.zalranex.tv.utils.Builder;
import com.umeng.analytics.MobclickAgent;
import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.VersionFlags;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.LocationUtils;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.util.StringHelper;
import com.brivelia.dev.common.util.TaskExecutor;
import com.brivelia.dev.common.util.TimeManager;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.dev.common.widget.LoadingPop;
import com.brivelia.dev.common.widget.NoticePop;
import com.brivelia.net.HttpManager;
import com.brivelia.live.recommend.RecommendEpg;
import com.brivelia.live.config.AppIds;
import com.brivelia.live.epg.ChannelWheelPanel;
import com.brivelia.live.epg.LiveControllerBase;
import com.brivelia.live.epg.LiveEpgView;
import com.brivelia.live.epg.PopupManager;
import com.brivelia.live.epg.TimeShiftController;
import com.brivelia.live.db.Channel;
import com.brivelia.live.db.ChannelComparator;
import com.brivelia.live.db.ChannelDb;
import com.brivelia.live.db.EpgItem;
import com.brivelia.live.db.LiveType;
import com.brivelia.live.db.MainLiveDBHelper;
import com.brivelia.live.provider2.ChannelProvider;
import com.brivelia.live.epg2.EpgCache;
import com.brivelia.live.playback.url.HuiboUrl;
import com.brivelia.live.config2.DomainConfig;
import com.brivelia.live.pop.EditChannelPop;
import com.brivelia.live.pop.EditCustomPop;
import com.brivelia.live.popupad.PopupAdManager;
import com.brivelia.live.reserve.LiveReserve;
import com.brivelia.live.reserve.ReserveHelper;
import com.brivelia.live.diagnostics.FileLogger;
import com.brivelia.live.diagnostics.ObjectFileReader;
import com.brivelia.live.widget.ProgramPop;
import com.brivelia.player.Media.MediaPlayerService;
import com.brivelia.player.Media.VideoPlayer;
import com.brivelia.player.Media.VideoView;
import com.brivelia.player.ads.AdsManager;
import com.brivelia.player.ads.DynamicAdsInfo;
import com.brivelia.player.ads.ViewAdsManager;
import com.brivelia.player.controller.MenuController;
import com.brivelia.player.controller.PlayerController;
import com.brivelia.player.controller.QQController;
import com.brivelia.player.controller.SettingController;
import com.brivelia.player.notice.NoticeBean;
import com.brivelia.player.notice.NoticeManager;
import com.brivelia.player.parse.SoManagerInvoker;
import com.brivelia.player.setting.SettingInfo;
import com.xw.app.main.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One object receives the events of the EPG list, wheel panel, time-shift bar, loading and notice
 * popups and the video player, so all of them read and change the same mChannel/mType/mPlayerFlag.
 * mPlayer, mChannel, mPlayerFlag, mDecodeType, mPlayerDecoder, mSettings, mRecodeHelper and the
 * show/hide controller registry are inherited from LiveControllerBase.
 */
public class LiveControllerManager extends LiveControllerBase implements
LoadingPop.ILoadingControl , NoticePop.INoticeControl , LiveEpgView.LiveListener , TimeShiftController.TimeShiftControl , ChannelWheelPanel.LiveChannelCallback , VideoPlayer.CompletionListener , VideoPlayer.ErrorListener , VideoPlayer.InfoListener , VideoPlayer.PreparedListener {

	/**
	 * The int constants below are message "what" values for mHandler and mRecommendHandler, so
	 * each must stay unique among the messages one handler receives. The *_TIME and *_DELAY values
	 * are milliseconds.
	 */
	static final int ANALY_PROGRAM_MSG = 77;
	static final int AUTO_CHANGE_SOURCE = 51;
	private static final int AUTO_CHANGE_SOURCE_TIME_STEP = 5000;
	private static final int BUFFER_AUTO_CHANGE_SOURCE_TIME = 10000;
	private static final int CHANGE_CHANNEL_DELAY = 50;
	private static final int CHANGE_SOURCE_DELAY = 50;
	private static final int CURRENT_EPG = 0;
	public static final String CUSTOM_TVLIST_ACTION = "com.brivelia.live.ACTION.CUSTOM.TVLIST";
	static boolean ENABLE_AUTO_TEST_SOURCE;
	public static final int FINAL_PLAY_URL = 26;
	private static final int FUTURE_EPG = 1;
	private static final int GET_RECOMMEND = 50;
	static final int HANDLE_KEY_NUM = 14;
	public static final String HIDE_AD_ACTION = "com.brivelia.live.reserve.HideADReceiver";
	static final int HIDE_EPG_WINDOW = 31;
	public static final int HIDE_LOADING = 16;
	static final int HIDE_NUMKEY = 13;
	private static final int HIDE_RECOMMEND = 43;
	static final int HIDE_TIME = 61;
	static final int HIDE_TS_TIP = 63;
	static final int INIT_LIVE = 0;
	static final int INIT_RESULT = 1;
	public static final String LAST_CHANNEL_TYPE_ID = "last_channel_type_id";
	public static final String LAST_LIVE_QUALITY = "last_live_quality";
	/**
	 * The source-switch timing bounds are in milliseconds. changeChannel and changeTsPlay reset
	 * mAutoChangeSourceTime to the 8000 ms minimum on every channel or time-shift start.
	 */
	private static final int MAX_AUTO_CHANGE_SOURCE_TIME = 38000;
	/**
	 * The longest time-shift offset, 36,000,000 ms (10 hours). getShiftDuration returns it, and
	 * startShiftPlay falls back to live for any larger request.
	 */
	private static final int MAX_SHIFT_POSITION = 36000000;
	/**
	 * A first-use tip is shown only while its persisted counter is below 2, so each tip appears on
	 * at most two attaches per app version (see readTipsCount).
	 */
	private static final int MAX_SHOW_TIP_TIME = 2;
	private static final int MIN_AUTO_CHANGE_SOURCE_TIME = 8000;
	static final int MSG_HIDE_GUIDE = 80;
	private static final int MSG_HIDE_PLAY_AD = 82;
	static final int MSG_PAUSE_TIME = 73;
	static final int MSG_PLAY_ANALYTIC = 83;
	static final int MSG_SHOW_GUIDE = 79;
	private static final int MSG_SHOW_PLAY_AD = 81;
	static final int NEED_FUTURE_EPG = 33;
	private static final int NEXT_EPG_SPEC_TIME = 60000;
	static final int NOTIFY_EPG = 72;
	private static final String PAGE_NAME = "LIVE_PLAYER";
	static final int PARSE_LIVE_URL = 20;
	static final int PARSE_PLAYBACK_URL = 22;
	static final int PARSE_TS_URL = 24;
	static final int PLAY_LIVE_URL = 21;
	public static final int PLAY_PLAYBACK_URL = 23;
	static final int PLAY_TS_URL = 25;
	public static final String PUSH_LOCALTEST_ACTION = "com.brivelia.live.ACTION.PUSH.LOCALTEST";
	public static final String PUSH_TVLIST_ACTION = "com.brivelia.live.ACTION.PUSH.TVLIST";
	static final int SAVE_LAST_LIVE_QUALITY = 78;
	public static final String SHOW_AD_ACTION = "com.brivelia.live.reserve.ShowADReceiver";
	public static final int SHOW_CHANNEL_TIME = 1600;
	static final int SHOW_EPG_WINDOW = 30;
	static final int SHOW_LIVE_EPG_TIPS = 71;
	static final int SHOW_LIVE_TIPS = 70;
	static final int SHOW_LOADING = 15;
	static final int SHOW_NUMKEY = 12;
	static final int SHOW_POPUPAD = 75;
	private static final int SHOW_RECOMMEND = 42;
	static final int SHOW_REPEAT_POPUPAD = 76;
	static final int SHOW_TIME = 60;
	static final int SHOW_TS_TIP = 62;
	static final String TAG = LiveControllerManager.class.getSimpleName();
	/**
	 * The built-in categories use fixed negative ids. initArgs and refreshMyFav compare saved type
	 * ids against these and against the ids read from the database, and getChannelsByType picks
	 * its branch with equals on the LiveType constants.
	 */
	public static final int TYPE_ALL_ID = -104;
	public static final int TYPE_CITY_ID = -103;
	public static final int TYPE_CUSTOM_ID = -100;
	public static final int TYPE_DTV_ID = -105;
	public static final int TYPE_FAV_ID = -101;
	public static final int TYPE_HOT_ID = -102;
	public static final int TYPE_LOCAL_ID = -200;
	private static final String TYPE_ROOT_FROM = "type_root_from";
	public static final int UPDATE_EPG_HHHH = 32;
	/**
	 * A shared stamp for live URL resolution. Every ParseLiveUrlTask constructor overwrites it,
	 * and a running task gives up its result if the stamp changed while it worked, so only the
	 * newest request reaches the player.
	 */
	private static long lastParseTime;

	/**
	 * The error-report path takes seven positional arguments. The static block prefixes it with
	 * the live domain once, so the String.format callers only supply the query values.
	 */
	static String ERROR_URL = "/logs/live?vid=%1$s&chname=%2$s&url=%3$s&ip=%4$s&area=%5$s&mac=%6$s&errorCode=%7$s";

	/**
	 * These shared category objects are placed into channel.types lists and compared by equals.
	 * Their hide and hasHuibo fields are mutated at run time (for example CUSTOM_TYPE.hasHuibo in
	 * initLocalChannel), so the change is seen everywhere.
	 */
	public static final LiveType CUSTOM_TYPE = new LiveType("频道", TYPE_CUSTOM_ID, "自建频道","自建");
	public static final LiveType FAV_TYPE = new LiveType("频道", TYPE_FAV_ID,"我的收藏","收藏");
	public static final LiveType HOT_TYPE = new LiveType("频道", TYPE_HOT_ID,"热门频道","热门");
	public static final LiveType CITY_TYPE = new LiveType("频道", TYPE_CITY_ID,  "省内频道","省内");
	public static final LiveType ALL_TYPE = new LiveType("频道",TYPE_ALL_ID,"全部频道","全部");
	public static final LiveType DTV_TYPE = new LiveType("频道",TYPE_DTV_ID,"数字电视","数字");
	public static final LiveType LOCAL_TYPE = new LiveType("频道",TYPE_LOCAL_ID,"本地测试","本地");

	/**
	 * A static formatter for "day" keys such as those used by EpgCache. The constructor pins it to
	 * mChinaZone, so day boundaries follow that zone and not the device zone.
	 */
	static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
	/**
	 * A handler on the dedicated "live_epg" thread. EPG fetch tasks are posted at the front of its
	 * queue, and clearTask drops everything still waiting.
	 */
	private static Handler mTaskHandler;

	static{
		// The thread is started once per process when the class loads and is never quit, so
		// mTaskHandler stays usable across controller instances.
		HandlerThread thread = new HandlerThread("live_epg");
		thread.start();
		mTaskHandler = new Handler(thread.getLooper());
		DomainConfig.getInstance();
		ERROR_URL = DomainConfig.getLiveUrl() + ERROR_URL;
	}

	private AdHideReceiver mADHideBroadCastReceiver;
	private AdShowReceiver mADShowBroadCastReceiver;
	private Builder mAdBuilder;
	private Timer mAdTimer;
	String mAdsData;
	AdsManager mAdsManager;
	int mBuffTime;
	int mBuffchangeCount;
	private Bundle mBundle;
	private long mControllerShowTime;
	EpgItem mCurrentLiveEpg;
	private ChannelProvider mDTVHelper;
	private DynamicAdsInfo mDynamicAdsInfo;
	ViewAdsManager mDynamicAdsManager;
	int mErrorCode;
	String mFinalUrl;
	boolean mIsBuff;
	boolean mIsPreparedShowAd;
	private String mLastPlayBackProgram;
	private int mLastPlayerflag;
	private MenuController mMenuController;
	private NoticeManager mNoticeManager;
	Timer mOldBuffTimer;
	Timer mOldTimer;
	long mPauseTime;
	private AD mPlayAd;
	AD mProgramAd;
	private PushPlayReceiver mPushRecevier;
	private QQController mQQController;
	int mSecond;
	private SettingController mSettingController;
	private LiveSpeedListener mSpeedReceiver;
	private long mStartBuffTime;
	long mStartTime;
	private TvListPushReceiver mTvListPushReceiver;
	private ImageView mWelcomeView;
	private  TimeZone mChinaZone = TimeZone.getTimeZone("Asia/Shanghai");
	Context mContext = null;
	LiveEpgView mMainController = null;
	TimeShiftController mTsController = null;
	private PlayerController mSeekController = null;
	private ChannelWheelPanel mWheelEpgController=null;
	/**
	 * The master list of every channel from all sources. Channels that fail the area check stay in
	 * it but are also put in mHideChannels, which isShowChannel uses to filter them out of most
	 * category views.
	 */
	private ArrayList<Channel> mAllChannels = new ArrayList<>();
	private ArrayList<Channel> mHideChannels = new ArrayList<>();
	private ArrayList<LiveType> mAllTypes = new ArrayList<LiveType>();
	private ArrayList<String> mHotChannelVid = new ArrayList<>();
	/**
	 * Resolved playback URLs keyed by EPG item. onChangeLiveEpg reuses an entry instead of parsing
	 * the same programme again.
	 */
	ArrayMap<EpgItem, HuiboUrl> mHuiboMap = new ArrayMap<>();
	LiveType mType = ALL_TYPE;
	private int mWheelEpgKeyCode = -1;
	private String mAreaName = null;
	private MainLiveDBHelper mLiveDBHelper = null;
	String mKeyNumString = "";
	private VJPlayer mVJPlayer = null;
	public HuiboUrl mHuibo = null;
	private int mSpeed = 0;
	private EditChannelPop mEditChannelPop = null;
	private EditCustomPop mEditCustomPop=null;
	private boolean isReverseUpDown = false;
	private boolean isReverseLeftRight = false;
	/**
	 * Set to the elapsed-realtime of a direct up/down channel switch and zeroed when a source is
	 * changed. It stays 0 when the switch went through the wheel panel.
	 */
	long mReserveChangeTime = 0l;
	private String mEpgLocalPath = null;
	private GestureDetector mGestureDetector = null;
	private boolean isShowChannelNo = false;
	private String mPushUrl = null;
	String mResumeUrl = null;
	private int mShiftPosition = 0;
	boolean mLiveMainShowing = false;
	boolean isBuffering = false;
	ArrayList<RecommendEpg> mRecommends = new ArrayList<>();
	/**
	 * Indices of live sources that failed since the last channel change. handleLivePlayerError
	 * skips them, onPrepared removes the one that finally worked, and changeChannel clears the
	 * list.
	 */
	private ArrayList<Integer> mInvalidLiveSources = new ArrayList<>();
	/**
	 * The same bookkeeping for time-shift sources, indexed like mChannel.epgId.
	 */
	private ArrayList<Integer> mInvalidTsSources = new ArrayList<>();
	private boolean isInitPlayer = false;
	private String mHuiKanEpgName = null;
	String mOriginPlayUrl = null;
	private long mPlayTime = 0;
	boolean isInitData = false;
	boolean isInitSuccess = false;
	int mSeekPosition = 0;
	private long mChannelPlayTime = 0;
	private boolean isShowTips = false;
	private boolean isShowEpgTips = false;
	private int mShowLiveTipsCount = 0;
	private int mShowLiveEpgTipsCount = 0;
	/**
	 * Starts at the minimum and is reset on every channel and time-shift change.
	 */
	private int mAutoChangeSourceTime = MIN_AUTO_CHANGE_SOURCE_TIME;
	private boolean hasGetPcCustom = false;
	int mChangeCount = 0;
	private int mPlaySuccessCount = 0;
	public boolean mIsFromShopActivity = false;
	public boolean mIsLeaveShopChannel = true;
	public boolean mIsWatchExitShopChannel = false;
	boolean mIsShowPopupAd = true;
	boolean mIsRepeatShow = true;
	long changeTime = 0;
	private Channel mLastLiveChannel = null;
	private EpgItem mLastLiveEpg = null;
	private EpgItem mChannelCurrentEpg = null;
	private LiveType mLastLiveType = null;
	private LiveType mCurrentLiveType = null;
	private EpgItem mLastPlayBackEpg = null;
	private boolean hasShowTip = false;
	private boolean isShowAds = false;
	private Channel mWatchShopLiveChannel = null;
	private long mStartWatchTime = 0;
	private int audioIndex = 0;
	private boolean mIsFristShowOkNotice = true;
	private boolean mIsFromThird = false;
	private String mArea=null;
	long nextTime = 0;
	/**
	 * Both handlers are bound to this instance and run on the thread that built it. onDetached
	 * clears their queues so no message fires after teardown.
	 */
	Handler mRecommendHandler = new RecommendHandler(this);
	Handler mHandler = new LiveMessageHandler(this);
	/**
	 * The direction autoChangeSource and handleLivePlayerError use when they move to the next
	 * channel. changeChannel(Channel) stores 166 here, and handleLivePlayerError then passes
	 * changeChannel(true) (backward) when it finds that value.
	 */
	int mLastChangeKey = KeyEvent.KEYCODE_DPAD_UP;
	/**
	 * handleError and postErrorToServer are single instances, so onError can remove and repost
	 * them to collapse a burst of errors into one run.
	 */
	private Runnable handleError = new MyRunnable(this);
	Runnable postErrorToServer = new PlayErrorReportTask(this);
	private UrlChanged mVJCallback = new VJUrlChangedCallback(this);
	Runnable initTask = new InitLiveTask(this);
	/**
	 * Tells initCustomChannel whether earlier custom channels are already in mAllChannels and must
	 * be removed before re-reading the share JSON.
	 */
	private boolean mIsFirstInitCustom = true;
	boolean mIsEnableAutoNextChannel=false;
	private Channel mLastChannel=null;
	boolean isRetry = true;
	int mP2pRetryCount = 0;
	private int mP2pRetryDefaultCount = 0;
	/**
	 * A value of -1 means the custom channels were never counted. getCustomChannelCount trusts the
	 * cache only when it is above 0.
	 */
	private int mCustomChannelCount = -1;
	private String mLastAnalyticTypeName = null;
	private Runnable mNextRunable = new AutoTestSourceRunnable(this);
	private Runnable mSavePlayRunnable = new SavePlayTimeTask(this);
	boolean isLoadAdFinish = false;
	boolean hasShowAd = false;
	boolean hasCloseAd = false;
	boolean hasShowXfAd = false;
	long playTime = 0;
	/**
	 * Read once when the object is built. onPrepared compares playTime with it to decide whether
	 * popup-ad messages are sent.
	 */
	long mShowAdTime = SoManagerInvoker.getShowAdTime();
	VstLiveActivity mVstLivePlayer;

	/**
	 * The context must be a VstLiveActivity, because the cast fails otherwise. Setting the zone on
	 * the static DAY_FORMAT affects every instance, and mArea is computed once here, so later
	 * region or city changes are not seen by isAreaAdd until a new controller is built.
	 */
	public LiveControllerManager(Context context) {
		super(context);
		mContext = context;
		mVstLivePlayer = (VstLiveActivity) mContext;
		DAY_FORMAT.setTimeZone(mChinaZone);
		mEpgLocalPath = mContext.getFileStreamPath("mEpgObj").getAbsolutePath();
		mUmengChannel = Utils.getUmengChannel(mContext);
		mArea = getAreaStr();
		Log.d(TAG, "mUmengChannel1111=" + mUmengChannel);
	}

	/**
	 * True once more than 20 s have passed since nextTime. setDecodeType stamps nextTime only when
	 * the decoder really changes, and onError and analyticLive reset it to 0. With nextTime at 0
	 * the result is always true, so a decoder change is blocked only during the 20 s after the
	 * last one.
	 */
	public boolean isChangeDecod() {
		return System.currentTimeMillis() - nextTime > 20000;
	}

	@Override
	protected void setDecodeType(int decodeType) {
		if (mPlayer.getmDecodeType() != decodeType) {
			nextTime = System.currentTimeMillis();
		}
		super.setDecodeType(decodeType);
	}

	/**
	 * Recognises the "NULL" marker that ParseLiveUrlTask writes when resolution fails, as well as
	 * an empty URL or "stop".
	 */
	final boolean isErrorUrl(String url) {
        return TextUtils.isEmpty(url)
                || "stop".equals(url)
                || "NULL".equals(url);
    }

    /**
     * The parent is assumed to be a RelativeLayout. An earlier instance is removed first so that
     * repeated calls do not stack image views. Each call replaces the pending MSG_HIDE_GUIDE, so
     * the guide hides 5 s after the latest call.
     */
    final void addWelcomeView(){
    	RelativeLayout parent = (RelativeLayout) mPlayer.getParent();
    	
    	if(mWelcomeView != null){
    		try{
    			parent.removeView(mWelcomeView);
    		}catch(Exception e){
    			
    		}
    	}
    	
    	mHandler.removeMessages(MSG_HIDE_GUIDE);
    	mHandler.sendEmptyMessageDelayed(MSG_HIDE_GUIDE, 5*1000);
    	
    	if(mWelcomeView  == null){
    		mWelcomeView = new ImageView(mContext);
    		mWelcomeView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    	}
    	
		mWelcomeView.setScaleType(ImageView.ScaleType.CENTER);
    	mWelcomeView.setPadding(ScreenParameter.getFitWidth(mContext, 500),ScreenParameter.getFitHeight(mContext, 270-53), 0, 0);
        mWelcomeView.setImageResource(R.drawable.ic_yaokong);
    	
        parent.addView(mWelcomeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
    
    /**
     * Removes the guide only while it is attached. The view is kept for the next addWelcomeView.
     */
    final void removeWelcome(){
    	if( mWelcomeView != null){
    		if(mWelcomeView.getParent() != null){
    			RelativeLayout parent = (RelativeLayout) mPlayer.getParent();
    			parent.removeView(mWelcomeView);
    		}
    	}
    }

	/**
	 * For every channel except vid "10790" the boot image is hidden. onPrepared lays the image out
	 * for that vid instead.
	 */
	final void callVstLivePlayerHideImg400() {
		if (!"10790".equals(mChannel.vid)) {
			mVstLivePlayer.hideBootImage();
		}
	}

	/**
	 * Ends a failed playback request: it shows the error toast, hides the loading and logo popups,
	 * and returns mPlayerFlag to live so key handling behaves as live again.
	 */
	final void playBackAddressExection() {
        showLiveToast(mContext, mContext.getString(R.string.play_playback_url_error));
        LogUtil.i(TAG, "PLAY_PLAYBACK_URL-->HIDE_LOADING");
        mHandler.sendEmptyMessage(HIDE_LOADING);
        PopupManager.getInstance().hideLogoPop();
        mPlayerFlag = 0;
    }

	/**
	 * Starts a new 1 s ticking timer for each call while automatic source switching is on.
	 * mIsCancelTimer is cleared before scheduling so the task runs until something sets it true,
	 * as changeSource and handleLivePlayerError do. The task gets a snapshot of mChannel and the
	 * timeout from getTimeoutSecond.
	 */
	@Override
	public void checkPlayerState() {
		if (isAutoChangeSource) {
			mSecond = 0;
			Timer timer = new Timer();
			int timeoutSecond = getTimeoutSecond();
			mIsCancelTimer = false;
			Channel channel = mChannel;
			timer.schedule(new SourceTimeoutTask(this, timer, channel, timeoutSecond), 1000, 1000);
		}
	}

	/**
	 * Called when a source times out or ends. While mChangeCount is below urls.length - 1 it
	 * switches to sourceIndex through changeLiveSource, whose authChange=true raises mChangeCount.
	 * With 3 URLs that allows two switches; after that, if auto-next is still enabled, it reports
	 * the failure, moves one channel in mLastChangeKey's direction and resets the count. isRerly
	 * only picks the wording of the test log.
	 */
	final void autoChangeSource( boolean isAutoChange, int sourceIndex ,boolean isRerly) {
		if(ENABLE_AUTO_TEST_SOURCE){
			String connectTimeout = SettingPrefs.getString2("connect_timeout", "15秒");
			String timeUnit = " " + "源" + (mChannel.sourceIndex + 1) + "/" + mChannel.urls.length + " ";
			String msg = "播放成功";
	    	if(isAutoChange){
				msg = isRerly ? "播放源超时" + connectTimeout : "播放源错误";
	    	}
	    	Log.e(TAG, msg);
			printTestLog((isAutoChange ? "tester333, " : "tester222, ") + mChannel.name +" "+mChannel.category+" "+mChannel.typeId+" "+mChannel.vid+" "+ msg + timeUnit + mOriginPlayUrl);
		}
		if (mChangeCount < mChannel.urls.length - 1) {
	    	mIsSaveLastLiveQuality=false;
			changeLiveSource(sourceIndex,true);
		} else {
			if(mIsEnableAutoNextChannel){
				showLiveToast(mContext, mContext.getString(R.string.chang_next_channel));
		    	mIsSaveLastLiveQuality=false;
				if(ENABLE_AUTO_TEST_SOURCE){
					printTestLog("tester111, "+mChannel.name +" "+mChannel.category+" "+mChannel.typeId+" "+mChannel.vid+" 测试完毕，自动切到下一个频道");
				}
				noticePlayFail();
				changeChannelUpOrDown(mLastChangeKey);
				mChangeCount = 0;
			}
		}
	}
	
	/**
	 * Parses the "N秒" setting and never returns less than 15. For example "20秒" splits to ["20"]
	 * and gives 20, while "10秒" gives max(15,10)=15, so a shorter saved value is raised to 15 s.
	 */
	private int getTimeoutSecond() {
		String connectTimeout = SettingPrefs.getString2("connect_timeout", "15秒");
		String[] split = connectTimeout.split("秒");
		int timeoutSecond=Math.max(15,StringHelper.parseIntSafe(split[0]));
		return timeoutSecond;
	}

	public void setIsCancelTimer(boolean isCancel) {
		mIsCancelTimer = isCancel;
	}

	/**
	 * Like checkPlayerState, but for a buffering stall: both buffer counters are zeroed before a
	 * new 1 s ticking BufferTimeoutTask starts. It runs once per MEDIA_INFO_BUFFERING_START,
	 * because onInfo guards it with isBuffering.
	 */
	private void checkIsBuff() {
		if (isAutoChangeSource) {
			Timer timer = new Timer();
			mBuffTime = 0;
			mBuffchangeCount=0;
			int timeoutSecond = getTimeoutSecond();
			mIsCancelTimer = false;
			Channel channel = mChannel;
			timer.schedule(new BufferTimeoutTask(this, timer, channel, timeoutSecond), 1000, 1000);
		}
	}

	/**
	 * Sends the failed channel's name, vid and the number of successful prepares since the last
	 * channel change. A count of 0 in test mode means no source of the channel ever played.
	 */
	private void noticePlayFail() {
		Channel channel=mChannel;
        if(channel!=null){
            Bundle bundle = new Bundle();
            bundle.putString("name", channel.name);
            bundle.putString("vid", channel.vid);
            bundle.putInt("successCount", mPlaySuccessCount);
            SoManagerInvoker.noticePlayFail(bundle);
            if(ENABLE_AUTO_TEST_SOURCE&&mPlaySuccessCount==0){
                printTestLog("tester444, "+channel.name+" "+channel.category+" "+channel.typeId+" "+channel.vid+" 源全都不能播放");
            }
        }
	}

	/**
	 * Re-shows the popup ad only if the request is for the channel now playing. A late callback
	 * for a channel the user already left is ignored.
	 */
	public void repeatShow(String vid) {
		LogUtil.i(TAG, "vid --- = " + vid + ",mVid ---= " + mChannel.vid);
		if (TextUtils.equals(mChannel.vid, vid)) {
			mIsRepeatShow=true;
			mHandler.sendMessage(mHandler.obtainMessage(SHOW_POPUPAD,true));
		}
	}

	public void isRepeatShow(boolean isOk) {
		LogUtil.i(TAG, "popupadmsg -- mIsRepeatShow = " + mIsRepeatShow);
		mIsRepeatShow =isOk;
	}

	/**
	 * Creates the view-ad manager on first use, even while mDynamicAdsInfo is still null. The
	 * listener runs only once AdShowReceiver has filled mDynamicAdsInfo, and isAd tells it whether
	 * the ad should be visible.
	 */
	private void dynamicShowAds(boolean isAd) {
		if (mDynamicAdsManager == null) {
			mDynamicAdsManager = new ViewAdsManager(mPlayer, mDynamicAdsInfo);
		}
		
		if (mDynamicAdsInfo != null) {
			DynamicAdsInfo adsInfo = mDynamicAdsInfo;
			new DynamicAdsPlayerListener(this, isAd).onAdEvent(adsInfo);
		}
	}

	/**
	 * A null adsData is how hideBanAndNotice asks the manager to clear the banner. onPrepared
	 * passes mAdsData, which changeChannel resets to null.
	 */
	@Override
	public void showAds(String adsData) {
		if (mAdsManager == null) {
			mAdsManager = new AdsManager(mPlayer);
		}
		mAdsManager.parseAds(adsData, mChannel, new AdsListLoadListener(this));
	}

	@Override
	public void showNotice(NoticeBean notice) {
		if (mNoticeManager == null) {
			mNoticeManager = new NoticeManager(mPlayer);
		}
		mNoticeManager.setNotice(notice);
		mNoticeManager.show();
	}

	/**
	 * Only clears managers that already exist, by passing null, so no manager is created just to
	 * hide nothing.
	 */
	@Override
	public void hideBanAndNotice() {
		if(mAdsManager != null){
			showAds(null);
		}
		if(mNoticeManager != null){
			showNotice(null);
		}
	}
	
	/**
	 * Each counter is stored as "versionCode#count". A value such as "310#1" read by version 311
	 * resets the count to 0, so every new app version shows the tips again. Malformed values keep
	 * the count read so far, and a failed version parse leaves the version at 0, which resets the
	 * count for any real version.
	 */
	private void readTipsCount() {
		int versionCode = Utils.getVersionCode(mContext);
		String liveTips = SettingPrefs.getString2("live_tips", null);
		if(!TextUtils.isEmpty(liveTips)){
			String[] split = liveTips.split("#");
			if(split != null && split.length == 2){
				int liveTipsVerrsionCode = 0;
				try{
					liveTipsVerrsionCode = Integer.parseInt(split[0]);
					mShowLiveTipsCount = Integer.parseInt(split[1]);
				}catch(Exception e){
					ThrowableExtension.printStackTrace(e);
				}
				if(versionCode != liveTipsVerrsionCode){
					mShowLiveTipsCount = 0;
				}
			}
		}
		
		String liveEpgTips = SettingPrefs.getString2("live_epg_tips", null);
		if(!TextUtils.isEmpty(liveEpgTips)){
			String[] split = liveEpgTips.split("#");
			if(split != null && split.length == 2){
				int liveEpgTipsVerrsionCode = 0;
				try{
					liveEpgTipsVerrsionCode = Integer.parseInt(split[0]);
					mShowLiveEpgTipsCount = Integer.parseInt(split[1]);
				}catch(Exception e){
					ThrowableExtension.printStackTrace(e);
				}
				if(versionCode != liveEpgTipsVerrsionCode){
					mShowLiveEpgTipsCount = 0;
				}
			}
		}
		
	}
	
	/**
	 * Runs on detach. A counter grows only when its flag is set, and it is written with the
	 * current version so the next readTipsCount keeps it.
	 */
	private void writeTipsCount() {
		int versionCode = Utils.getVersionCode(mContext);
		if(isShowTips){
			mShowLiveTipsCount++;
			SettingPrefs.putString("live_tips", versionCode+"#"+mShowLiveTipsCount);
		}
		
		if(isShowEpgTips){
			mShowLiveEpgTipsCount++;
			SettingPrefs.putString("live_epg_tips", versionCode+"#"+mShowLiveEpgTipsCount);
		}
	}

	/**
	 * Each controller is created once and registered under a string key. show, hide and isShowing
	 * look controllers up by these exact strings, so the keys here and at the call sites must
	 * match.
	 */
	private void initController() {
		if (mMenuController == null) {
			mMenuController = new MenuController(mContext, this);
			putController("MenuController", mMenuController);
		}

		if (mSeekController == null) {
			mSeekController = new PlayerController(mContext, this);
			putController("seekController", mSeekController);
		}

		if (mMainController == null) {
			mMainController = new LiveEpgView(mContext, this);
			mMainController.setLiveListener(this);
			putController("liveMainController", mMainController);
		}

		if (mSettingController == null) {
			mSettingController = new SettingController(mContext, this);
			putController("settingController", mSettingController);
		}

		if (mQQController == null) {
			mQQController = new QQController(mContext);
			putController("QQController", mQQController);
		}

        if (mTsController == null) {
            mTsController = new TimeShiftController(mContext, this);
            mTsController.setControl(this);
            putController("timeShiftController", mTsController);
        }
        
        if (mWheelEpgController == null) {
        	mWheelEpgController = new ChannelWheelPanel(mContext, this);
			mWheelEpgController.setCallback(this);
        	putController("wheelEpgController", mWheelEpgController);
        }
	}

	/**
	 * The keys are the same SettingPrefs keys onResume reads, so a settings change takes effect at
	 * once without waiting for the next resume. Unknown keys are ignored.
	 */
	public void setSomeVariate(boolean value, String key) {
		LogUtil.i(TAG, "value = " + value + ",key = " + key);
		switch (key) {
		case "up_down_reverse":
			isReverseUpDown = value;
			break;

		case "auto_change_source":
			isAutoChangeSource = value;
			break;

		case "show_live_channel_no":
			isShowChannelNo = value;
			break;
			
		case "left_right_reverse":
			isReverseLeftRight = value;
			break;
		}
	}

    /**
     * The order matters: the scale is read from the "media" preferences (default 4) before it is
     * applied to the player. Both database helpers and the controllers exist before INIT_LIVE is
     * queued, because its handling uses them. Receivers are registered last and released in
     * onDetached.
     */
    @Override
    public void onAttached() {
        super.onAttached();
        LogUtil.i(TAG, "onAttached");
        readTipsCount();
        mP2pRetryDefaultCount = SoManagerInvoker.getP2pRetryCount();
        mGestureDetector = new GestureDetector(mContext,new GestureListener());
        mScaleSize = Utils.getSharedPreferences(mContext, "media").getInt("live_scale", 4);
        ComponentContext.mIsTouchMode = mPlayer.isInTouchMode();
        
		initLiveSetting();
		
		if(mPlayer != null){
			mPlayer.changeScale(mScaleSize);
		}

        mLiveDBHelper = MainLiveDBHelper.getInstance(mContext);
        LogUtil.i(TAG, "plugin-->mLiveDBHelper = " + mLiveDBHelper);
		mRecodeHelper = new ChannelDb(mContext);
		initController();
		mHandler.sendEmptyMessage(INIT_LIVE);
		initAndRegisterReceiver();
    }

    /**
     * If the floating-window service was showing, the first resume only clears that flag and stops
     * the service. Otherwise the preferences are re-read, with a different default for showing
     * channel numbers on one build channel.
     */
    @Override
    public void onResume() {
      super.onResume();
      LogUtil.i(TAG, "onResume-->");

     LogUtil.i(TAG, "MediaPlayerService.isInit-->" + MediaPlayerService.floatWindowShown);
      if (!MediaPlayerService.floatWindowShown) {
        if ("live_diyomate".equals(mUmengChannel)) {
          isReverseUpDown = SettingPrefs.getBoolean2("up_down_reverse", true);
          isShowChannelNo = SettingPrefs.getBoolean2("show_live_channel_no", true);
        } else {
          isReverseUpDown = SettingPrefs.getBoolean2("up_down_reverse", true);
          isShowChannelNo = SettingPrefs.getBoolean2("show_live_channel_no", false);
        }

        isAutoChangeSource = SettingPrefs.getBoolean2("auto_change_source", true);
        isReverseLeftRight = SettingPrefs.getBoolean2("left_right_reverse", false);

        boolean isShowBootpage = SettingPrefs.getBoolean2("is_show_bootpage", true);

        // Normal resume after the first launch: the pushed and custom lists are re-read, then play
        // restarts by mode. Both live (0) and playback (1) restart the live channel, and
        // time-shift (2) restarts at the stored mShiftPosition.
        if (!isShowBootpage) {

          boolean isInitSoLoad = mVstLivePlayer.applyImmersiveMode();
          LogUtil.i(TAG, "isInitSoLoad = " + isInitSoLoad);

          if (isInitSoLoad) {

            hasGetPcCustom = initPcCustom();
            initCustomChannel();

            LogUtil.i(TAG, "mPlayerFlag = " + mPlayerFlag + ",mChannel = " + mChannel);

            if (mPlayerFlag == 0) {
              changeChannel(mChannel, false);
            } else if (mPlayerFlag == 1) {
              changeChannel(mChannel, false);
            } else if (mPlayerFlag == 2) {
              changeTsPlay(getShiftPosition());
            }
          }

        } else {

          // On the first launch the boot-page flag is cleared, and play starts only if
          // initialisation already finished. If data loading ran and failed, a toast is shown
          // instead.
          SettingPrefs.putBoolean("is_show_bootpage", false);

          LogUtil.i(TAG, "onResume-->isInitSuccess = " + isInitSuccess + ",isInitData = " + isInitData);

          if (isInitSuccess) {
            startToPlay();
          } else if (isInitData) {
            showLiveToast(mContext, mContext.getString(R.string.init_live_data_failure));
          }

        }

      } else {
        MediaPlayerService.floatWindowShown = false;
        MediaPlayerService.stopPlayerService(mContext);
      }
    }

    /**
     * Cancels the source timers, hides the loading popup and releases the P2P player off the UI
     * thread. The current position is stored so the next executePlay can seek back to it.
     */
    @Override
    public void onPause() {
        super.onPause();
        mIsCancelTimer = true;
        LogUtil.i(TAG, "onPause");
        if (null != mPlayer) {
            mHandler.removeMessages(SHOW_LOADING);
            LogUtil.i(TAG, "onPause-->HIDE_LOADING");
            mHandler.sendEmptyMessage(HIDE_LOADING);
        }
        
        Runnable stopVJP2PTask = new StopVJP2PTask(this);
		TaskExecutor.execute(stopVJP2PTask );
        
        if(mPlayTime != 0){
			mPlayTime = 0;
		}
        
        if (mPlayer != null) {
        	mSeekPosition = (int) mPlayer.getPosition();
        }
    }

    /**
     * Without background play enabled the player is fully released, so playback must be rebuilt on
     * the next resume. Otherwise it only enters background mode.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtil.i(" ----- stop ---");
        if (!mPlayer.isBackgroundPlayEnabled()) {
            mPlayer.release();
            mPlayer.stopBackgroundPlay();
        } else {
            mPlayer.enterBackground();
        }
    }

    @Override
    public void onStart() {
       super.onStart();
    }

    /**
     * Tears down in order: popups are hidden, tip counters saved and queued messages dropped
     * before the databases close and receivers are unregistered. A launch from another app exits
     * the SoManager entirely, any other launch only stops its server.
     */
    @Override
    public void onDetached() {
        super.onDetached();
        LogUtil.i(TAG, "onDetached isFromThird = " + mIsFromThird);
        hide();
        writeTipsCount();

        mHandler.removeCallbacksAndMessages(null);
        mRecommendHandler.removeCallbacksAndMessages(null);
        mRecodeHelper.close();
        mLiveDBHelper.close();
		unregisterReceiver();
		PopupManager.getInstance().collectPopups();
		
		if(mIsFromThird) {
			SoManagerUtil.exit();
        } else {
        	SoManagerUtil.stopSoServer();
        }
		if(mPlayAd != null){
			mPlayAd.close();
			mPlayAd = null;
		}
    }

    /**
     * This object must be the player's listener before any URL is played, because the retry and
     * source logic lives in these callbacks. initProgramAd needs mPlayer to build its popup.
     */
    @Override
    public void setVideoPlayer(VideoView videoPlayer) {
        super.setVideoPlayer(videoPlayer);
        LogUtil.i(TAG, "mPlayer = " + mPlayer);
        mPlayer.setOnCompletionListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnInfoListener(this);
		mPlayer.setOnErrorListener(this);
        initProgramAd();
    }

	/**
	 * The order of the checks decides which action wins. With left/right reversed, those keys only
	 * change volume. A long press of centre/enter opens the menu. A confirm key release opens the
	 * channel list. The remaining keys act only on the first ACTION_DOWN and only after
	 * startToPlay has set isInitPlayer. Anything unhandled goes to the base class.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		LogUtil.i(TAG,"xwkey-->LiveControllerManager-->dispatchKeyEvent");
		int mKeyCode = event.getKeyCode();
		int action = event.getAction();
		LogUtil.i(TAG, "action-->" + action);
		int dpadCenter = KeyEvent.KEYCODE_DPAD_CENTER;

		boolean isRepeatCountOk = event.getRepeatCount()==0 && event.getAction() ==KeyEvent.ACTION_DOWN ;
		boolean isNumKey = isNumKey(mKeyCode);
		if (isReverseLeftRight && event.getAction()==KeyEvent.ACTION_DOWN && (mKeyCode == KeyEvent.KEYCODE_DPAD_LEFT || mKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT ) ) {
			((VstLiveActivity)mContext).adjustVolume(mKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
			return true;
		}
		
		if (event.isLongPress() && (mKeyCode == dpadCenter || mKeyCode == KeyEvent.KEYCODE_ENTER)) {
			show("MenuController");
			MobclickAgent.onEvent(mContext, "30param_live_count", "直播设置菜单");
			return true;
		}
		
		// Acting on ACTION_UP with repeat count 0 keeps the list from opening on key down. When a
		// popup ad is visible the key clicks the ad instead.
		if (event.getRepeatCount()==0 && isConfirmKey(event.getKeyCode()) && event.getAction() == KeyEvent.ACTION_UP) {
			mIsFristShowOkNotice=false;
			removeWelcome();
			PopupWindow window = PopupAdManager.getInstance(mContext).getPopupWindow();
			if(window != null && window.isShowing()){
				PopupAdManager.getInstance(mContext).handleAdClick();
				return true;
			}
			mHandler.sendEmptyMessage(SHOW_TIME);
			mMainController.resetAutoHide();
			if(mShowLiveEpgTipsCount < MAX_SHOW_TIP_TIME){
				mHandler.sendEmptyMessageDelayed(SHOW_LIVE_EPG_TIPS, 1000);
			}
			LogUtil.i(TAG, "hasGetPcCustom = " + hasGetPcCustom);
			if (hasGetPcCustom) {
				mMainController.loadPushCategories();
			} else {
				mMainController.loadCategories();
			}
			show("liveMainController", -1);
			MobclickAgent.onEvent(mContext, "30param_live_count", "直播频道列表");
			return true;
		}
		
		if (isRepeatCountOk && isInitPlayer) {
			// Digit entry is allowed only for channels whose origin is "频道", which are the ones
			// getChannelByVidOrNum can find by number.
			if (mChannel != null && "频道".equals(mChannel.from) && isNumKey) {
				handlerNumKey(mKeyCode);
				return true;
			}else if(!isReverseLeftRight && VersionFlags.adsEnabled && (mKeyCode == KeyEvent.KEYCODE_DPAD_LEFT || mKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT)){
				if(mPlayerFlag == 1){
					show("seekController");
				}else{
					if (!"live_singleskyworth".equals(mUmengChannel)) {
						show("timeShiftController", -1);
						MobclickAgent.onEvent(mContext, "30param_live_count", "直播时移");
					}
				}
				
				return true;
			} else if (mKeyCode == KeyEvent.KEYCODE_DPAD_UP) {
				if (mPlayerFlag == 1) {
					show("seekController");
				}else{
					mLastChangeKey=mKeyCode;
					changeChannelUpOrDown(mKeyCode);
				}
				return true;
			} else if (mKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (mPlayerFlag == 0) {
					mLastChangeKey=mKeyCode;
					changeChannelUpOrDown(mKeyCode);
				} else {
					if(mPlayerFlag == 2 && VersionFlags.adsEnabled && !"live_singleskyworth".equals(mUmengChannel)){
						show("timeShiftController", -1);
					}
				}
				return true;
			}else if(mKeyCode == KeyEvent.KEYCODE_MENU){
				show("MenuController");
				MobclickAgent.onEvent(mContext, "30param_live_count", "直播设置菜单");
				return true;
			}else if (mKeyCode == KeyEvent.KEYCODE_BACK) {
				if (mPlayAd != null){
					mPlayAd.close();
					mPlayAd = null;
					return true;
				}
				if (isShowing("settingController") && mSettingController != null && mSettingController.isSettingShowing()) {
					return mSettingController.onKeyEvent(event);
				}

				if (isShowing()) {
					hide();
					LogUtil.i(TAG, "hide---------------->");
					return true;
				}
				if(mPlayerFlag!=0){
					changeChannel(mChannel,false);
					return true;
				}
			}
		}

        return super.dispatchKeyEvent(event);
    }

	/**
	 * Every touch is consumed whether or not the detector acts, so touches never reach views below
	 * the controller.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(mGestureDetector != null) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

    /**
     * Android digit key codes start at 7 (KEYCODE_0), so keyCode - 7 gives the digit: pressing 1
     * then 5 builds "15". At most 4 digits are kept. Every press restarts the 1 s HANDLE_KEY_NUM
     * delay, so the message fires 1 s after the last digit. If the text popup cannot be created
     * the key is dropped.
     */
    private void handlerNumKey(int mKeyCode) {
    	if(PopupManager.getInstance().initTextPop(mContext) == null){
    		return;
    	}
        mHandler.removeMessages(HANDLE_KEY_NUM);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLE_KEY_NUM), 1000);
        if (mKeyNumString.length() < 4) {
            mKeyNumString = mKeyNumString + String.valueOf(mKeyCode - 7);
        }
        PopupManager.getInstance().setTextPopText(mKeyNumString).showTextPop(mAnchorView);
    }

	/**
	 * Drops EPG fetches still waiting on the live_epg thread. A fetch already running finishes.
	 */
	public void clearTask() {
		mTaskHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Only pushes back a tip that is already pending. It never schedules one that was not queued.
	 */
	public void resendTsTip() {
		if (mHandler.hasMessages(SHOW_TS_TIP)) {
			removeAndSendMessagesDelayed(SHOW_TS_TIP, 10000);
		}
	}

	final boolean isEditPopShowing() {
		return mEditChannelPop != null && mEditChannelPop.isShowing()
				|| mEditCustomPop != null && mEditCustomPop.isShowing();
	}

	/**
	 * While a controller or edit popup is visible, the tip is retried in 10 s. Otherwise, for
	 * channels with time-shift sources, the time-shift bar tip appears at most three times ever
	 * (persisted "liveNewTsTip") and once per session, and after that the activity's own tip is
	 * shown when its flag allows. Either tip is hidden after 10 s.
	 */
	final void showTsTip() {
		boolean showing = isShowing();
		LogUtil.i(TAG, "big--showTsTip = " + showing);
		if (!showing && !isEditPopShowing()) {
			if (!isShowing("timeShiftController") && mChannel.sources != null && mChannel.sources.length > 0
					&& !"live_singleskyworth".equals(Utils.getUmengChannel(mContext))) {
				int tipCount = SettingPrefs.getInt2("liveNewTsTip", 0);
				LogUtil.i(TAG, "big--showTsTip count-->" + tipCount);
				if (tipCount < 3 && !hasShowTip) {
					show("timeShiftController", -1);
					SettingPrefs.putInt("liveNewTsTip", tipCount + 1);
					mTsController.showTsTip();
					hasShowTip = true;
				} else if (VersionFlags.shiftTipEnabled) {
					((VstLiveActivity) mContext).showTsTip();
				}
				mHandler.sendEmptyMessageDelayed(HIDE_TS_TIP, 10000);
			}
			return;
		}
		mHandler.sendEmptyMessageDelayed(SHOW_TS_TIP, 10000);
	}

	public boolean isDataInit() {
		return isInitData;
	}
	
	/**
	 * Channels are the same when their vids are equal, and a null on either side gives false.
	 * ParseLiveUrlTask uses this to drop results for a channel the user already left.
	 */
	final boolean liveChanelEquals(Channel mChannel_, Channel channel) {
		boolean result = false;
		if (mChannel_ != null && channel != null) {
			if (mChannel_.vid.equals(channel.vid)) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Fetches only when EpgCache has no list for that day and the build is not the simple version.
	 * Posting at the front of the queue makes the newest request run before older ones still
	 * waiting.
	 */
	public void requestEpgInfo(Channel channel, String date) {
		if (!VersionFlags.isSimpleVersion() && getEpgsByDate(channel, date) == null) {
			LogUtil.i(TAG, "name" + channel.name + ",epgsByDate = null");
			Runnable requestEpgByDateTask = EpgCache.getInstance(mContext, mHandler).createFetchTask(channel, date);
			mTaskHandler.postAtFrontOfQueue(requestEpgByDateTask);
		}
	}

	/**
	 * Refreshes the programme popups only while one of them is visible, so EPG arrivals do not
	 * open a hidden popup.
	 */
	final void setEpgWindowText() {
		if (mChannel == null) {
			return;
		}
		PopupManager popupManager = PopupManager.getInstance();
		boolean isNotNull = ( popupManager.programPop != null && popupManager.programPop.isShowing() 
        				|| (popupManager.nextProgramPop != null && popupManager.nextProgramPop.isShowing()));
        if(isNotNull){
    		EpgItem currentEpg = peekCurrentEpg(mChannel);
			EpgItem nextEpg = peekNextEpg(mChannel);
			PopupManager.getInstance().setNoticeMode(isLoadAdFinish);
			PopupManager.getInstance().updateProgramInfo(currentEpg, nextEpg);
        }
	}
	
	/**
	 * Looks up the item covering serverTime on the given day. When none is cached, the day's EPG
	 * is requested for mChannel.
	 */
	final void getEpgInfo(Channel channel, String date, long serverTime) {
		EpgItem peekCurrentEpg = peekCurrentEpg(channel, date, serverTime);
		
		if(peekCurrentEpg == null) {
			requestEpgInfo(mChannel,date);
		}
		
	}
	
	/**
	 * With no current item cached, it requests today's list and queues NOTIFY_EPG for 5 s later
	 * with the channel attached, so the handler can retry against the same channel.
	 */
	public void getCurrentEpg() {
		mCurrentLiveEpg = peekCurrentEpg(mChannel);
		if(mCurrentLiveEpg == null) {
			LogUtil.i(TAG, "getCurrentEpg-->mCurrentLiveEpg ==null");
			requestEpgInfo(mChannel, DAY_FORMAT.format(new Date(SoManagerUtil.getServerTime())));
            Message message = mHandler.obtainMessage(NOTIFY_EPG);
            message.obj = mChannel;
            mHandler.sendMessageDelayed(message, 5000);
		}
	}

	/**
	 * These helpers only delegate to the process-wide EpgCache. Passing mHandler lets the cache
	 * post its results back to this controller's message loop.
	 */
	public ArrayList<EpgItem> getEpgsByDate(Channel channel, String day) {
		return EpgCache.getInstance(mContext, mHandler).getEpgList(channel, day);
	}

	public EpgItem peekCurrentEpg(Channel channel) {
		return EpgCache.getInstance(mContext, mHandler).getCurrentEpg(channel);
	}

	public EpgItem peekCurrentEpg(Channel channel, String day, long serverTime) {
		return EpgCache.getInstance(mContext, mHandler).getEpgAt(channel, day, serverTime);
	}

	public EpgItem peekNextEpg(Channel channel) {
		return EpgCache.getInstance(mContext, mHandler).getNextEpg(channel);
	}

	public EpgItem getEpgByTime(long time, Channel channel) {
		return EpgCache.getInstance(mContext, mHandler).getEpgAt(time, channel);
	}
	
	public EpgItem getLiveEpg() {
		return mCurrentLiveEpg;
	}
	
	/**
	 * A value of -1 means no configured start channel, either because the preference is off or by
	 * default. getLastPlayVid treats only values above 0 as real.
	 */
	private int getStartChannelVid() {
		if (SettingPrefs.getBoolean2("enable_start_channel", true)) {
			return SoManagerInvoker.getLivePlayId();
		} else {
			return -1;
		}
	}

	/**
	 * Priority: the configured start channel (not in auto-test mode), then the vid of the first
	 * row mRecodeHelper.getRecords returns, then the fixed fallback "10001". A database error
	 * falls through to the fallback.
	 */
	private String getLastPlayVid() {
		int lastVid = getStartChannelVid();
		LogUtil.i(TAG, "lastVid = " + lastVid);
		if (ENABLE_AUTO_TEST_SOURCE == false && lastVid > 0) {
			return String.valueOf(lastVid);
		}

		if(mRecodeHelper != null){
			Cursor cursor = null;
			try {
				cursor = mRecodeHelper.getRecords();
				if (cursor != null && cursor.moveToNext()) {
					return cursor.getString(cursor.getColumnIndex("vid"));
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return "10001";
	}

	/**
	 * Chooses mType and mChannel for the first play. The saved type id can be overridden by the
	 * "enter_live_fav" preference and then by the launch bundle. Auto-test mode and a configured
	 * start channel both force typeId to -1, which skips the category search. Any failure is
	 * logged and leaves the current selection.
	 */
	final void initArgs() {
		try {
			checkLastPlayTimeRecord();
			String vid = null;
            int typeId = SettingPrefs.getInt2(LAST_CHANNEL_TYPE_ID, -1);
            if (SettingPrefs.getBoolean2("enter_live_fav", false)) {
                typeId = TYPE_FAV_ID;
            }
			if (mBundle != null) {
				vid = mBundle.getString("vid");
				LogUtil.i(TAG, "vid = " + vid);
				mIsFromThird = mBundle.getBoolean("isFromThird", false);
				typeId = mBundle.getInt("typeId",typeId);
				mPushUrl = mBundle.getString("pushUrl");
			}

			if (ENABLE_AUTO_TEST_SOURCE) {
				printTestLog("------------开始测试----系统时间:" + new Date(SoManagerUtil.getServerTime()).toLocaleString()+"-------model:"+Build.MODEL+"------------");
				typeId = -1;
			} 
			if(ENABLE_AUTO_TEST_SOURCE == false && getStartChannelVid() > 0){
				typeId = -1;
			}
			
			LogUtil.i(TAG, "result = vid = " + vid);

			// An explicit vid from the launch bundle wins. An unknown vid falls back to the first
			// channel of the current type.
			if (vid != null) {
				mChannel = getChannelByVidOrNum(vid);
				if(mChannel == null) {
					ArrayList<Channel> tempChannels = getChannelsByType(mType);
					if(tempChannels != null && tempChannels.size() > 0) {
						mChannel = tempChannels.get(0);
					}
				}
			} else if(typeId != -1){
				ArrayList<LiveType> myTypes = new ArrayList<>();
				String root = SettingPrefs.getString2(TYPE_ROOT_FROM, "频道");
				for (LiveType type : mAllTypes) {
					if(type.origin.equals(root))
						myTypes.add(type);
				}
				
				int size = myTypes.size();
				if(size > 0){
					for (int i = 0; i < size; i++) {
						if(myTypes.get(i).id == typeId){
							mType = myTypes.get(i);
							break;
						}
					}
				}
				LogUtil.i(TAG, "initArgs mytype-->" + mType.name);
				ArrayList<Channel> tempChannels = getChannelsByType(mType);
				if(tempChannels != null && tempChannels.size() > 0){
					String lastPlayVid = getLastPlayVid();
					LogUtil.i(TAG, "vid = " + lastPlayVid);
					if (lastPlayVid != null) {
						mChannel = getChannelByVidOrNum(lastPlayVid, root);
						// A last-played channel outside the chosen category is replaced by the
						// category's first channel, so the list and the playing channel agree.
						if(mChannel == null || mChannel != null && !tempChannels.contains(mChannel)){
							mChannel = tempChannels.get(0);
						}
					}
				}else{
					mType=ALL_TYPE;
					String lastPlayVid = getLastPlayVid();
					LogUtil.i(TAG, "vid = " + lastPlayVid);
					mChannel = getChannelByVidOrNum(lastPlayVid);
					if(mChannel==null){
						tempChannels = getChannelsByType(mType);
						if(tempChannels != null && tempChannels.size() > 0){
							mChannel = tempChannels.get(0);
						}
					}
				}
			} else {
				String lastPlayVid = getLastPlayVid();
				LogUtil.i(TAG, "vid = " + lastPlayVid);
				if (lastPlayVid != null) {
					mChannel = getChannelByVidOrNum(lastPlayVid);
					if(mChannel == null) {
						ArrayList<Channel> tempChannels = getChannelsByType(mType);
						if(tempChannels != null && tempChannels.size() > 0){
							mChannel = tempChannels.get(0);
						}
					}
				}
			}
			// A last resort so a non-empty database always yields something to play.
			if (mChannel == null) {
				setChannelToFirst(ALL_TYPE);
			}

			// The first launch waits for onResume after the boot page, so play starts here only
			// when that page was already seen.
			if (!SettingPrefs.getBoolean2("is_show_bootpage", true)) {
				startToPlay();
			}
		} catch (Throwable e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * An empty category leaves both mChannel and mType untouched.
	 */
	final void setChannelToFirst(LiveType type) {
		ArrayList<Channel> tempChannels = getChannelsByType(type);
		if (tempChannels != null && tempChannels.size() > 0) {
			LogUtil.i(TAG, "setChannelToFirst " + type);
			mChannel = tempChannels.get(0);
			mType = type;
		}
	}
	
	public boolean isFromThird() {
		return mIsFromThird;
	}

	/**
	 * Nothing happens until the activity reports immersive mode applied and a channel exists. The
	 * first successful call marks the player initialised, which unlocks key handling, and queues
	 * one delayed EPG request.
	 */
	public void startToPlay() {
        boolean isInitSoLoad = mVstLivePlayer.applyImmersiveMode();
        if (mChannel != null && isInitSoLoad) {
			hasGetPcCustom = initPcCustom();
            initCustomChannel();
			changeChannel(mChannel, false);
			if (!isInitPlayer) {
				isInitPlayer = true;
				mHandler.postDelayed(new ChannelEpgRequestRunnableHolder(this),2000);
			}
			if(mShowLiveTipsCount < MAX_SHOW_TIP_TIME){
				mHandler.sendEmptyMessageDelayed(SHOW_LIVE_TIPS, 2000);
			}
		}
	}

	/**
	 * If the current "频道" category was hidden, or the playing channel was hidden inside it, the
	 * selection moves to the "all" category so the list never opens on an invisible entry.
	 */
	public void refreshMyFav() {
		if (mType == null || mChannel == null || mRecodeHelper == null) {
			return;
		}
		if ("频道".equals(mType.origin)) {
			ArrayList<Integer> typeHideList = getHideTypes();
			if (typeHideList != null && typeHideList.contains(mType.id)) {
				mType = ALL_TYPE;
				return;
			}
			ArrayList<String> hiddenChannelVids = mRecodeHelper.getHiddenChannelVids(mType.id);
			if (hiddenChannelVids.contains(mChannel.vid)) {
				mType = ALL_TYPE;
			}
		}
	}

	final boolean initData() {
		boolean result = initLocalChannel();
		LogUtil.i(TAG, "initData-->result = " + result);
		return result;
	}

	/**
	 * Tries the database up to three times. A failed init or an exception moves on to the next
	 * attempt, and the helper is closed after each one. Empty channel or type tables end at once
	 * with false, without retrying.
	 */
	private boolean initLocalChannel() {

		CUSTOM_TYPE.hasHuibo = true;
		LogUtil.i(TAG, "plugin-->initLocalChannel-->");
		for (int i = 0; i < 3; i++) {
			try {
				boolean isInit = mLiveDBHelper.init();
				LogUtil.i(TAG, "plugin-->mLiveDBHelper.init()-->" + isInit);
				if (!isInit) {
					continue;
				}

				ArrayList<Channel> localChannels = mLiveDBHelper.getLocalChannels();
				LogUtil.i(TAG, "plugin-->localChannels == null-->" + (localChannels == null));
				if (localChannels == null || localChannels.size() <= 0) {
					return false;
				}
				for (Channel channel : localChannels) {
					// A channel that passes the area check gets ALL_TYPE first in its types,
					// unless it is a recommended channel. One that fails is recorded as hidden but
					// still added to mAllChannels below.
					if (checkChannelArea(channel)) {
						List<LiveType> temp = new ArrayList<>();
						temp.addAll(channel.types);
						channel.types.clear();
						if (!channel.isRecommended) {
							channel.types.add(ALL_TYPE);
						}
						channel.types.addAll(temp);
					} else {
						mHideChannels.add(channel);
					}
				}

				ArrayList<LiveType> localTypes = mLiveDBHelper.getChannelTypes();
				LogUtil.i(TAG, "plugin-->localTypes-->" + localTypes);
				if (localTypes == null || localTypes.size() <= 0) {
					return false;
				}
				// Favourites are applied before the channels are published, and DTV_TYPE, when
				// present, is added to mAllTypes ahead of the sorted list.
				initRecode(localChannels);
				mAllChannels.addAll(localChannels);
				if(mDTVHelper != null){
					mAllTypes.add(DTV_TYPE);
				}
				// The default order is favourites, hot, all, in-province, then the database
				// categories, with the custom category only in debug builds. Server-hidden
				// categories are skipped.
				ArrayList<LiveType> tempTypes = new ArrayList<>();
				addIfNotHide(FAV_TYPE, tempTypes);
				addIfNotHide(HOT_TYPE, tempTypes);
				addIfNotHide(ALL_TYPE, tempTypes);
				addIfNotHide(CITY_TYPE, tempTypes);
				tempTypes.addAll(localTypes);
				if (VersionFlags.debugMode) {
					addIfNotHide(CUSTOM_TYPE, tempTypes);
				}

				// Types named in the server sort list come first, in that order; the rest keep their order
				ArrayList<Integer> list = SoManagerInvoker.getCategorySort();
				if (list != null && list.size() > 0) {
					ArrayList<LiveType> otherItems = new ArrayList<LiveType>();
					Map<Integer, LiveType> mainItems = new HashMap<Integer, LiveType>();
					for (int index = 0; index < tempTypes.size(); index++) {
						LiveType liveType = tempTypes.get(index);
						if (list.contains(liveType.id)) {
							mainItems.put(liveType.id,liveType);
						} else {
							otherItems.add(liveType);
						}
					}
					// For example, sort list [5, -104] with types [fav, hot, all, 7, 5] gives [5,
					// all, fav, hot, 7]. Ids in the sort list with no matching type are skipped.
					for (int position = 0; position < list.size(); position++) {
						LiveType item = mainItems.get(list.get(position));
						if (item != null) {
							mAllTypes.add(item);
						}
					}
					mAllTypes.addAll(otherItems);
				}else{
					mAllTypes.addAll(tempTypes);
				}
				
				// The hot list is fetched inline, so loading must run off the UI thread. A failed
				// fetch leaves HOT_TYPE empty.
				getHotVidFromNet();
				LogUtil.i(TAG, "plugin-->initLocalChannel-->true");
				return true;
			} catch (Throwable e) {
				ThrowableExtension.printStackTrace(e);
			} finally {
				mLiveDBHelper.close();
			}
		}
		return false;
	}
	
	/**
	 * Hides a built-in category only when the server's hidden-category check reports its id.
	 */
	private void addIfNotHide(LiveType type,ArrayList<LiveType> list){
		if(type != null && list != null){
			if(!SoManagerInvoker.isHideCategory(type.id)){
				list.add(type);
			}
		}
	}
	
	/**
	 * Loads a serialised day-keyed EPG cache and prunes it in place. A read error returns null. A
	 * day key that fails to parse stops the pruning, and the cache is returned as it is.
	 */
	private HashMap<String, HashMap<String, ArrayList<EpgItem>>> readLocalEpgFile(final String path) {
		HashMap<String, HashMap<String, ArrayList<EpgItem>>> oldCache = null;
		try {
			oldCache = (HashMap<String, HashMap<String, ArrayList<EpgItem>>>) ObjectFileReader.readObjectFromFile(path);
		} catch (Exception e) {
		}
		
		if(oldCache != null){
			try{
				String curDay =  DAY_FORMAT.format(new Date(SoManagerUtil.getServerTime()));
				long curT = DAY_FORMAT.parse(curDay).getTime();
				Set<String> keySet = oldCache.keySet();
				for (String string : keySet) {
					HashMap<String, ArrayList<EpgItem>> hashMap = oldCache.get(string);
					if(hashMap != null){
						Set<String> keySet2 = hashMap.keySet();
						ArrayList<String> historys = new ArrayList<String>(); 
						for (String str : keySet2) {
							long t = DAY_FORMAT.parse(str).getTime();
							
							// drop days older than seven days
							if(curT - t > 604800000L){
								historys.add(str);
							}
						}
						
						if(!historys.isEmpty()){
							for (String str : historys) {
								if(hashMap.containsKey(str)){
									hashMap.remove(str);
								}
							}
						}
					}
				}
			}catch(Throwable e){
				ThrowableExtension.printStackTrace(e);
			}
		}
		return oldCache;
	}

	/**
	 * Copies the favourite flag from the record database onto matching channels. Each matched vid
	 * is removed from the map, so the loop stops early once every stored favourite is applied.
	 */
	private void initRecode(ArrayList<Channel> localChannels) {
		HashMap<String,Boolean> favorites = new HashMap<>();
		Cursor cursor = mRecodeHelper.getFavorites();
		if(cursor != null){
			String vid = null;
			int favorite;
			while(cursor.moveToNext()){
				vid = cursor.getString(cursor.getColumnIndex("vid"));
				favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
				favorites.put(vid, favorite == 1);
			}
			cursor.close();
		}
		
		int size = localChannels.size();
		Channel channel = null;
		for (int i = 0; i<size; i++) {
			channel = localChannels.get(i);
			LogUtil.i("devlog", channel.name + "  /  " + Arrays.toString(channel.urls));
			if(favorites.containsKey(channel.vid)){
				channel.favorite = favorites .remove(channel.vid);
			}
			
			if(favorites.isEmpty()){
				break;
			}
		}
	}
	
    /**
     * Replaces the pushed ("PC custom") list. A missing JSON or tvnum 0 returns false and keeps
     * the previous push. Pushed types carry favorite=true and pushed channels isLocked=true, which
     * is how the next push finds and removes them. It returns true once tvnum is non-zero, even if
     * parsing fails part-way.
     */
    private boolean initPcCustom() {
		String pccustom = SoManagerUtil.getLivePcCustom();
		LogUtil.i(TAG, "wifi-->pccustom=" + pccustom);
		if (TextUtils.isEmpty(pccustom)) {
			return false;
		}

		try {
			JSONObject rootObject = new JSONObject(pccustom);
			int tvnum = rootObject.optInt("tvnum", 0);
			if (tvnum == 0) {
				return false;
			}

			// If a pushed channel is playing, play moves to the first channel of "all" before the
			// pushed channels are removed.
			if (mChannel != null && mChannel.isLocked) {
				setChannelToFirst(ALL_TYPE);
				changeChannel(mChannel);
			}

			Iterator<LiveType> typeIt = mAllTypes.iterator();
			if (typeIt != null) {
				while (typeIt.hasNext()) {
					LiveType liveType = typeIt.next();
					if (liveType.favorite) {
						typeIt.remove();
					}
				}
			}

			Iterator<Channel> channelIt = mAllChannels.iterator();
			if (channelIt != null) {
				while (channelIt.hasNext()) {
					Channel channel = channelIt.next();
					if (channel.isLocked) {
						channelIt.remove();
					}
				}
			}

			JSONArray typesArray = rootObject.getJSONArray("type");
			ArrayList<LiveType> types = new ArrayList<LiveType>();
			ArrayMap<String, LiveType> typeArrayMap = new ArrayMap<String, LiveType>();
			int sumType = typesArray.length();
			for (int i = 0; i < sumType; i++) {

				JSONObject typeObject = typesArray.getJSONObject(i);
				// Type ids arrive as strings. A non-numeric id becomes -1, and the map stays keyed
				// by the original string so channel "itemid" lists still resolve.
				String id = typeObject.getString("id");
				String name = typeObject.getString("name");
				String alias = typeObject.optString("short_name");
				if("默认分类".equals(name)){
					name = "WIFI传源";
				}
				if (TextUtils.isEmpty(alias)) {
					alias = name;
				}
				LogUtil.i(TAG, "wifi-->id = " + id + ",name = " + name);
				int mLiveId;
				try {
					mLiveId = Integer.parseInt(id);
				} catch (NumberFormatException e) {
					ThrowableExtension.printStackTrace(e);
					mLiveId = -1;
				}
				LogUtil.i(TAG, "wifi-->liveId = " + mLiveId);
				LiveType liveType = new LiveType("频道", mLiveId, name, alias);
				liveType.favorite = true;
				types.add(liveType);
				typeArrayMap.put(id, liveType);
			}

			JSONArray channelArray = rootObject.getJSONArray("live");
			ArrayList<Channel> tempChannels = new ArrayList<>();

			int sumLive = channelArray.length();
			for (int i = 0; i < sumLive; i++) {

				JSONObject liveObject = channelArray.getJSONObject(i);
				String vid = liveObject.getString("id");
				String indexName = liveObject.optString("num");
				String name = liveObject.getString("name");
				String urlsStr = liveObject.optString("urllist");
				String typesStr = liveObject.optString("itemid");
				String show = liveObject.optString("show");
				boolean mIsCollect=false;
				if(liveObject.has("collection")){
					mIsCollect=liveObject.optBoolean("collection");
				}
				LogUtil.i(TAG, "wifi-->show =" + show + ",num = " + indexName + ",name = " + name + ",urllist = " + urlsStr + ",itemid = " + typesStr
						+ ",vid = " + vid);
				if (urlsStr == null || typesStr == null) {
					continue;
				}
				// "itemid" is a comma list of type ids and "urllist" a '#' list of sources. An id
				// missing from the pushed types puts a null entry into channel.types. The "num"
				// value becomes typeId, which is the number digit entry searches for.
				String[] typeIds = typesStr.split(",");
				int length = typeIds.length;

				Channel channel = new Channel();
				channel.vid = vid;
				channel.from = "频道";
				try {
					channel.typeId = StringHelper.parseIntSafe(indexName);
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
					channel.typeId = -1;
				}
				channel.name = name;
				channel.favorite=mIsCollect;
				channel.urls = urlsStr.split("#");
				channel.types = new ArrayList<LiveType>();
				channel.remark = show;
				channel.isLocked = true;
				channel.isRecommended = true;
				LogUtil.i(TAG, "channel.mName = " + name + ",channel.mLiveSources = " + channel.urls + ",channel.mTypes = " + channel.types
						+ ",channel.show = " + channel.remark);
				for (int j = 0; j < length; j++) {
					channel.types.add(typeArrayMap.get(typeIds[j]));
				}
				tempChannels.add(channel);
			}
			mAllChannels.addAll(tempChannels);
			mAllTypes.addAll(types);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return true;
	}

    /**
     * Rebuilds membership of the local-test category from the "data" id list: the category and
     * every channel's tag are removed, then matching channels are re-tagged. The category returns
     * only if at least one vid matched, and an empty list leaves everything as it was.
     */
    private void initLocalTest() {
		String localTest = SoManagerInvoker.getLocalTest();
		LogUtil.i(TAG, "init local test= " + localTest);
		if (TextUtils.isEmpty(localTest) ) {
			return;
		}
		
		try {
			JSONObject rootObject = new JSONObject(localTest);
			boolean exist = false;
			ArrayList<String> vids = new ArrayList<String>();
			JSONArray jArray = rootObject.getJSONArray("data");
			int length = jArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = jArray.getJSONObject(i);
				String vid = jsonObject.getString("id");
				vids.add(vid);
				LogUtil.i(TAG, "local-->test vid = " + vid);
			}
			
			if(vids.size() > 0){
				Iterator<LiveType> typeIt = mAllTypes.iterator();
				if (typeIt != null) {
					while (typeIt.hasNext()) {
						LiveType liveType = typeIt.next();
						if (liveType == LOCAL_TYPE) {
							typeIt.remove();
						}
					}
				}
				
				Iterator<Channel> channelIt = mAllChannels.iterator();
				if (channelIt != null) {
					while (channelIt.hasNext()) {
						Channel channel = channelIt.next();
						if (channel.types != null && channel.types.contains(LOCAL_TYPE)) {
							channel.types.remove(LOCAL_TYPE);
						}
					}
				}
				
				channelIt = mAllChannels.iterator();
				if(channelIt != null) {
					while (channelIt.hasNext()) {
						Channel channel = channelIt.next();
						if (vids.contains(channel.vid) && channel.types != null) {
							LogUtil.i(TAG, "local-->test vid = " + channel.vid + " name = " + channel.name);
							channel.types.add(LOCAL_TYPE);
							exist = true;
						}
					}
				}
			}
			
			if(exist) {	
				mAllTypes.add(LOCAL_TYPE);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
    /**
     * 删除一个自建频道（清空自建频道时正在播放的那个）
     */
    static void deleteCustomChannel(LiveControllerManager manager, Channel channel) {
        // Removes by equality from the master list only. The custom count cache is not refreshed
        // here.
        manager.mAllChannels.remove(channel);
    }

    /**
     * Only debug builds have custom channels, and elsewhere the count is set to 0. On every call
     * after the first, earlier custom channels are removed first, so re-reading the share JSON
     * never duplicates them.
     */
    final boolean initCustomChannel() {
        if (VersionFlags.debugMode == false) {
            mCustomChannelCount = 0;
            return false;
        }

		if(!mIsFirstInitCustom){
            Iterator<Channel> channelIt = mAllChannels.iterator();
            List<Channel> rm = new ArrayList<Channel>();
            if(channelIt != null) {
                while (channelIt.hasNext()) {
                    Channel channel = channelIt.next();
                    if (channel.types.contains(CUSTOM_TYPE)) {
                        channel.types.remove(CUSTOM_TYPE);
                        rm.add(channel);
                    }
                }
            }
            mAllChannels.removeAll(rm);
		}

        mIsFirstInitCustom = false;
		String share = SoManagerInvoker.getLocalShareJson();
		LogUtil.i(TAG, "custom share =" + share);
        LogUtil.i("tester", "custom share =" + share);
		if (TextUtils.isEmpty(share)) {
            mCustomChannelCount = 0;
			return false;
		}

		try {
			JSONObject rootObject = new JSONObject(share);
			JSONArray jArray = rootObject.getJSONArray("live");
			ArrayList<Channel> tempChannels = new ArrayList<Channel>();

			int length = jArray.length();
			for (int i = 0; i < length; i++) {

				 JSONObject jsonObject = jArray.getJSONObject(i);
				 String vid = jsonObject.getString("id");
				 String indexName = jsonObject.optString("num");
				 String name = jsonObject.getString("name");
				 String urlsStr = jsonObject.optString("urllist");
				 String show = jsonObject.optString("show");
				 boolean collection = false;
				 if(jsonObject.has("collection")) {
					 collection =jsonObject.getBoolean("collection") ;
				 }

				 LogUtil.i(TAG, "share-->show =" + show + ",num = " + indexName + ",name = " + name + ",urllist = " + urlsStr + ",vid = " + vid);
				 if (urlsStr == null) {
					 continue;
				 }

				 Channel channel = new Channel();
				 channel.vid = vid;
				 channel.from = "频道";
                 channel.favorite = collection;
				 try {
					 channel.typeId = StringHelper.parseIntSafe(indexName);
				 } catch (Exception e) {
					 ThrowableExtension.printStackTrace(e);
					 channel.typeId = -1;
				 }
                // Custom channel numbers are offset by 8000: a "num" of "12" becomes 8012, and a
                // failed parse gives 7999. They are also marked isNew, which isShareChannel
                // checks.
                channel.typeId += 8000;
				 channel.name = name;
				 channel.urls = urlsStr.split("#");
				 channel.types = new ArrayList<LiveType>();
				 channel.remark = show;
				 channel.isNew = true;
				 channel.isRecommended = true;
				 LogUtil.i(TAG, "channel.mName = " + name + ",channel.mLiveSources = " + channel.urls + ",channel.mTypes = " + channel.types + ",channel.show = " + channel.remark);
				 channel.types.add(CUSTOM_TYPE);
				 tempChannels.add(channel);
			}
			mAllChannels.addAll(tempChannels);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
        // Refreshes the cached count whether or not parsing succeeded, so a failed parse reports
        // the real remaining count.
        getCustomChannelCount(true);
		return true;
	}

	/**
	 * Removes channels and categories whose origin is "网络". Collecting them first and calling
	 * removeAll afterwards avoids changing a list while iterating it.
	 */
	private void clearNetChannel() {
		Channel channel = null;
		if (mAllChannels != null) {
			Iterator<Channel> it = mAllChannels.iterator();
			List<Channel> rm = new ArrayList<Channel>();
			if (it != null) {
				while (it.hasNext()) {
					channel = it.next();
					if (channel.from.equals("网络"))
						rm.add(channel);
				}
			}
			mAllChannels.removeAll(rm);
		}

		if (mAllTypes != null) {
			Iterator<LiveType> it = mAllTypes.iterator();
			List<LiveType> rm = new ArrayList<LiveType>();
			if (it != null) {
				while (it.hasNext()) {
					LiveType type = it.next();
					if (type.origin.equals("网络"))
						rm.add(type);
				}
			}
			mAllTypes.removeAll(rm);
		}
	}

	/**
	 * An Integer argument matches the channel number (typeId) and a String matches the vid, and
	 * both consider only "频道" channels. The first match in mAllChannels order wins, and any other
	 * argument type finds nothing.
	 */
	public Channel getChannelByVidOrNum(Object param) {

        ArrayList<Channel> rtnChannelList = this.mAllChannels;
        int end = rtnChannelList.size();
        for (int i = 0; i < end; i++) {
            Channel channel = rtnChannelList.get(i);

			if (param instanceof Integer && Integer.parseInt(param + "") == channel.typeId && "频道".equals(channel.from)) {
				return channel;
			} else if (param instanceof String && (param + "").equals(channel.vid) && "频道".equals(channel.from)) {
				return channel;
			}
		}
		return null;
	}

	/**
	 * The same lookup restricted to channels whose origin equals the given string. initArgs uses
	 * it with the saved root category.
	 */
	public Channel getChannelByVidOrNum(Object param, String type) {

        ArrayList<Channel> rtnChannelList = this.mAllChannels;
        int end = rtnChannelList.size();
        for (int i = 0; i < end; i++) {
            Channel channel = rtnChannelList.get(i);

			if (param instanceof Integer && Integer.parseInt(param + "") == channel.typeId && type.equals(channel.from)) {
				return channel;
			} else if (param instanceof String && (param + "").equals(channel.vid) && type.equals(channel.from)) {
				return channel;
			}
		}

		return null;
	}

	/**
	 * An empty response keeps the previous hot list. Otherwise the list is cleared first, so a
	 * parse error part-way leaves only the vids read before the error, in server order, which
	 * HOT_TYPE keeps.
	 */
	private void getHotVidFromNet() {
		DomainConfig.getInstance();
		String liveUrl = DomainConfig.getLiveUrl() + "/top";
		String str = HttpManager.getInstance().getString(liveUrl, null);
		if(TextUtils.isEmpty(str)){
			return;
		}

		try {
			JSONObject parentObject = new JSONObject(str);
			JSONArray jsonArray = parentObject.getJSONArray("list");
			String vid = null;
			mHotChannelVid.clear();
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				vid = jsonObject.getString("vid");
				mHotChannelVid.add(vid);
			}
		} catch (Throwable e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Releasing and nulling the player lets ParseLiveUrlTask create a fresh one for the next vjms
	 * address.
	 */
	final void stopVJP2P() {
		if (mVJPlayer != null) {
			mVJPlayer.stopAndRelease();
			mVJPlayer = null;
		}
	}
	
	/**
	 * In reversed mode the switch happens at once: down moves backward in the category list.
	 * Otherwise the wheel panel opens for 2.5 s and reads the stored key through getKeyCode to
	 * decide its direction.
	 */
	final void changeChannelUpOrDown(int key) {
		PopupManager.getInstance().hideNoticePop();
		MobclickAgent.onEvent(mContext, "30param_live_count", "上下键换台");
		if(isReverseUpDown){
			mReserveChangeTime = SystemClock.elapsedRealtime();
			changeChannel((key == KeyEvent.KEYCODE_DPAD_DOWN));
		}else{
			mWheelEpgKeyCode = key;
			show("wheelEpgController",2500);
		}
	}
	
	/**
	 * Test lines go both to the log and to the file logger, so an auto-test run leaves a readable
	 * record.
	 */
	private void printTestLog(String msg) {
		if (msg != null) {
			LogUtil.i("tester", msg);
			FileLogger logger = FileLogger.getInstance(mContext);
			logger.writeLine(msg);
		}
	}
	
	/**
	 * Returns -1 when the channel is not in the category, but 0 when either argument is null.
	 */
	private int getIndexOfChannel(LiveType type, Channel channel){
		if(type != null && channel != null){
			ArrayList<Channel> tempChannels = getChannelsByType(type);
			if(tempChannels != null) {
				return tempChannels.indexOf(channel);
			}
		}
		return 0;
	}
	
	/**
	 * Marks the change as one made by picking a channel (166), so a later failure moves backward,
	 * and delays the parse by 50 ms.
	 */
	private void changeChannel(Channel channel){
		mLastChangeKey = 166;
		changeChannel(channel, true);
	}
	
	/**
	 * Steps one place and wraps: with size 5, index 0 and backward, (0 - 1 + 5) % 5 = 4. Hidden
	 * channels are skipped for up to size steps; if all are hidden it plays the last one examined.
	 * In auto-test mode stepping forward past the end ends the test instead of wrapping.
	 */
	public void changeChannel(boolean backward) {
		if (mChannel != null) {
			ArrayList<Channel> tempChannels = getChannelsByType(mType);
			if (tempChannels != null && tempChannels.size() > 0 && tempChannels.contains(mChannel)) {
				int size = tempChannels.size();
				int index = tempChannels.indexOf(mChannel);
				int step = backward ? -1 : 1;
				if(ENABLE_AUTO_TEST_SOURCE && index == size-1 && !backward){
					ENABLE_AUTO_TEST_SOURCE = false;
					printTestLog("-----------自动测试结束--总共"+size+"个频道--系统时间:" + new Date(SoManagerUtil.getServerTime()).toLocaleString()+"-------model:"+Build.MODEL+"------------\n\n\n");
					return;
				}
				int newIndex = (index + step + size) % size;
				LogUtil.i(TAG, "isHide-->newIndex = " + newIndex+",size= "+size);
				Channel weak = null;
				for (int i = 0; i < size; i++) {
					weak = tempChannels.get(newIndex);
					LogUtil.i(TAG, "channel = " + weak);
					if (!weak.hide) {
						break;
					}
					newIndex = (newIndex + step + size) % size;
					LogUtil.i(TAG, "isHide-->newIndex = " + newIndex);
				}
				changeChannel(weak, false);
			}
		}
	}

	/**
	 * The previous channel's watch time is reported first as now - mStartTime - mPauseTime. Then
	 * per-channel state (success count, ads, popups, EPG) is reset before the new channel's source
	 * is chosen.
	 */
	public void changeChannel(Channel channel, boolean isSient) {

		try {
			if(mLastChannel != null && mStartTime > 0){
				LogUtil.i(TAG, "big--pause-->"+mPauseTime);
				playAnalytic(mLastChannel, System.currentTimeMillis()-mStartTime-mPauseTime);
				mStartTime = 0;
			}

            mLastChannel = channel;
			if (channel != null) {
				String type_name = mType.name;
				if("网络".equals(channel.from)){
					type_name = "用户自定义";
				}
				if(FAV_TYPE.equals(mType)){
					type_name = "我的收藏";
				}
				if(CUSTOM_TYPE.equals(mType)){
					type_name = "自建频道";
				}
				analyticCategory(type_name);
			}
		} catch (Exception e1) {
			ThrowableExtension.printStackTrace(e1);
		}
		
		mPlaySuccessCount = 0;
		mIsEnableAutoNextChannel=true;
		String url = null;
		mCurrentLiveEpg = null;
		isShowAds = false;
		mIsPreparedShowAd = false;
		mIsRepeatShow=true;
		hideBanAndNotice();
		mHandler.sendMessage(mHandler.obtainMessage(SHOW_POPUPAD,false));
		mHandler.sendMessage(mHandler.obtainMessage(SHOW_REPEAT_POPUPAD,false));

		// EPG for the day is looked up synchronously and also fetched on a worker. The programme
		// popups are created once and reused, and the EPG window opens after 2.6 s, or at once in
		// reversed mode.
		if (channel != null) {
			try {
				resetPlayerDecoder();
				String epgADUrl = SoManagerUtil.channelBarLogo(channel.vid);
				LogUtil.i(TAG, "requestEpgInfo --- getCurrentEpg");
				long serverTime = SoManagerUtil.getServerTime();
				String day = DAY_FORMAT.format(new Date(serverTime));
				LogUtil.i(TAG, "requestEpgInfo --mName = " + channel.name);
				getEpgInfo(channel, day, serverTime);
				TaskExecutor.execute(new ChannelEpgRequestRunnable(this, channel, day, serverTime));
				LogUtil.i(TAG, "epgADUrl = " + epgADUrl);
				PopupManager popupManager = PopupManager.getInstance();
				if (popupManager.programPop == null) {
					popupManager.programPop = new ProgramPop(mContext, mPlayer, epgADUrl, mHandler);
				}
				if (popupManager.nextProgramPop == null) {
					popupManager.nextProgramPop = new ProgramPop(mContext, mPlayer, epgADUrl, mHandler);
				}
				popupManager.programPop.loadEpgAD();
				
				if (!isReverseUpDown) {
					LogUtil.i(TAG, "isReverseUpDown = " + isReverseUpDown);
					mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_EPG_WINDOW, 0, 0), 2600);
				} else {
					LogUtil.i(TAG, "isReverseUpDown = " + isReverseUpDown);
					mHandler.sendMessage(mHandler.obtainMessage(SHOW_EPG_WINDOW, 0, 0));
				}

				callVstLivePlayerHideImg400();

				mAdsData = null;
				LogUtil.i(TAG, "changeChannle channel=" + channel);
				PopupManager.getInstance().hideNoticePop();
				PopupManager.getInstance().hidePrograms();

				Channel preChannel = mChannel;
				mPlayerFlag = 0;
				mChannel = channel;
				mShiftPosition = 0;
				isBuffering = false;
				clearHuibo();
				clearTimeShift();
				mHandler.sendEmptyMessage(HIDE_TIME);
				mHandler.sendEmptyMessage(HIDE_NUMKEY);
				LogUtil.i(TAG, "showPopupAd-HIDE_EPG_WINDOW");
				mHandler.sendEmptyMessage(HIDE_EPG_WINDOW);
				if(preChannel.selected) {
                    Log.d(TAG,"dev-preChannel.isDtv="+mChannel.selected);
				}
				// For a channel with the selected flag, the player stops and shows loading for 2.5
				// s. No source URL is resolved.
				if(mChannel.selected) {
					mPlayer.stop();
					mHandler.sendEmptyMessage(SHOW_LOADING);
					LogUtil.i(TAG, "isDtv-->HIDE_LOADING");
					mHandler.sendEmptyMessageDelayed(HIDE_LOADING, 2500);
					return;
				}
				mAutoChangeSourceTime = MIN_AUTO_CHANGE_SOURCE_TIME;
				isRetry = true;
				mP2pRetryCount = mP2pRetryDefaultCount;
				PopupManager.getInstance().refreshLoadingPop();
				mInvalidLiveSources.clear();
				mInvalidTsSources.clear();
				// A pushed URL replaces the source list for exactly one change and is then
				// cleared.
				if (mPushUrl != null) {
					url = mPushUrl;
					mPushUrl = null;
				} else {
					// Source choice: an out-of-range index resets to 0, then the URL saved under
					// the channel's vid wins, else the first URL containing the last chosen
					// quality. With urls ["a$HD","b$SD"], saved "x" and quality "SD", index 1 is
					// played. With no saved quality, every URL contains "", so the first URL
					// becomes the fallback.
					int length = channel.urls == null ? 0 : channel.urls.length;
					if (length > 0) {
						if(channel.sourceIndex >= length || channel.sourceIndex < 0) {
							channel.sourceIndex = 0;
						}
						url = channel.urls[channel.sourceIndex];
						String deUrl = SettingPrefs.getString2(channel.vid, "");
						String lastQuality=SettingPrefs.getString2(LAST_LIVE_QUALITY, "");
						String fallbackUrl = null;
						// Prefer the source saved for this channel, else one matching the last chosen quality
						if(!TextUtils.isEmpty(deUrl)){
							boolean isSuit=false;
							int fallbackIndex = 0;
							for(int i=0;i<length;i++){
								String sourceUrl=channel.urls[i];
								if(TextUtils.equals(sourceUrl, deUrl)){
									channel.sourceIndex = i;
									url = sourceUrl;
									isSuit=true;
									break;
								}
								if(sourceUrl.contains(lastQuality) && TextUtils.isEmpty(fallbackUrl)){
									fallbackIndex = i;
									fallbackUrl = sourceUrl;
								}
							}
							if(!isSuit && fallbackUrl != null){
								channel.sourceIndex = fallbackIndex;
								url = fallbackUrl;
							}
						}else if(!TextUtils.isEmpty(lastQuality)){
							for(int i=0;i<length;i++){
								String sourceUrl=channel.urls[i];
								if(sourceUrl.contains(lastQuality)){
									channel.sourceIndex = i;
									url=sourceUrl;
									break;
								}
							}
						}
						if (TextUtils.isEmpty(url)) {
							url = fallbackUrl;
						}
						channel.lastSource = url;
					}
				}
				LogUtil.i(TAG, "url = " + url + ",index = " + channel.sourceIndex);
				// The parse is delayed 50 ms only for changeChannel(Channel) calls. isChangeDecode
				// is cleared in finally, so one decoder-change request affects only this change.
				String decodeUrl = isChangeDecode ? getDecodeUrl(url, true) : getDecodeUrl(url);
				int delay = isSient ? CHANGE_CHANNEL_DELAY : 0;
				mHandler.sendMessageDelayed(mHandler.obtainMessage(PARSE_LIVE_URL, decodeUrl), delay);
				mHandler.removeMessages(ANALY_PROGRAM_MSG);
			} catch (Throwable e) {
				ThrowableExtension.printStackTrace(e);
			} finally{
                isChangeDecode = false;
            }
		} else{
            isChangeDecode = false;
        }
	}

	/**
	 * Clearing every queued message cancels pending live parses, source timeouts and hides from
	 * the old mode before the time-shift parse. mChannel.epgId is the index of the time-shift
	 * source, and the offset travels in arg1.
	 */
	@Override
	public void changeTsPlay(int timeshiftPosition) {
		PopupAdManager.getInstance(mContext).dismissPopup();
		if (mChannel != null && mChannel.sources != null && mChannel.sources.length > 0) {
			mPlayerFlag = 2;
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessage(HIDE_NUMKEY);
			LogUtil.i(TAG, "showPopupAd--HIDE_EPG_WINDOW");
			mHandler.sendEmptyMessage(HIDE_EPG_WINDOW);
			mHandler.sendEmptyMessage(HIDE_TIME);
			mAutoChangeSourceTime = MIN_AUTO_CHANGE_SOURCE_TIME;
			isRetry = true;
			PopupManager.getInstance().refreshLoadingPop();
			String url = mChannel.sources[mChannel.epgId];
			LogUtil.i(TAG, "ts-->tsValue = " + timeshiftPosition + ",url = " + url);
			Message message = mHandler.obtainMessage(PARSE_TS_URL, timeshiftPosition, 0, url);
			mHandler.sendMessage(message);
		}
	}

	private String getDecodeUrl(String url) {
		return getDecodeUrl(url, false);
	}

	private String getDecodeUrl(String url, boolean isChange) {
		if (mDecodeType == 102 && url.startsWith("soft:")) {
			url = url.substring(5);
			mPlayerDecoder = 101;
		}
		return url;
	}

	/**
	 * Forgets the playback URL and hides its logo and seek bar so live mode shows no stale
	 * playback controls.
	 */
	private void clearHuibo() {
		try {
			mHuibo = null;
			PopupManager.getInstance().hideLogoPop();
			if (isShowing("seekController")) {
				hide("seekController");
			}
		} catch (Throwable e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	private void clearTimeShift() {
		try {
			PopupManager.getInstance().hideShiyiPop();
			if (isShowing("timeShiftController")) {
				hide("timeShiftController");
			}
		} catch (Throwable e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * One retry per source: isRetry goes false until a source or channel change sets it again.
	 * With decode type 102 and no "soft:" prefix the decoder flips between 100 and 101 before the
	 * retry. AUTO_CHANGE_SOURCE is queued 6 s later as a fallback, and onPrepared removes it when
	 * the retry works.
	 */
	final void retryPlay() {
		isRetry = false;
		if (mPlayerFlag == 0) {
			String url = mChannel.urls[mChannel.sourceIndex];
			if(!TextUtils.isEmpty(url) && !url.startsWith("soft:") && mDecodeType == 102) {
				if(100 == mPlayerDecoder) {
					mPlayerDecoder = 101;
				} else {
					mPlayerDecoder = 100;
				}
			}
			String tempurl = getDecodeUrl(url);
			mHandler.sendMessage(mHandler.obtainMessage(PARSE_LIVE_URL, tempurl));
		} else if (mPlayerFlag == 2) {
			String url = mChannel.sources[mChannel.epgId];
			mHandler.sendMessage(mHandler.obtainMessage(PARSE_TS_URL, getShiftPosition(), 0, url));
		}
		mHandler.sendMessageDelayed(mHandler.obtainMessage(AUTO_CHANGE_SOURCE), 6000);
	}

	/**
	 * Escalates by mode. In live mode: retry the same source, then try the next source not yet
	 * marked failed, then move to the next channel. In time-shift mode the sources are cycled the
	 * same way, then it returns to live. Playback failures return to live at once. Channels with
	 * the selected flag are never handled.
	 */
	final void handleLivePlayerError() {
		if (mChannel != null && !mChannel.selected) {
			if (mPlayerFlag == 0) {
				LogUtil.i(TAG, "handleLivePlayerError isRetry = " + isRetry + " enable go nextChannel = " + mIsEnableAutoNextChannel);
				if (isRetry) {
					retryPlay();
					return;
				}
				if (ENABLE_AUTO_TEST_SOURCE) {
					if (mChannel != null && mChannel.urls != null) {
						autoChangeSource(true, (mChannel.sourceIndex + 1) % mChannel.urls.length,false);
						return;
					}
					changeChannelUpOrDown(19);
					return;
				}
				// Boxing to Integer makes contains and remove work on the value, not on a list
				// position.
				Integer sourceIndex = mChannel.sourceIndex;
				if (!mInvalidLiveSources.contains(sourceIndex)) {
					mInvalidLiveSources.add(sourceIndex);
				}
				// The search starts after the current index and wraps. For example with 4 URLs,
				// current 1 and failed {1, 2}, it tries 2 (failed) and picks 3. The size check
				// guarantees at least one untried index exists.
				int length = mChannel.urls.length;
				if (mInvalidLiveSources.size() < length) {
					int index = (mChannel.sourceIndex + 1) % length;
					while (mInvalidLiveSources.contains(index) && index != mChannel.sourceIndex) {
						++index;
						index = index % length;
					}
					mIsCancelTimer = true;
					changeLiveSource(index, true);
					return;
				}
				// All sources failed. The next channel goes backward only when the last change was
				// made by picking a channel (166).
				if(mIsEnableAutoNextChannel){
					noticePlayFail();
					changeChannel(mLastChangeKey == 166);
					showLiveToast(mContext, mContext.getString(R.string.live_channel_error));
					if (ENABLE_AUTO_TEST_SOURCE) {
						printTestLog("tester111， "+mChannel.name +" "+mChannel.category+" "+mChannel.typeId+" "+mChannel.vid+"  播放失败，自动切到下一个频道");
					}
				}
				return;
			}
			if (mPlayerFlag == 2) {
				if (isRetry) {
					retryPlay();
					return;
				}
				// epgId is the time-shift source index, boxed for value-based list operations.
				Integer epgId = mChannel.epgId;
				if (!mInvalidTsSources.contains(epgId)) {
					mInvalidTsSources.add(epgId);
				}
				int length = mChannel.sources.length;
				if (mInvalidTsSources.size() < length) {
					int index =(mChannel.epgId + 1) % length;
					while (mInvalidTsSources.contains(index) && index != mChannel.epgId) {
						++index;
						index = index % length;
					}
					mIsCancelTimer = true;
					changeTsSource(index);
					return;
				}
				LogUtil.i(TAG, "mChannel = " + mChannel.name + ",时移源无法播放，返回直播");
				showLiveToast(mContext, mContext.getString(R.string.ts_error));
				changeChannel(mChannel, false);
				return;
			}
			if (mPlayerFlag == 1) {
				playBackToLive();
			}
		}
	}

	/**
	 * Always returns to the live stream of the same channel.
	 */
	final void playBackToLive() {
		LogUtil.i(TAG, "mChannel = " + mChannel.name + ",回看无法播放，返回直播");
		showLiveToast(mContext, mContext.getString(R.string.huikan_error));
		changeChannel(mChannel, false);
	}

	public void showSeting() {
		if(mMenuController!=null){
			mMenuController.refresh();
		}
		showMenuController();
	}

	public String getSourceQuality(String source) {
		String quality = "";
		if(!TextUtils.isEmpty(source)&&source.contains("$")){
			String[] array = source.split("\\$");
			if(array.length==2){
				quality=array[1];
			}
		}
		return quality;
	}

	public boolean isLive() {
		return mPlayerFlag == 0;
	}

	/**
	 * Relative seek, only during playback with a resolved URL: the offset is added to the current
	 * player position.
	 */
	public boolean seek(int offset) {
		if (mPlayerFlag == 1 && mHuibo != null && mPlayer != null) {
			return mHuibo.seek(mPlayer.getPosition() + offset, mPlayer, mHandler);
		}
		return false;
	}

	/**
	 * A hide within 200 ms of the last show does not re-enable the popup ad, so a quick
	 * show-and-hide does not make it appear.
	 */
	@Override
    public void hide() {
		LogUtil.i(TAG, "hide-->");
        super.hide();
        if (System.currentTimeMillis() - mControllerShowTime > 200) {
            mIsShowPopupAd = true;
			LogUtil.i(TAG, "popupmsg -- mIsShowPopupAd = hide---= " + mIsShowPopupAd);
            mHandler.sendMessage(mHandler.obtainMessage(SHOW_POPUPAD, true));
            PopupAdManager.getInstance(mContext).refocusPopup();
        }
	}

	/**
	 * Records when a controller was shown and suppresses the popup ad while the overlay is up.
	 */
	@Override
    public void show() {
        super.show();
        LogUtil.i(TAG, "show-->");
        mControllerShowTime = System.currentTimeMillis();
        mIsShowPopupAd = false;
        LogUtil.i(TAG, "popupmsg -- mIsShowPopupAd = show---= " + mIsShowPopupAd);
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_POPUPAD,false));
	}

	/**
	 * Remove-then-send keeps at most one instance of the message queued and restarts its delay.
	 */
	private void removeAndSendMessagesDelayed(int msgId, long delay) {
		mHandler.removeMessages(msgId);
		mHandler.sendEmptyMessageDelayed(msgId, delay);
	}

	private void removeAndSendMessages(int msgId) {
		mHandler.removeMessages(msgId);
		mHandler.sendEmptyMessage(msgId);
	}

	/**
	 * Voice commands outside live mode go through the seek bar when it is showing, so its state
	 * stays in step.
	 */
	public void vuiPlay() {
		if (mPlayerFlag != 0) {
			if (isShowing("seekController")) {
				mSeekController.resume();
			} else {
				executePlay();
			}
		} else{
			executePlay();
		}
	}

	/**
	 * Outside live mode the seek bar is shown before pausing, so the user sees the paused state.
	 */
	public void vuiPause() {
		if (mPlayerFlag != 0) {
			if (!isShowing("seekController")) {
				show("seekController");
			}
			mSeekController.pause();
		} else{
			executePause();
		}
	}
	
    /**
     * New launch arguments apply at once only after the first play. Before that, the
     * initialisation path reads mBundle itself.
     */
    @Override
    public void changArguments(Bundle mBundle) {
        this.mBundle = mBundle;
        if (isInitPlayer) {
            initArgs();
        }
    }

	/**
	 * While the main list is open, the EPG window is hidden and stays hidden.
	 */
	@Override
	public void onShow() {
		mLiveMainShowing=true;
        removeAndSendMessages(HIDE_EPG_WINDOW);
        LogUtil.i(TAG, "showPopupAd---HIDE_EPG_WINDOW");
	}

	@Override
	public void onDismiss() {
		mLiveMainShowing=false;
	}

    /**
     * The popup is shown only when the anchor is attached to a window (non-null token). Showing a
     * PopupWindow without a token raises a BadTokenException.
     */
    @Override
    public void onEditLiveFav() {
        Log.d("tester","onEditLiveFav");
		hide("liveMainController");
		if (mEditChannelPop == null) {
			mEditChannelPop = new EditChannelPop(mContext,this);
		}
		if(mEditChannelPop != null && mAnchorView != null && mAnchorView.getWindowToken() != null){
			mEditChannelPop.showAtLocation(mAnchorView, Gravity.CENTER, 0, 0);
		}
    }
    
    @Override
    public void onEditLiveCustom() {
        Log.d("tester", "onEditLiveCustom");
        hide("liveMainController");
        if (mEditCustomPop == null) {
            mEditCustomPop = new EditCustomPop(mContext, this);
            mEditCustomPop.setListener(new CustomChannelCallback(this));
        }
        if(mEditCustomPop != null && mAnchorView != null && mAnchorView.getWindowToken() != null){
            mEditCustomPop.showAtLocation(mAnchorView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * The cache is trusted only when above 0, so a count of 0 is recomputed on every call.
     */
    public int getCustomChannelCount(boolean isUpate) {
        int count;
        if (!isUpate && mCustomChannelCount > 0) {
            count = mCustomChannelCount;
        } else {
            ArrayList<Channel> channels = getChannelsByType(CUSTOM_TYPE);
            count = channels == null ? 0 : channels.size();
            mCustomChannelCount = count;
        }
        Log.d("tester", "getChannelCount count = " + count);
        return count;
    }

	@Override
	public void onSearchDtv() {
		hide("liveMainController");
	}

	/**
	 * "索引" returns 26 new letter categories A–Z. For "频道", the hide flag of each shared category
	 * object is refreshed from the database. Server-hidden categories are left out but still get
	 * their flag updated.
	 */
	@Override
	public ArrayList<LiveType> getTypesByRoot(String origin) {

		ArrayList<LiveType> result = new ArrayList<LiveType>();
		if("索引".equals(origin)) {
			for (int i = 0; i < 26; i++) {
				String indexName = "" + (char) ('A' + i);
				result.add(new LiveType("索引",indexName, indexName));
			}
			return result;
		}
			
		ArrayList<Integer> hideTypes = null;
		if("频道".equals(origin)) {
			hideTypes = getHideTypes();
		}
		if(mAllTypes != null){
			int size = mAllTypes.size();
			for (int i = 0; i < size; i++) {
				LiveType type = mAllTypes.get(i);
				if(type.origin.equals(origin)){
					type.hide = false;
					if(hideTypes != null && hideTypes.contains(type.id)){
						type.hide = true;
					}
					if(!SoManagerInvoker.isHideCategory(type.id)){
						result.add(type);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Collects ids from rows whose hide column is 1. It returns an empty list when there is no
	 * record database.
	 */
	public ArrayList<Integer> getHideTypes() {
		ArrayList<Integer> typeHideList = new ArrayList<>();
		if(mRecodeHelper != null){
			Cursor cursor = mRecodeHelper.getTypeHides();
			while(cursor != null && cursor.moveToNext()){
				Integer tid = cursor.getInt(cursor.getColumnIndex("tid"));
				if(cursor.getInt(cursor.getColumnIndex("hide")) == 1){
					typeHideList.add(tid);
				}
			}
			if(cursor != null){
				cursor.close();
			}
		}
		return typeHideList;
	}

	/**
	 * Builds a new list on every call but sets the hide flag on the shared Channel objects, which
	 * getLiveChannels and changeChannel(boolean) then read. Favourites skip the area filter, while
	 * the other branches apply isShowChannel.
	 */
	@Override
	public ArrayList<Channel> getChannelsByType(LiveType type) {
        ArrayList<Channel> allChannels = mAllChannels;
		int size = allChannels.size();
		ArrayList<Channel> result = new ArrayList<Channel>();
		if(DTV_TYPE.equals(type) && mDTVHelper != null){
			return mDTVHelper.getChannels();
		}
		if(FAV_TYPE.equals(type)){
			Channel weak;
			
			for (int i = 0; i < size; i++) {
				weak = allChannels.get(i);
				if(weak.favorite){
					weak.hide = false;
					result.add(weak);
				}
			}
		}else if(HOT_TYPE.equals(type) ){
			// The result follows the server's order of hot vids, not the list order. The scan
			// stops once every hot vid has been found.
			ArrayList<String> hotChannelVid = mHotChannelVid;
			if(hotChannelVid != null && !hotChannelVid.isEmpty()){
				Channel weak;
				Map<String, Channel> hotMap = new HashMap<String, Channel>();
				for (int i = 0; i < size; i++) {
					weak = allChannels.get(i);
					if(hotChannelVid.contains(weak.vid)){
						weak.hide = false;
						hotMap.put(weak.vid, weak);
					}
					if(hotMap.size() >= hotChannelVid.size()){
						break;
					}
				}
				
				for (int i = 0; i < hotChannelVid.size(); i++) {
					Channel channel = hotMap.get(hotChannelVid.get(i));
					if(channel != null && isShowChannel(channel)){
						result.add(channel);
					}
				}
			}
			
		}else if(CITY_TYPE.equals(type) ){
				
			Channel weak;

			// The saved "province" is used, else the detected one. A channel matches when either
			// its category contains the area name or the area name contains the category.
			mAreaName = SettingPrefs.getString2("province",null);
			if(TextUtils.isEmpty(mAreaName)){
				mAreaName = LocationUtils.getProvince(mContext);
			}
			
			ArrayList<String> mHiddenVid = null;
			if("频道".equals(type.origin) && mRecodeHelper != null){
				mHiddenVid = mRecodeHelper.getHiddenChannelVids(type.id);
			}
			for (int i = 0; i < size; i++) {
				weak = allChannels.get(i);
				if (!TextUtils.isEmpty(weak.category) && !TextUtils.isEmpty(mAreaName) && (mAreaName.contains(weak.category) || weak.category.contains(mAreaName))) {
					weak.hide = false;
					if(mHiddenVid != null && mHiddenVid.contains(weak.vid)){
						weak.hide = true;
					}
					if (isShowChannel(weak)) {
						result.add(weak);
					}
				}
			}
		} else if (ALL_TYPE.equals(type)) {
			// "All" means database channels of origin "频道" that are not recommended, which leaves
			// out the pushed and custom channels.
			for (Channel channel : allChannels) {
				if ("频道".equals(channel.from) && !channel.isRecommended) {
					channel.hide = false;
					if (isShowChannel(channel)) {
						result.add(channel);
					}
				}
			}
        }else{
			// Matching uses a copy of the category whose origin "索引" is rewritten to "频道", so
			// letter categories match the channels' "频道"-origin types.
			LiveType liveType = new LiveType(type.origin, type.id, type.name,type.alias);
			ArrayList<String> vids = type.vids;
			Map<String, Channel> temp = new HashMap<>();
			ArrayList<String> mNumberVid = null;
			Channel weak = null;
			liveType.hide = type.hide;
			if(liveType.origin.equals("索引")){
				liveType.origin = "频道";
			}
			
			if("频道".equals(liveType.origin) && mRecodeHelper != null){
				mNumberVid = mRecodeHelper.getHiddenChannelVids(liveType.id);
			}
			
			for (int i = 0; i < size; i++) {
				weak = allChannels.get(i);
				if (weak.types.contains(liveType) && isShowChannel(weak)) {
					weak.hide = false;
					if(mNumberVid != null && mNumberVid.contains(weak.vid)){
						weak.hide = true;
					}
					
					if (vids != null && vids.contains(weak.vid)) {
						temp.put(weak.vid, weak);
					}else{
						result.add(weak);
					}
                }
            }
			
			// A single-letter "频道" category (A–Z) is sorted with ChannelComparator, while other
			// categories keep the mAllChannels order.
			if(liveType.origin.equals("频道") && liveType.name.length() == 1){
				int indexType = liveType.name.toCharArray()[0]-'A';
				if(indexType >= 0 && indexType < 26){
                    Collections.sort(result, new ChannelComparator());
				}
			}
			
			// Vids listed in type.vids are pinned to the front in that order: with vids [v3, v1]
			// and members v1, v2, v3, the result is [v3, v1, v2].
			if (vids != null && temp.size() > 0) {
				long st = SoManagerUtil.getServerTime();
				ArrayList<Channel> temp2 = new ArrayList<>();
				for (int i = 0; i < vids.size(); i++) {
					weak = temp.get(vids.get(i));
					if (weak != null) {
						temp2.add(weak);
					}
				}
				temp2.addAll(result);
				LogUtil.i(TAG, "channel sort cost = " + (SoManagerUtil.getServerTime() - st));
				return temp2;
			}
		}
		return result;
	}

	public boolean isShowChannel(Channel channel) {
		return !mHideChannels.contains(channel);
	}

	/**
	 * A channel with no include or exclude list is always shown. Otherwise isAreaAdd decides, and
	 * null is never shown.
	 */
	public boolean checkChannelArea(Channel channel) {
		return channel != null && (TextUtils.isEmpty(channel.includeAreas) && TextUtils.isEmpty(channel.excludeAreas)
				|| isAreaAdd(channel.includeAreas, channel.excludeAreas));
	}

	/**
	 * Builds "region_city", for example "R1_C1". A missing region becomes the text "null" through
	 * string concatenation.
	 */
	private String getAreaStr(){
		String city = SettingPrefs.getString2("city", null);
		return SettingPrefs.getString2("region", null) + "_" + city;
	}

	/**
	 * Channels with area rules are hidden while no city is known. An include list of "0" means no
	 * include rule. Matching is a substring test on mArea: with "R1_C1", include "C2,C1" matches,
	 * but an exclude "R1" hides the channel anyway, because exclusion is checked last and wins.
	 */
	private boolean isAreaAdd(String includeAreas, String excludeAreas) {
		if (TextUtils.isEmpty(mArea) || TextUtils.isEmpty(SettingPrefs.getString2("city", ""))) {
			return false;
		}
		boolean include = true;
		if (!TextUtils.isEmpty(includeAreas) && !TextUtils.equals(includeAreas, "0")) {
			String[] areas = includeAreas.split("\\,");
			boolean matched = false;
			for (int i = 0; i < areas.length; i++) {
				if (TextUtils.isEmpty(mArea) || mArea.indexOf(areas[i]) != -1) {
					matched = true;
					break;
				}
			}
			if (!matched) {
				include = false;
			}
		}
		if (!TextUtils.isEmpty(excludeAreas)) {
			String[] areas = excludeAreas.split("\\,");
			for (int i = 0; i < areas.length; i++) {
				if (!TextUtils.isEmpty(mArea) && mArea.indexOf(areas[i]) != -1) {
					return false;
				}
			}
		}
		return include;
	}

	/**
	 * Re-read from preferences on every call, with the same per-build-channel default as onResume.
	 */
	@Override
	public boolean isShowChannelNo() {
		if ("live_diyomate".equals(mUmengChannel)) {
			isShowChannelNo = SettingPrefs.getBoolean2("show_live_channel_no", true);
		} else {
			isShowChannelNo = SettingPrefs.getBoolean2("show_live_channel_no", false);
		}
        return isShowChannelNo;
    }

	/**
	 * If the current category no longer contains the playing channel, the channel's first category
	 * becomes current, so the list opens where the channel is.
	 */
	@Override
	public LiveType getLiveType() {
		
		if (mType != null) {
			ArrayList<Channel> tempChannels = getChannelsByType(mType);
			if(mChannel != null && mChannel.types !=null && mChannel.types.size() > 0){
				if(tempChannels == null || tempChannels.size() == 0){
					mType = mChannel.types.get(0);
				}else if(!tempChannels.contains(mChannel)){
					mType = mChannel.types.get(0);
				}
			}
		}
		return mType;
	}

	@Override
	public void onChangeLiveChannel(Channel channel,LiveType type) {
		if(channel == null || type == null){
			return ;
		}
		mType = type;
		changeChannel(channel);
		if ("网络".equals(channel.from)){
			MobclickAgent.onEvent(mContext,"30param_live_count","用户自定义");
		}
		if (FAV_TYPE.equals(mType)) {
            MobclickAgent.onEvent(mContext, "30param_live_count", "我的收藏");
		}
	}

	/**
	 * Repeated reports for the same category name are skipped, so only category switches are
	 * counted.
	 */
	private void analyticCategory(String type_name) {
		if (mVstLivePlayer == null || mType == null || TextUtils.equals(mLastAnalyticTypeName, type_name)) {
			return;
		}
		mLastAnalyticTypeName = type_name;
		String channel_name_1 = getFrom(mChannel)+"|&" + type_name;
		ReportHelper.reportClick(mVstLivePlayer, channel_name_1, channel_name_1, mType);
	}

	/**
	 * The programme's state decides the action: -1 starts playback if a replay URL exists, 1 opens
	 * the reservation dialog, 0 switches to the live channel. It returns false only for a past
	 * programme without a replay URL. Reservations store start time in seconds, and a non-numeric
	 * channel vid becomes 0.
	 */
	@Override
	public boolean onChangeLiveEpg(Channel channel, LiveType type, EpgItem epgItem , View view) {
		if(channel == null || type == null || epgItem == null || view == null){
			return false;
		}
		int state = epgItem.matchTime(SoManagerUtil.getServerTime());
		int parseVid;
		try{
			parseVid = Integer.parseInt(epgItem.channelVid);
		}catch(Exception e){
			ThrowableExtension.printStackTrace(e);
			parseVid = 0;
		}
		String channelName = channel.name;
		boolean isHandled = true;
		if(state == -1){
            if (!TextUtils.isEmpty(epgItem.huiboUrl)) {
				mCurrentLiveEpg = epgItem;
	            MobclickAgent.onEvent(mContext, "30param_live_count", "直播回看");
				mChannel = channel;
				mType = type;
				mPlayerFlag = 1;
				mHuiKanEpgName = epgItem.title;
	            mHandler.removeCallbacksAndMessages(null);
	            mHandler.sendEmptyMessage(HIDE_EPG_WINDOW);
	            mHandler.sendEmptyMessage(SHOW_LOADING);
	            clearHuibo();
	            clearTimeShift();
				// A URL resolved earlier is replayed from its first segment (currentIndex -1)
				// without parsing again.
				HuiboUrl huiboUrl = mHuiboMap.get(epgItem);
				if(huiboUrl != null) {
					huiboUrl.currentIndex = -1;
					mHandler.sendMessage(mHandler.obtainMessage(PLAY_PLAYBACK_URL, huiboUrl));
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(PARSE_PLAYBACK_URL, epgItem));
				}
			} else {
				isHandled = false;
			}
		} else if(state == 1){
			MobclickAgent.onEvent(mContext, "30param_live_count", "直播预约");
			ImageView tagView = (ImageView) view.findViewById(R.id.programTag);
			LiveReserve reserve = new LiveReserve(parseVid, epgItem.startTime/1000L, channelName, epgItem.title);
			boolean isAlreadyReserved = ReserveHelper.isAlreadyReserved(mContext, reserve);
			LiveReserve conflictingReserve = null;
			if(!isAlreadyReserved) {
				conflictingReserve = ReserveHelper.findConflictingReserve(mContext, reserve);
			}
			ReserveHelper.showReserveDialog(mContext, isAlreadyReserved,reserve,conflictingReserve, new ReserveTagCallback(this, tagView));
		}else if(state == 0){
			mType = type;
			changeChannel(channel);
		}
		return isHandled;
	}
	
	@Override
	public boolean isSimpleVersion() {
		if (mMainController != null) {
			return mMainController.isSimpleMode();
		}
		return false;
    }

	@Override
	public int getKeyCode() {
		return mWheelEpgKeyCode;
	}

	@Override
	public Channel getLiveChannel() {
		return mChannel;
	}

	/**
	 * Returns only channels not marked hidden, and null rather than an empty list when the
	 * category is empty.
	 */
	@Override
	public ArrayList<Channel> getLiveChannels() {
		if(mType != null){
			ArrayList<Channel> tempChannels = getChannelsByType(mType);
			int size = tempChannels == null ? 0 : tempChannels.size();
			if (size > 0) {
				Channel weak = null;
				ArrayList<Channel> temp = new ArrayList<>();
				for (int i = 0; i < size; i++) {
					weak = tempChannels.get(i);
					if(!weak.hide){
						temp.add(weak);
					}
				}
				return temp;
			}
		}
		return null;
	}

	@Override
	public void onChangeLiveChannel(Channel channel) {
		if(mType != null){
			changeChannel(channel, false);
		}
	}

	@Override
	public void showMainController() {
		if(mMainController != null) {
			mMainController.resetAutoHide();
			removeAndSendMessages(SHOW_TIME);
			if(mShowLiveEpgTipsCount < MAX_SHOW_TIP_TIME){
				mHandler.sendEmptyMessageDelayed(SHOW_LIVE_EPG_TIPS, 1000);
			}
			if (hasGetPcCustom) {
				mMainController.loadPushCategories();
			} else {
				mMainController.loadCategories();
			}
			show("liveMainController", -1);
		}
	}

	/**
	 * Time-shift exists only for channels with at least one time-shift source.
	 */
	@Override
	public boolean supportTs() {
		return mChannel != null && mChannel.sources != null && mChannel.sources.length > 0;
	}

	@Override
	public boolean isShiftPlaying() {
		if (mPlayer != null) {
			return mPlayer.isPlaying();
		}
		return false;
	}

	@Override
	public void pauseShiftPlay() {
		executePause();
		MobclickAgent.onEvent(mContext, "30param_live_count", "时移暂停");
	}

	/**
	 * Offsets are milliseconds behind live. An offset of 0 or less, or one above 10 hours, returns
	 * to live. A forward move of under 10 s just resumes: from 60000 to 65000 the stored offset
	 * becomes 65000. If the stored offset is 0, a request of 8000 only resumes live play. Larger
	 * moves restart time-shift with 3000 ms added, so 90000 plays at 93000.
	 */
	@Override
	public void startShiftPlay(int timeshiftPosition) {
		if (mPlayer != null) {
			LogUtil.i(TAG, "dev--startShiftPlay shiftPosition="+timeshiftPosition);
			MobclickAgent.onEvent(mContext, "30param_live_count", "时移播放");
			if(timeshiftPosition <= 0){
				mShiftPosition = 0;
				changeChannel(mChannel);
				return;
			}
			if(timeshiftPosition > getShiftDuration()){
				mShiftPosition = 0;
				showLiveToast(mContext, mContext.getString(R.string.ts_pause_to_long));
				changeChannel(mChannel);
				return;
			}
			
			if((timeshiftPosition > mShiftPosition) && (timeshiftPosition - mShiftPosition < 10000)){
				LogUtil.i(TAG, "时移小于10秒继续播放");
				if(mShiftPosition > 0){
					mShiftPosition = timeshiftPosition; 
				}
				executePlay();
				return;
			}
			mShiftPosition = timeshiftPosition;
			changeTsPlay(mShiftPosition + 3000);
		}
	}

	/**
	 * Finds the programme airing at server time minus the shift offset, falling back to the
	 * "empty" text.
	 */
	@Override
	public CharSequence getShiftEpg() {
		EpgItem item = getEpgByTime(SoManagerUtil.getServerTime() - getShiftPosition(), mChannel);
		String emptyMessage = mContext.getString(R.string.empty_txt);
		return item != null ? item.title : emptyMessage;
	}

	@Override
	public int getShiftPosition() {
		return mShiftPosition;
	}

	@Override
	public void showMenuController() {
		show("MenuController");
		MobclickAgent.onEvent(mContext, "30param_live_count", "直播设置菜单");
	}

	/**
	 * During playback, a finished segment continues with the next URL of the multi-part replay, or
	 * returns to live after the last one. In live mode a finished stream is treated like a source
	 * timeout and the next source is tried.
	 */
	@Override
	public void onCompletion(VideoPlayer mp) {
		LogUtil.i(TAG, "onCompletion-->");
		if (mPlayerFlag == 1 ) {
			if (mHuibo != null) {
				String nextUrl = mHuibo.nextUrl();
				if (nextUrl != null) {
					mHandler.sendMessage(mHandler.obtainMessage(FINAL_PLAY_URL, 0, 0, nextUrl));
				} else {
					changeChannel(mChannel, false);
				}
			} else {
				changeChannel(mChannel, false);
			}
		} else if ( mPlayerFlag == 0 ) {
			if (mChannel != null && mChannel.urls != null && mChannel.urls.length > 0) {
				int index = (mChannel.sourceIndex + 1) % mChannel.urls.length;
				autoChangeSource(true, index,true);
				LogUtil.i(TAG, "oncomplete index = " + index);
			}
		}

	}
	
	/**
	 * Both jobs are removed and reposted 500 ms later, so a burst of errors runs them once. Only
	 * "频道" channels are reported to the server. Returning true consumes the error.
	 */
	@Override
	public boolean onError(VideoPlayer mp, int what, int extra) {
		Log.e(TAG, "播放错误");
		nextTime = 0;
		mErrorCode = what;
		if (mChannel != null) {
			LogUtil.i(TAG, "big--onError what=" + what + ",extra=" + extra+"--from-->"+mChannel.from);
			if("频道".equals(mChannel.from)) {
				mHandler.removeCallbacks(postErrorToServer);
				mHandler.postDelayed(postErrorToServer, 500);
			}
			mHandler.removeCallbacks(handleError);
			mHandler.postDelayed(handleError, 500);
		}
		return true;
	}

	/**
	 * A successful start: the success count grows, and in auto-test mode the next source test is
	 * queued 3 s later. Automatic next-channel is turned off until the next channel change, so
	 * later errors stay on this channel.
	 */
	@Override
	public void onPrepared(VideoPlayer mp) {
		LogUtil.i(TAG, "onPrepared-->");
		sendYFnotice(true);
		mPlaySuccessCount++;
		if (ENABLE_AUTO_TEST_SOURCE) {
			mHandler.removeCallbacks(mNextRunable);
			mHandler.postDelayed(mNextRunable, 3000);
			mIsEnableAutoNextChannel=true;
		}else{
			mIsEnableAutoNextChannel=false;
		}

		if(!mIsFromShopActivity && !mIsLeaveShopChannel){
			mIsLeaveShopChannel = true;
		}

		if(mIsFromShopActivity){
			mStartWatchTime = SoManagerUtil.getServerTime();
			mWatchShopLiveChannel = mChannel;
			mIsFromShopActivity = false;
			mIsLeaveShopChannel = false;
		}

		if("10790".equals(mChannel.vid)) {
			mVstLivePlayer.layoutBootImage();
		}else if("11391".equals(mChannel.vid)){
			mVstLivePlayer.layoutDeviceImage();
		}else {
			mVstLivePlayer.hideBootImage();
		}
		showAds(mAdsData);
		
		dynamicShowAds(isShowAds);
		changeTime = SystemClock.elapsedRealtime();
		if (mPlayTime == 0) {
			mPlayTime = SystemClock.elapsedRealtime();
		}
		if (mChannelPlayTime == 0) {
			mChannelPlayTime = SystemClock.elapsedRealtime();
		}
		// Removing AUTO_CHANGE_SOURCE cancels retryPlay's fallback switch, and SHOW_LOADING is
		// dropped so a delayed spinner does not appear over playing video.
		mHandler.removeMessages(AUTO_CHANGE_SOURCE);
		mHandler.removeMessages(NEED_FUTURE_EPG);
		mHandler.removeMessages(SHOW_LOADING);
		LogUtil.i(TAG, "onPrepared-->HIDE_LOADING");
		mHandler.sendEmptyMessage(HIDE_LOADING);
		String  mPlayFlag="";
		if (mPlayerFlag == 0) {
			// Boxing keeps ArrayList.remove removing the value instead of the element at that
			// position. A source that worked again is no longer treated as failed.
			Integer index = mChannel.sourceIndex;
			if(mInvalidLiveSources.contains(index)){
				mInvalidLiveSources.remove(index);
			}
			mPlayFlag="直播";
			// EPG is fetched only for channels that have EPG or replay lists, and not during a
			// decoder change. NEED_FUTURE_EPG is queued 10 s later.
			if (mChannel != null && (mChannel.hasEpg || mChannel.hasHuiboList) && !isChangeDecode) {

				EpgItem epg = peekCurrentEpg(mChannel);
				if (epg == null) {
					LogUtil.i(TAG, "requestEpgInfo--epg = null");
					requestEpgInfo(mChannel, DAY_FORMAT.format(new Date(SoManagerUtil.getServerTime())));
				}
				mHandler.sendEmptyMessageDelayed(NEED_FUTURE_EPG, 10000);
			} 

			// The record and the last category are saved only for database and WiFi-pushed
			// channels. initArgs and getLastPlayVid read them on the next launch.
			if("频道".equals(mChannel.from)|| "WiFi传源".equals(mChannel.from)){
				mRecodeHelper.saveRecord(mChannel.vid, mChannel.name, mChannel.sourceIndex, SoManagerUtil.getServerTime());
				LogUtil.i(TAG, "big--onprepared type-->"+mType);
				if(mType != null){
					SettingPrefs.putInt(LAST_CHANNEL_TYPE_ID, mType.id);
					SettingPrefs.putString(TYPE_ROOT_FROM,mType.origin);
				}
			}			
		} else if (mPlayerFlag == 1) {

            if (mHuibo != null) {
                mPlayFlag="回看";
                // A seek stored by HuiboUrl is applied once after prepare and then cleared. The
                // segment now playing becomes the selected one, which getPosition relies on.
                if (mHuibo.seekOffset > 0) {
                    mPlayer.seekTo(mHuibo.seekOffset);
                }

                mHuibo.selectedIndex = mHuibo.currentIndex;
                mHuibo.seekOffset = 0;
            }
        } else if (mPlayerFlag == 2) {
        	mPlayFlag="时移";
        	Integer index = mChannel.epgId;
			if(mInvalidTsSources.contains(index)){
				mInvalidTsSources.remove(index);
			}
        }
        
        analyticLive(mPlayFlag);

        executePlay();
        
        removeAndSendMessages(HIDE_TS_TIP);
        removeAndSendMessagesDelayed(SHOW_TS_TIP, 20000);
        mIsPreparedShowAd = true;
        PopupAdManager.getInstance(mContext).loadAd(mChannel.vid);
        startToPrepareAd();

		// Popup ads are sent either before playTime reaches mShowAdTime, or after the other ad was
		// both shown and closed.
		if(playTime < mShowAdTime || (hasShowXfAd && hasCloseAd)){
			mHandler.sendMessage(mHandler.obtainMessage(SHOW_POPUPAD,true));
			mHandler.sendMessage(mHandler.obtainMessage(SHOW_REPEAT_POPUPAD,true));

		}

        // A quality change is saved only if the new source keeps playing for 30 s, because a later
        // prepare restarts the delay.
        if(mIsSaveLastLiveQuality){
        	LogUtil.i(TAG, "quality--mLastLiveQuality = " + mLastLiveQuality+",mLastLiveQualityUrl = "+mLastLiveQualityUrl);
    		removeAndSendMessagesDelayed(SAVE_LAST_LIVE_QUALITY, 30000);
    		mIsSaveLastLiveQuality = false;
    	}

        Channel channel = mChannel;
        TaskExecutor.execute(new ChannelPlayedTask(this, channel));
        // Only one play-analytics message stays queued, so it fires for a channel that has played
        // 30 s without another prepare.
        Message message = new Message();
        message.what = MSG_PLAY_ANALYTIC;
        message.obj = channel;
        mHandler.removeMessages(MSG_PLAY_ANALYTIC);
        mHandler.sendMessageDelayed(message, 30000);
    }

	/**
	 * Handles the player's own info codes: -18888 moves to the next source, 0xffff shows loading
	 * for the current mode. Buffering start runs once per stall (isBuffering), starts the buffer
	 * timeout and shows loading after 500 ms. Buffering end hides it. Only the handled start and
	 * 0xffff cases return true.
	 */
	@Override
	public boolean onInfo(VideoPlayer mp, int what, int extra, Bundle bundle) {
		if(what == -18888) {
			changeSource();
		}else if(what == 0xffff) {
			
			if(bundle != null) {
				String uri = bundle.getString("uri");
				int seek = bundle.getInt("seek");
				int count = bundle.getInt("count");
			}
			mHandler.sendMessage( mHandler.obtainMessage(SHOW_LOADING, mPlayerFlag, 0));
			return true;
		} else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			LogUtil.i(TAG, "what = " + what + " isBuffering = " + isBuffering);
			if (!isBuffering) {
				isBuffering = true;
				mIsBuff=true;
				checkIsBuff();
				mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_LOADING, mPlayerFlag, 0),500);
				mStartBuffTime=System.currentTimeMillis();
				sendYFnotice(false);
			}
			return true;
		} else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			Log.d(TAG, "what = " + what + " isBuffering = " + isBuffering);
			if (isBuffering) {
				isBuffering = false;
				mIsBuff=false;
				mHandler.removeMessages(SHOW_LOADING);
				mHandler.sendEmptyMessage(HIDE_LOADING);
				sendYFnotice(true);
			}
		}
		return false;
	}

    /**
     * The play-state notice is sent from a worker so the player callbacks never wait on it.
     */
    private void sendYFnotice(boolean isSuccess) {
		TaskExecutor.execute(new PlayStateNoticeTask(this, isSuccess));
	}

    /**
     * Only reversed mode shows the number and name under the spinner, because the wheel panel
     * shows them otherwise.
     */
    @Override
    public String getLoadingSource() {
		if (isReverseUpDown && mChannel != null && ( mPlayerFlag == 1 || mPlayerFlag == 0 )) {
			return mChannel.typeId + "  " + mChannel.name;
		}
		return "";
	}

    /**
     * The broadcast speed is in KB/s. 2048 shows "2M/S" by integer division and 512 shows
     * "512KB/S". Values up to 1024 stay in KB.
     */
    @Override
    public String getNetSpeed() {
        if (mSpeed > 1024) {
            return mSpeed / 1024 + "M/S";
        } else {
            return mSpeed + "KB/S";
        }
    }

	/**
	 * Only recommendation notices are actionable. The recommended channel is played in the current
	 * category if it belongs there, else in its first category, else "all".
	 */
	@Override
	public void onNoticeClick() {
		Object noticeObject = PopupManager.getInstance().getNoticePop(mContext, this).getNoticeObject();
		RecommendEpg epg = null;
		if(noticeObject != null){
			if(noticeObject instanceof RecommendEpg){
				epg = (RecommendEpg) noticeObject;
			}
		}
		
		if(epg == null){
			return;
		}
		
		Channel tempChannel = getChannelByVidOrNum(epg.getVid());
		if (tempChannel != null) {
            mChannel = tempChannel;
            if (!mChannel.types.contains(mType)) {
                if (tempChannel.types.size() > 0) {
                    mType = tempChannel.types.get(0);
                } else {
                    mType = ALL_TYPE;
                }
            }
			if (mChannel != null) {
				changeChannel(mChannel, false);
			}
		}
	}

	/**
	 * A manual "next source" in live or time-shift mode wraps around the list. It counts toward
	 * mChangeCount like automatic switches.
	 */
	public void changeSource() {

		if (mChannel != null) {
			if (mPlayerFlag == 2) {
				if (mChannel.sources != null && mChannel.sources.length > 0) {

					int index = (mChannel.epgId + 1) % mChannel.sources.length;
					mIsCancelTimer = true;
					changeTsSource(index);
				}
			} else if (mPlayerFlag == 0) {
				if (mChannel.urls != null && mChannel.urls.length > 0) {
					int index = (mChannel.sourceIndex + 1) % mChannel.urls.length;
					mIsCancelTimer = true;
					changeLiveSource(index, true);
				}
			}
		}
	}

	/**
	 * Each new source starts with the configured decode type, undoing any flip made by retryPlay
	 * or getDecodeUrl.
	 */
	private void resetPlayerDecoder() {
		mPlayerDecoder = mDecodeType;
	}

	/**
	 * Returns "" and does nothing before SoManager is ready or without a channel or URLs. All
	 * queued messages are dropped so the old source's timeouts and parses cannot fire. The index
	 * is normalised: -1 with 3 URLs becomes 2, and 4 becomes 1. The chosen URL is returned for the
	 * caller to display.
	 */
	@Override
	public String changeLiveSource(int index, boolean authChange) {

		if (!SoManagerInvoker.isReady()) {
            return "";
		}

		if (mChannel == null) {
			return "";
		}

		if (mChannel.urls != null && mChannel.urls.length > 0) {
			if (authChange) {
				mChangeCount++;
			}
			resetPlayerDecoder();
			PopupAdManager.getInstance(mContext).dismissPopup();
			mIsPreparedShowAd=false;
			LogUtil.i(TAG, "popupadmsg--remove_SHOW_POPUPAD");
			mHandler.sendMessage(mHandler.obtainMessage(SHOW_POPUPAD,false));
			mHandler.sendMessage(mHandler.obtainMessage(SHOW_REPEAT_POPUPAD,false));
			
			SettingInfo sourceSettingInfo = mSettings.get(3);
			SettingInfo qualitySettingInfo = mSettings.get(4);
			if(sourceSettingInfo != null) {
				sourceSettingInfo.setSetting(Integer.valueOf(index));
			}
			
			if(qualitySettingInfo != null) {
				qualitySettingInfo.setSetting(Integer.valueOf(index));
			}
			
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessage(HIDE_NUMKEY);
			mHandler.sendEmptyMessage(HIDE_TIME);
			PopupManager.getInstance().hidePrograms();
			isRetry = true;
			mP2pRetryCount = mP2pRetryDefaultCount;
			mReserveChangeTime = 0;

			PopupManager.getInstance().resetLoadingWidth().refreshLoadingPop();

            while (index < 0) {
                index += mChannel.urls.length;
            }

            index = index % mChannel.urls.length;
            mChannel.sourceIndex = index;

            String url = mChannel.urls[index];
            Message message = mHandler.obtainMessage(PARSE_LIVE_URL, getDecodeUrl(url));
			mHandler.sendMessageDelayed(message, CHANGE_SOURCE_DELAY);

			return url;
		} else {
			return "";
		}
	}

	/**
	 * Unlike changeLiveSource, the index is not normalised, so callers pass one already in range.
	 * All queued messages are cleared before the time-shift parse at the current offset.
	 */
	@Override
	public void changeTsSource(int index) {
		resetPlayerDecoder();
		PopupAdManager.getInstance(mContext).dismissPopup();
		mIsPreparedShowAd=false;
		LogUtil.i(TAG, "popupadmsg--remove_SHOW_POPUPAD");
		mHandler.sendMessage(mHandler.obtainMessage(SHOW_POPUPAD,false));
		mHandler.sendMessage(mHandler.obtainMessage(SHOW_REPEAT_POPUPAD,false));
		if (mChannel != null && mChannel.sources != null && mChannel.sources.length > 0) {
			SettingInfo setting = mSettings.get(5);
			if(setting != null) {
				setting.setSetting(Integer.valueOf(index));
			}
			mPlayerFlag = 2;
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessage(HIDE_NUMKEY);
			LogUtil.i(TAG, "showPopupAd--HIDE_EPG_WINDOW");
			mHandler.sendEmptyMessage(HIDE_EPG_WINDOW);
			mHandler.sendEmptyMessage(HIDE_TIME);
			isRetry = true;
			mReserveChangeTime = 0;
			PopupManager.getInstance().resetLoadingWidth().refreshLoadingPop();
			mChannel.epgId = index;
			String url = mChannel.sources[mChannel.epgId];
			Message message = mHandler.obtainMessage(PARSE_TS_URL, getShiftPosition(), 0, url);
			mHandler.sendMessage(message);
		}
	}

	/**
	 * An absolute seek, only during playback with a resolved replay URL.
	 */
	@Override
	public boolean seekTo(int value) {
		if (mPlayerFlag == 1 && mHuibo != null && mPlayer != null) {
			MobclickAgent.onEvent(mContext, "30param_live_count", "快进快退");
			return mHuibo.seek(value, mPlayer, mHandler);
		}
		return false;
	}

	@Override
	public boolean isPlaying() {
		if (mPlayer != null) {
			return mPlayer.isPlaying();
		}
		return false;
	}

	/**
	 * A position stored by onPause is applied once and cleared. Removing MSG_PAUSE_TIME cancels
	 * the pause tracking started by executePause.
	 */
	@Override
    public void executePlay() {
        LogUtil.i(TAG, "executePlay");
        if (mPlayer != null) {
            mPlayer.start();
            if (mSeekPosition > 0) {
                mPlayer.seekTo(mSeekPosition);
                mSeekPosition = 0;
            }
            mHandler.removeMessages(MSG_PAUSE_TIME);
        }
    }

	/**
	 * The loading spinner is hidden because pausing leaves no buffering to report. MSG_PAUSE_TIME
	 * starts 500 ms later, and executePlay cancels it.
	 */
	@Override
	public void executePause() {
        LogUtil.i(TAG, "executePause");
		if (mPlayer != null) {
			mPlayer.pause();
			mHandler.removeMessages(SHOW_LOADING);
            LogUtil.i(TAG, "executePause-->HIDE_LOADING");
            mHandler.sendEmptyMessage(HIDE_LOADING);

            mHandler.sendEmptyMessageDelayed(MSG_PAUSE_TIME, 500);
		}
	}

	/**
	 * Multi-segment replays report the summed total, single segments the player's length, and -1
	 * when no durations are known. Outside playback the duration is 0.
	 */
	@Override
    public long getDuration() {
        if (mPlayerFlag == 1 && mHuibo != null) {
            HuiboUrl huibo = mHuibo;
            VideoPlayer player = mPlayer;
            if (huibo.durations != null) {
                int length = huibo.durations.length;
                LogUtil.i(HuiboUrl.TAG, "length = " + length);
                if (length > 1) {
                    LogUtil.i(HuiboUrl.TAG, "HuiboUrl-->duration = " + huibo.totalDuration);
                    return huibo.totalDuration;
                }
                LogUtil.i(HuiboUrl.TAG, "HuiboUrl-->duration = " + player.getVideoDuration());
                return player.getVideoDuration();
            }
            LogUtil.i(HuiboUrl.TAG, "HuiboUrl-->duration = -1");
            return -1L;
        }
        return 0;
    }

	/**
	 * For a multi-segment replay the position is the current segment's position plus the lengths
	 * before it. With durations [600000, 600000], segment 1 and player 30000, it returns 630000.
	 * While a segment switch is pending (currentIndex ≠ selectedIndex) the target seekPosition is
	 * returned instead.
	 */
	@Override
	public long getPosition() {
        if (mPlayerFlag == 1 && mHuibo != null) {
            HuiboUrl huibo = mHuibo;
            VideoPlayer player = mPlayer;
            LogUtil.i(HuiboUrl.TAG, "seek------->getPosition-->");
            if (huibo.durations.length > 1) {
                long position;
                if (huibo.currentIndex == huibo.selectedIndex) {
                    position = player.getPosition();
                    for (int i = 0; i < huibo.currentIndex; i++) {
                        position += huibo.durations[i];
                    }
                    LogUtil.i(HuiboUrl.TAG, "seek------->position = " + position);
                } else {
                    position = huibo.seekPosition;
                    LogUtil.i(HuiboUrl.TAG, "seek------->position = " + position);
                }
                LogUtil.i(HuiboUrl.TAG, "seek------->position = " + position);
                return position;
            }
            return player.getPosition();
        }
        return 0;
    }

    @Override
	public CharSequence getFilmTitle()
	{
		return mHuiKanEpgName;
	}

	@Override
	public int getRate()
	{
		return mSpeed;
	}

	/**
	 * isShowAds is set even without extras, so an older ad description can be shown again. The
	 * next changeChannel resets the flag.
	 */
	private void updateAdData(Bundle bundle) {
		isShowAds = true;
		if (bundle != null) {
			int top = bundle.getInt("top");
			int left = bundle.getInt("left");
			int width = bundle.getInt("width");
			int height = bundle.getInt("height");
			String src = bundle.getString("src");
			mDynamicAdsInfo = new DynamicAdsInfo(top, left, width, height, src);
		}
	}

	/**
	 * isNew is set only on channels from the local share JSON (initCustomChannel).
	 */
	boolean isShareChannel(Channel channel) {
		LogUtil.i("isShareChannel = " + channel);
		return channel != null && channel.isNew;
	}
	
	/**
	 * Every receiver registered here must appear in unregisterReceiver, otherwise the activity
	 * leaks it after detach.
	 */
	private void initAndRegisterReceiver() {
		mSpeedReceiver = new LiveSpeedListener();
        mContext.registerReceiver(mSpeedReceiver, new IntentFilter("live.intent.action.Speed_Changed_BROADCAST"));
        mTvListPushReceiver = new TvListPushReceiver();
        IntentFilter filter = new IntentFilter(PUSH_TVLIST_ACTION);
        filter.addAction(PUSH_LOCALTEST_ACTION);
        filter.addAction(CUSTOM_TVLIST_ACTION);
        mContext.registerReceiver(mTvListPushReceiver,filter);
        mPushRecevier = new PushPlayReceiver();
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction("com.brivelia.live.ACTION.PUSH.PLAY");
    	mContext.registerReceiver(mPushRecevier, intentFilter);

		mADHideBroadCastReceiver = new AdHideReceiver();
		IntentFilter adFilter = new IntentFilter();
		adFilter.addAction(HIDE_AD_ACTION);
		mContext.registerReceiver(mADHideBroadCastReceiver, adFilter);
		mADShowBroadCastReceiver = new AdShowReceiver();
		IntentFilter showAdFilter = new IntentFilter();
		showAdFilter.addAction(SHOW_AD_ACTION);
		mContext.registerReceiver(mADShowBroadCastReceiver,showAdFilter);
	}
	
	/**
	 * Null entries are skipped, so unregistering works even if registration never ran.
	 */
	private void unregisterBroadcastReceiver(BroadcastReceiver... receivers) {
		if ((receivers != null ? receivers.length : 0) > 0) {
			for (BroadcastReceiver receiver : receivers) {
				if (receiver != null) {
					mContext.unregisterReceiver(receiver);
				}
			}
		}
	}
	
	private void unregisterReceiver() {
		unregisterBroadcastReceiver(mSpeedReceiver, mTvListPushReceiver, mPushRecevier, mADHideBroadCastReceiver, mADShowBroadCastReceiver);
	}

	/**
	 * Zero durations are ignored. The event names category and channel joined by "|&". The
	 * external play-time notice is sent only for at least one whole second: 125400 ms becomes 125
	 * s.
	 */
	private void playAnalytic(Channel channel, long duration) {
		LiveType type = mType;
		if (channel == null && type != null) {
			return;
		}
		if (duration == 0L) {
			return;
		}
		VstLiveActivity activity = mVstLivePlayer;
		if (channel != null && type != null && duration > 0L) {
			JSONObject object = new JSONObject();
			try {
				object.put("entry1", type.name + "|&" + channel.name);
				object.put("entry1Id", type.name + "|&" + channel.name);
				object.put("name", channel.name);
				object.put("nameId", channel.vid);
				object.put("duration", duration);
				object.put("cid", type.id);
				object.put("shop", channel.index);
			} catch (Throwable e) {
				LogUtil.i("Report", "播放上报数据错误");
			}
			ReportHelper.reportEvent(activity, "movie_play", object);
		} else {
			LogUtil.i("Report", String.format("播放上报数据错误:channel=%s,type=%s,time=%d",
					channel == null ? null : channel.toString(), type != null ? type.toString() : null, Long.valueOf(duration)));
		}
		try {
			long seconds = duration / 1000L;
			if (seconds > 0L) {
				Bundle bundle = new Bundle();
				bundle.putString("name", channel.name);
				bundle.putLong("duration", seconds);
				bundle.putLong("endTime", TimeManager.getInstance().getCurrentTime());
				SoManagerInvoker.notifyPlayTime(bundle);
			}
		} catch (Throwable e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Only "WiFi传源" is kept as its own origin, and every other channel reports "频道".
	 */
	final String getFrom(Channel channel) {
		String from = "频道";
		if (channel != null && channel.from.equals("WiFi传源")) {
			from = "WiFi传源";
		}
		return from;
	}

	private void analyticClick(Channel channel) {
		String entry = getFrom(channel) + "|&" + mType.name + "|&" + channel.name;
		ReportHelper.reportMovieClick(mVstLivePlayer, entry, entry, channel, mType, true);
	}

	/**
	 * After a successful start it schedules ANALY_PROGRAM_MSG 30 s before the current programme
	 * ends: an end 600000 ms away gives a 570000 ms delay, and a past end gives a negative delay,
	 * which fires at once. The previous programme is reported when the channel or mode changed,
	 * and the watch clock restarts on a new channel and on every playback.
	 */
	private void analyticLive(String playFlag) {
		mChannelCurrentEpg = peekCurrentEpg(mChannel);
		mCurrentLiveType = getLiveType();
		EpgItem currentEpg = peekCurrentEpg(mChannel);
		if (mChannel != null) {
			MobclickAgent.onEvent(mContext, "live_xiaowei_play_count", mChannel.name);
			if (mType != null && !TextUtils.isEmpty(mType.name)) {
				MobclickAgent.onEvent(mContext, "live_xiaowei_category_play_count", mType.name);
			}
			Log.d(TAG, "播放成功");
			nextTime = 0L;
			analyticClick(mChannel);
		}
		if (mChannel != null
				&& (mChannel != mLastLiveChannel || mLastLiveChannel == null || mPlayerFlag != mLastPlayerflag)) {
			LogUtil.i(TAG, "analy6.23--channelCurrentEpg = " + mChannelCurrentEpg);
			if (mChannelCurrentEpg != null) {
				if (mPlayerFlag == 1 && mCurrentLiveEpg != null) {
					String title = mCurrentLiveEpg.title;
					if (TextUtils.equals(title, mLastPlayBackProgram)) {
						return;
					}
					LogUtil.i(TAG, "analy6.23--name = " + title);
				}
				mHandler.sendEmptyMessageDelayed(ANALY_PROGRAM_MSG, mChannelCurrentEpg.endTime - System.currentTimeMillis() - 30000L);
			}
		}
		if (mLastLiveChannel != null && (mChannel != mLastLiveChannel || mPlayerFlag != mLastPlayerflag)) {
			if (mPlayerFlag == 1) {
				if (mLastPlayBackEpg != null) {
					LogUtil.i(TAG, "analy6.23--mCurrentLiveEpg = " + mCurrentLiveEpg);
					analyProgramPlay(mLastPlayBackEpg, mLastLiveType, mLastLiveChannel);
				}
			} else {
				analyProgramPlay(mLastLiveEpg, mLastLiveType, mLastLiveChannel);
			}
		}
		if (mPlayerFlag == 1 && mCurrentLiveEpg != null) {
			mLastPlayBackEpg = mCurrentLiveEpg;
			mLastPlayBackProgram = mCurrentLiveEpg.title;
			LogUtil.i(TAG, "analy6.23--lastFlagPlayBackProgram = " + mLastPlayBackProgram);
		}
		if (mLastLiveChannel == null || mChannel != mLastLiveChannel || mPlayerFlag == 1) {
			mStartTime = System.currentTimeMillis();
			LogUtil.i(TAG, "analy6.23--channelClickJsonObject --- mStartTime --- = " + mStartTime);
			mPauseTime = 0L;
			postSaveLastPlayChannel(0);
		}
		LogUtil.i(TAG, "mLastLiveChannel --> " + mLastLiveChannel);
		mLastLiveChannel = mChannel;
		mLastLiveEpg = currentEpg;
		mLastLiveType = getLiveType();
		mLastPlayerflag = mPlayerFlag;
	}
	
	/**
	 * Removing before executing keeps one save pending at a time, so rapid channel changes write
	 * only the latest.
	 */
	final void postSaveLastPlayChannel(int delay) {
		BackgroundExecutor.removeRunnable(mSavePlayRunnable);
		BackgroundExecutor.execute(mSavePlayRunnable, delay);
	}
	
	/**
	 * Stored as JSON under one key. checkLastPlayTimeRecord reads it on the next initArgs.
	 */
	final void savePlayTime(String name, String category, long playTime) {
		try {
			JSONObject item = new JSONObject();
			item.put("name", name);
			item.put("category", category);
			item.put("playTime", playTime);
			item.put("timeStamp", SoManagerUtil.getServerTime());
			SettingPrefs.putString("last_play_time_record", item.toString());
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * A missing or unreadable record is skipped, and errors are only logged.
	 */
	private void checkLastPlayTimeRecord() {
		try {
			String last_play_time_record = SettingPrefs.getString2("last_play_time_record", null);
			if(!TextUtils.isEmpty(last_play_time_record)) {
				JSONObject jObject = new JSONObject(last_play_time_record);
				analyticPlayTime(jObject.getString("name"), jObject.getString("category"), jObject.getLong("playTime"), jObject.getLong("timeStamp"));
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	public void analyProgramPlay(EpgItem epg, LiveType type, Channel channel) {
		// The values below are computed but not reported anywhere.
		long playDuration = System.currentTimeMillis() - mStartTime - mPauseTime;
		long programDuration;
		if (epg == null) {
			programDuration = 0L;
		} else {
			programDuration = epg.endTime - epg.startTime;
		}
		if (type != null) {
			String typeId = String.valueOf(type.id);
		}
		if (programDuration > 0L) {
			String percent = String.valueOf(Math.round((float) (playDuration * 100L) / programDuration));
		}
		// Needs a non-null channel with a valid sourceIndex into its URLs.
		String url = channel.urls[channel.sourceIndex];
		if (url.contains("banFragment")) {
			url.split("\\?");
		}
	}

	/**
	 * The stored record is cleared only when all four values are valid, so a complete record is
	 * consumed once.
	 */
	private void analyticPlayTime(String name, String category, long playTime, long timeStamp) {
		new HashMap<String, String>();
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(category) && playTime > 0L && timeStamp > 0L) {
			SettingPrefs.putString("last_play_time_record", "");
		}
	}

	public void exitAnalyProgramPlay() {
		if (mChannel != null) {
			analyProgramPlay(mCurrentLiveEpg, mType, mChannel);
		}
	}

	/**
	 * Marks the shop channel as left, but only for a watch started from the shop screen.
	 */
	public void leaveWatchShopChannel() {
		if (!mIsFromShopActivity && !mIsLeaveShopChannel) {
			mIsLeaveShopChannel = true;
		}
	}

	/**
	 * Builds "origin|&category|&channel", for example "频道|&我的收藏|&name". User-defined channels hide
	 * their own name.
	 */
	public String getEntry() {
		if (mType != null && mChannel != null) {
			String typeName = mType.name;
			String channelName = mChannel.name;
			if ("网络".equals(mChannel.from)) {
				typeName = "用户自定义";
				channelName = "自定义频道";
			}
			String category = FAV_TYPE.equals(mType) ? "我的收藏" : typeName;
			return getFrom(mChannel) + "|&" + category + "|&" + channelName;
		}
		return "";
	}

	/**
	 * Without an entry the bare name is returned, without a leading separator.
	 */
	public String getFullEntry(String name) {
		String entry = getEntry();
		return !TextUtils.isEmpty(entry) ? entry + "|&" + name : name;
	}

	@Override
	public void showSetting(String settingName) {
		if (mSettingController != null) {
			mSettingController.setSettingName(settingName);
			show("settingController", -1);
		}
	}

	@Override
	public void contact(String feedContent) {
        if (mQQController != null) {
            resetLastId();
            show("QQController", -1);
        }
	}

	@Override
	public void channelManager(String feedContent) {
		resetLastId();
		onEditLiveCustom();
	}

	@Override
	public void feedBack(String feedContent) {
		LogUtil.e(TAG,"feedBack"+feedContent);
	}

	public void setAdBuilder(Builder mAdBuilder) {
		this.mAdBuilder = mAdBuilder;
	}

	/**
	 * Any popup ad and its pending show messages are removed before the interaction ad is shown.
	 * The ad is closed by the back key or onDetached.
	 */
	public void initAd() {
		if (mAdBuilder != null) {
			Log.d(TAG, "tvblack pop initAd");
			PopupAdManager.getInstance(mContext).dismissPopup();
			if (mHandler != null) {
				mHandler.removeMessages(SHOW_POPUPAD);
				mHandler.removeMessages(SHOW_REPEAT_POPUPAD);
			}
			try {
				mPlayAd = mAdBuilder.adId(AppIds.interactionAdId).listen(new PlayAdListener(this)).closeListen(new PlayAdCloseListener(this))
						.build(Builder.Type.INTERACTION);
				mPlayAd.show();
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}
	
	/**
	 * Builds a 260×100 content ad inside the next-programme popup. isLoadAdFinish starts false,
	 * and setEpgWindowText passes it to the popups as the notice mode.
	 */
	final void initProgramAd() {
		if(mAdBuilder != null){
			PopupManager popupManager = PopupManager.getInstance();
			if (popupManager.nextProgramPop == null) {
				popupManager.nextProgramPop = new ProgramPop(mContext, mPlayer, "", mHandler);
			}
			isLoadAdFinish = false;
			Builder builder = mAdBuilder.adId(AppIds.idTwo);
			PopupManager popMgr = PopupManager.getInstance();
			mProgramAd = builder.viewGroup(popMgr.nextProgramPop != null ? popMgr.nextProgramPop.getAdContainer() : null).listen(new TvBlackContentAdListener(this)).width(260).heigth(100).build(Builder.Type.CONTENT);
		}
	}

	/**
	 * The 1 s ad-preparation timer is created once and then keeps running for the life of this
	 * object.
	 */
	private void startToPrepareAd() {
		if (mAdTimer == null) {
			mAdTimer = new Timer();
			mAdTimer.schedule(new AdPrepareTimerTask(this), 0L, 1000L);
		}
	}

	final void getRecommendList() {
	}

	private void initLocalCustomer(File localCustomer) {
	}

	/**
	 * Centre, space, enter and numpad enter all count as confirm.
	 */
	private static boolean isConfirmKey(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
	}

	private boolean isNumKey(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_2 || keyCode == KeyEvent.KEYCODE_3
				|| keyCode == KeyEvent.KEYCODE_4 || keyCode == KeyEvent.KEYCODE_5 || keyCode == KeyEvent.KEYCODE_6 || keyCode == KeyEvent.KEYCODE_7
				|| keyCode == KeyEvent.KEYCODE_8 || keyCode == KeyEvent.KEYCODE_9;
	}

	@Override
	public int getShiftDuration() {
		return MAX_SHIFT_POSITION;
	}

	/**
	 * The pushed URL replaces the source list for exactly one change of the current channel.
	 */
	final class PushPlayReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if("com.brivelia.live.ACTION.PUSH.PLAY".equals(intent.getAction())) {
				mPushUrl = intent.getStringExtra("url");
				changeChannel(mChannel);
			}
		}
	}

	/**
	 * Keeps the last reported speed in KB/s for getNetSpeed and getRate.
	 */
	final class LiveSpeedListener extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if ("live.intent.action.Speed_Changed_BROADCAST".equals(intent.getAction())) {
				mSpeed = intent.getIntExtra("SPEED", 0);
			}
		}
	}

	/**
	 * Each action reloads one list source. A custom-list push jumps to the first custom channel
	 * when asked to, or when the playing channel is not a share channel.
	 */
	final class TvListPushReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			Log.d("tester", "action = " + intent.getAction());
			if (PUSH_TVLIST_ACTION.equals(intent.getAction())) {
	    		hasGetPcCustom = initPcCustom();
			} else if (PUSH_LOCALTEST_ACTION.equals(intent.getAction())) {
				initLocalTest();
			} else if (CUSTOM_TVLIST_ACTION.equals(intent.getAction())) {
				boolean goFirst = intent.getBooleanExtra("goFirst", false);
				initCustomChannel();
	        	if (goFirst || isShareChannel(mChannel) == false) {
	        		setChannelToFirst(CUSTOM_TYPE);
	        		changeChannel(mChannel);
	        	}
			}
		}
	}

    /**
     * Hides the dynamic view ad and clears isShowAds, so the next prepare does not show it again.
     */
    final class AdHideReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if(HIDE_AD_ACTION.equals(intent.getAction())){
				isShowAds = false;
				if(mDynamicAdsManager != null && mDynamicAdsInfo != null){
					mDynamicAdsManager.setAdVisible(mDynamicAdsInfo, false);
				}
			}
		}
	}

	final class AdShowReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if(SHOW_AD_ACTION.equals(intent.getAction())){
				updateAdData(intent.getExtras());
			}
		}
	}

    /**
     * The anchor view is split into horizontal thirds: the top opens the seek bar during playback,
     * the bottom the time-shift bar, and the middle opens the menu in its right third and the
     * channel list elsewhere.
     */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    	
		@Override
		public final boolean onSingleTapConfirmed(MotionEvent e) {
			if(isInitPlayer) {
			float y = e.getY();
            float x = e.getX();
            int clientHeight = mAnchorView.getHeight();
            int clientWidth = mAnchorView.getWidth();
            System.out.println("-------------------->"+clientHeight+"------------>"+clientWidth);
            if (y < clientHeight / 3) {
                if (mHuibo != null && mPlayerFlag == 1) {
                    show("seekController");
                }
            } else if (y > clientHeight * 2 / 3) {
                if (mPlayerFlag != 1 && VersionFlags.adsEnabled && !"live_singleskyworth".equals(mUmengChannel)) {
					show("timeShiftController");
                }
            } else {
            	// clientWidth << 1 is twice the width, so the test is x beyond two thirds of the
            	// width.
            	if(x > ((clientWidth << 1)/ 3)){
            		MobclickAgent.onEvent(mContext, "30param_live_count", "直播设置菜单");
					show("MenuController");
        		}else{
        			MobclickAgent.onEvent(mContext, "30param_live_count", "直播频道列表");
					mMainController.resetAutoHide();
					removeAndSendMessages(SHOW_TIME);
					if(mShowLiveEpgTipsCount < MAX_SHOW_TIP_TIME){
						mHandler.sendEmptyMessageDelayed(SHOW_LIVE_EPG_TIPS, 1000);
					}
					if (hasGetPcCustom) {
						mMainController.loadPushCategories();
					} else {
						mMainController.loadCategories();
					}
					show("liveMainController", -1);
        		}
            }
			}
			return true;
		}
		
		/**
		 * Horizontal swipes longer than the scaled 100 are checked first and win over vertical
		 * ones longer than the scaled 70. A downward swipe stores KEYCODE_DPAD_UP for the wheel
		 * panel and an upward one KEYCODE_DPAD_DOWN.
		 */
		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if(isInitPlayer) {
				float start_x = e1.getX();
				float start_y = e1.getY();
				float end_x = e2.getX();
				float end_y = e2.getY();
			
				int flagx = ScreenParameter.getFitSize(mContext, 100);
				int flagy = ScreenParameter.getFitSize(mContext, 70);
				
				if ((end_x - start_x) > flagx) {
					if(mPlayerFlag == 1){
						show("seekController");
                    }else{
                        if (VersionFlags.adsEnabled && !"live_singleskyworth".equals(mUmengChannel)) {
                            show("timeShiftController", -1);
                        }
                    }
				} else if ((end_x - start_x) < -flagx) {
					if(mPlayerFlag == 1){
						show("seekController");
                    }else{
                        if (VersionFlags.adsEnabled && !"live_singleskyworth".equals(mUmengChannel)) {
                            show("timeShiftController", -1);
                            MobclickAgent.onEvent(mContext, "30param_live_count", "直播时移");
                        }
                    }
				} else {
					if ((end_y - start_y) > flagy) {
						if(mPlayerFlag != 1){
							MobclickAgent.onEvent(mContext, "30param_live_count", "上下键换台");
							mWheelEpgKeyCode = KeyEvent.KEYCODE_DPAD_UP;
							show("wheelEpgController",2500);
						}
					} else if ((end_y - start_y) < -flagy) {
						if(mPlayerFlag != 1){
							MobclickAgent.onEvent(mContext, "30param_live_count", "上下键换台");
							mWheelEpgKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
							show("wheelEpgController",2500);
						}
					}
				}
			}
			return true;
		}
	}

	/**
	 * Asks SoManager for the time-shift address at server time minus the offset: 60000 plays one
	 * minute behind live. The result is posted as PLAY_TS_URL.
	 */
	final class ParsePlaybackUrlTask implements Runnable {
		private String url = null;
		private int timeshiftPosition;

		public ParsePlaybackUrlTask(String url, int timeshiftPosition) {
			this.url = url;
			this.timeshiftPosition = timeshiftPosition;
		}

		@Override
		public final void run() {
			String timerShiftUrl = SoManagerUtil.getTimerShiftUrl(url, SoManagerUtil.getServerTime() - timeshiftPosition);
			LogUtil.i(TAG, "ts-->finalUrl = " + timerShiftUrl);
			mHandler.sendMessage(mHandler.obtainMessage(PLAY_TS_URL, timerShiftUrl));
		}

	}

	/**
	 * The constructor stamps lastParseTime. run keeps that stamp and discards its result when a
	 * newer task was built meanwhile or the channel changed, so only the newest request plays.
	 */
	final class ParseLiveUrlTask implements Runnable {
		final LiveControllerManager manager = LiveControllerManager.this;
		private long parseTime = 0;
		private Channel channel = null;
		private String url = null;

		public ParseLiveUrlTask(Channel channel_, String url) {
			lastParseTime = System.currentTimeMillis();
			channel = channel_;
			this.url = url;
		}

		@Override
		public final void run() {
			parseTime = lastParseTime;
			stopVJP2P();
			String vid="";
			if(channel!=null){
				vid=channel.vid;
			}
			LogUtil.i(TAG, "parse-->url = " + url+",vid= "+vid);
			String finalUrl = SoManagerInvoker.getLiveUrl(url, vid);
			// Empty addresses, addresses without a scheme, and a particular loopback proxy address
			// are replaced with "NULL", which isErrorUrl recognises.
			if (TextUtils.isEmpty(finalUrl) || !finalUrl.contains("://") || finalUrl.contains("http://127.0.0.1:9187")) {
				LogUtil.i(TAG, "finalUrl before = " + finalUrl);
				finalUrl = "NULL";
			}
			LogUtil.i(TAG, "finalUrl = " + finalUrl + " time = " + parseTime + " lastParseTime = " + lastParseTime);

			if (liveChanelEquals(channel, mChannel) && parseTime == lastParseTime) {
				// vjms addresses go through the P2P player, created on first use, and a failed
				// start releases it. Every other address goes to the video player through
				// PLAY_LIVE_URL.
				if (finalUrl.startsWith("vjms://")) {
					if (!finalUrl.contains("|")) {
						finalUrl += "|001";
					}

					if (mVJPlayer == null) {
						mVJPlayer = new VJPlayer(mVJCallback);
						mVJPlayer.setOnVJMSErrorListener(new VjmsErrorListener(this));
					}
					boolean ok = mVJPlayer.play(finalUrl);
					if (!ok) {
						stopVJP2P();
						LogUtil.i(TAG, "vjms源播放失败");
					}
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(PLAY_LIVE_URL, finalUrl));
				}
			}
		}
	}
}
