package com.ixraren.ottplayer.player.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixraren.ottplayer.account.AccountPlayController;
import com.ixraren.ottplayer.account.PlayParamsCallback;
import com.ixraren.ottplayer.ad.AdControlManager;
import com.ixraren.ottplayer.ad.entity.MarqueeStrategyInfo;
import com.ixraren.ottplayer.ad.entity.MidrollStrategyInfo;
import com.ixraren.ottplayer.ad.entity.NatantStrategyInfo;
import com.ixraren.ottplayer.ad.utils.StrategyUtil;
import com.ixraren.ottplayer.agent.PlayerAgentImp;
import com.ixraren.ottplayer.api.auth.ThirdProofUtils;
import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.base.IBaseVideoView;
import com.ixraren.ottplayer.base.IStandardBaseViewWrapper;
import com.ixraren.ottplayer.base.IVideoPresenter;
import com.ixraren.ottplayer.data.EpgDataManager;
import com.ixraren.ottplayer.data.VideoUtil;
import com.ixraren.ottplayer.entity.transaction.QueryResultBean;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.ottplayer.external.IAdControlListener;
import com.ixraren.ottplayer.external.IAutoPlayNextListener;
import com.ixraren.ottplayer.external.IControlProgress;
import com.ixraren.ottplayer.external.IGetCarouseProgramListener;
import com.ixraren.ottplayer.external.IGetChannelListListener;
import com.ixraren.ottplayer.external.IPlayInfoChangeListener;
import com.ixraren.ottplayer.external.IPlayerStatusCallback;
import com.ixraren.ottplayer.player.control.impl.AdStatusPublisher;
import com.ixraren.ottplayer.player.control.impl.VideoStatusPublisher;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;
import com.ixraren.protocols.databean.AdStatisticsFields;
import com.ixraren.protocols.databean.BaseStatusListener;
import com.ixraren.protocols.databean.EndPos;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.StartPos;
import com.ixraren.protocols.databean.VideoProps;
import com.ixraren.protocols.databean.epg.bean.CarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.databean.epg.bean.LiveIdDataBean;
import com.ixraren.protocols.databean.epg.bean.LoadingVideoInfo;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselChannelListBean;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.SNCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.databean.epg.bean.VideoBean;
import com.ixraren.protocols.datasource.AbstractDataBuilder;
import com.ixraren.protocols.datasource.impl.EpgDataSourceBuilderImpl;
import com.ixraren.protocols.datasource.impl.StandardUrlBuilderImpl;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.error.Type;
import com.ixraren.protocols.exception.BaseCodeException;
import com.ixraren.protocols.exception.PlayErrorException;
import com.ixraren.protocols.iplayer.IAdBootListener;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.IResizeModeView;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.msgmodle.IObserver;
import com.ixraren.protocols.msgmodle.Observable;
import com.ixraren.protocols.msgmodle.ThirdObserManager;
import com.ixraren.protocols.storage.AdPosition;
import com.ixraren.protocols.utils.ApplogManager;
import com.ixraren.protocols.utils.DateUtil;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.RightsUtil;
import com.ixraren.protocols.utils.SettingPreferenceUtils;
import com.ixraren.protocols.utils.TimeUtil;
import com.ixraren.protocols.utils.WeakHandler;
import com.ixraren.statistic.bip.BipModuleMessenger;
import com.ixraren.statistic.errorlog.ErrorLogModuleMessenger;
import com.ixraren.statistic.play.PlayModuleMessenger;
import com.ixraren.statistic.qos.QoSModuleMessenger;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 播放逻辑控制层{@link CommonMsgController }
 * 控制层以观察者模式为基础，对协议层提供的数据进行处理，并封装在Msg类中，交给下游模块进行处理。
 * 该类负责调用外界的回调方法实现。
 * {@link com.ixraren.protocols.MsgCode}
 * 根据控制层获取的状态与控制层的逻辑，控制层调用广告，播放器下游模块。
 */
public class CommonMsgController extends Observable implements IVideoPresenter, IObserver {
	public static final String TAG = "PLAYER--";
	/**
	 * Delay after the first PLAYER_FSM_PREPARED of a source before the natant ad request is sent.
	 * The marquee request uses this value plus 100 ms, so on the same handler it is posted after
	 * the natant one.
	 */
	private static final int NATANT_AD_DELAY_MS = 5000;
	/**
	 * Period of the carousel version check in startCarouselCheck; 300000 ms is five minutes.
	 */
	private static final int CAROUSEL_CHECK_INTERVAL_MS = 300000;
	/**
	 * Instance identifier built from hashCode. It is used in log lines to tell controllers apart
	 * and is passed to PlayerAgentImp in init2.
	 */
	private final String logTag = "" + hashCode();
	/**
	 * Holds the list or carousel data of the current source. It is one object reused across
	 * sources, and resetGlobalData clears only its two carousel lists, so list and SN data from an
	 * earlier source stay until replaced.
	 */
	private VideoBean videoBean = new VideoBean();
	/**
	 * Parameter map of the current source, replaced by each data-source call and by the account
	 * callbacks. PLAY_TYPE is read with Integer.parseInt in many paths, so it must be present and
	 * numeric: 0 selects list handling, 1 carousel handling, and 2 a live-id lookup in
	 * setDataSource2.
	 */
	private HashMap<String, String> playParams;
	private ThirdObserManager observerManager;
	/**
	 * Main-thread WeakHandler created in init2 and used for view work, midroll checks and the
	 * carousel version task, so calls that post to it before init2 fail on a null handler.
	 */
	public WeakHandler handler;
	private WeakReference<Context> contextRef;
	/**
	 * Last position reported by progressListener. scheduleMidrollCheck reads it later on the main
	 * handler, so it can trail the player by one progress update.
	 */
	private long playPosition = 0;
	private QoSModuleMessenger qosMessenger = new QoSModuleMessenger();
	private BipModuleMessenger bipMessenger = new BipModuleMessenger();
	private ErrorLogModuleMessenger errorLogMessenger = new ErrorLogModuleMessenger();
	private PlayModuleMessenger playMessenger = new PlayModuleMessenger();
	private EpgDataManager epgDataManager;
	private PlayerAgentImp playerAgent;
	private IBaseVideoView videoView;
	/**
	 * Position code of the video ad being played, parsed from msg.obj1 in AD_PLEASE_PLAY_VIDEO_AD.
	 * It is copied into adController.adIndex when an ad builder reaches startPlay2.
	 */
	private int adType;
	public IPlayInfoChangeListener playInfoListener;
	public IAdControlListener adControlListener;

	/**
	 * epgBuilder keeps the content builder while ads play, so the resume path can call
	 * startPlay2(epgBuilder). currentBuilder is whatever was last handed to the player, ad or
	 * content, and is null between sources. nextBuilder only chains prepareNextProgram calls. All
	 * three are volatile because the control thread, the main handler and ad-hoc threads read and
	 * write them.
	 */
	private volatile AbstractDataBuilder epgBuilder;// epg的builder
	private volatile AbstractDataBuilder currentBuilder;// 当前播放builder
	private volatile AbstractDataBuilder nextBuilder;// 当前的下一个builder
	/**
	 * Each ad kind keeps its whole strategy list plus the entry picked for the current position. A
	 * null list means no strategy has arrived for this source, which is what lets
	 * PLAYER_FSM_PREPARED send natant and marquee requests.
	 */
	private ArrayList<MidrollStrategyInfo> midrollStrategies;
	private MidrollStrategyInfo midrollStrategy;
	private ArrayList<NatantStrategyInfo> natantStrategies;
	private NatantStrategyInfo natantStrategy;
	private ArrayList<MarqueeStrategyInfo> marqueeStrategies;
	private MarqueeStrategyInfo marqueeStrategy;
	/**
	 * Set when AD_PREPARE_MID_AD is sent and cleared when AD_DISS_MID_AD_TIP is sent, so each tip
	 * is shown and dismissed once per approach to a midroll point.
	 */
	private boolean midrollTipShown = false;// 是否显示过点播mid ad提示
	/**
	 * Set when a non-pause image ad starts, and cleared by a video ad, by PLAYER_FSM_STARTED and
	 * by onDestroy. While true, pause, resume, onStop and, outside PLAY_TYPE 1, restartPlay send
	 * ad messages instead of controlling content.
	 */
	private boolean adPlaying = false;// 广告是否正在播放
	/**
	 * Runs the work handleMsg queues for updateWithAdMsg and updateWithDataMsg; onDestroy quits
	 * its looper.
	 */
	private HandlerThread controlThread;
	private Handler controlHandler;

	/**
	 * Publishers that receive player status: adController for builders with viewType 3 and
	 * vodController for all others. Both are created once in init2 and must exist before
	 * setStatusCallback is called.
	 */
	private AdStatusPublisher adController;
	private VideoStatusPublisher vodController;

	/**
	 * Returns the same map instance the controller keeps using, so changes by the caller affect
	 * later requests.
	 */
	public HashMap<String, String> getPlayParams2() {
		return playParams;
	}

	/**
	 * Returns the status field of the current builder's media info, or -1 when no builder is set,
	 * such as right after a new source is requested.
	 */
	public int getPlayStatus() {
		try {
			if (currentBuilder != null && currentBuilder.mInfo != null) {
				return currentBuilder.mInfo.status;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	private VideoProps videoProps;
	private WeakReference<Handler> adHandlerRef;
	/**
	 * Called by vodController with each progress update. It stores the position and, once the
	 * first prepare of the source is done, re-picks strategies before the three trigger checks, so
	 * the triggers compare against entries chosen for this same position.
	 */
	private IControlProgress progressListener = new IControlProgress() {
		@Override
		public void onProgressUpdate(MediaPlayInfo mediaPlayInfo) {
			playPosition = mediaPlayInfo.currentPos;
			if (!preparing) {// 首次prepare成功前不走到这些逻辑
				checkStrategyTriggers(playPosition);
				/** Midroll提前广告逻辑消息提醒 */
				checkMidrollTrigger(playPosition);
				/** 捕获Natant广告策略开始时间，准备播放浮窗广告 */
				checkNatantTrigger(playPosition);
				/** 捕获Marquee广告策略开始时间，准备播放广告 */
				checkMarqueeTrigger(playPosition);
			}
		}
	};

	/**
	 * Reports the ad publisher's status, not the adType field; returns -1 before init2.
	 */
	public int getAdType() {
		return adController != null ? adController.status : -1;
	}

	public void setVideoView(IBaseVideoView videoView) {
		this.videoView = videoView;
	}


	/**
	 * Every observed publisher calls this. data is cast to Msg without a check, so any other
	 * payload throws ClassCastException.
	 */
	@Override
	public void update(Observable observable, Object data) {
		Msg msg = (Msg) data;
		handleMsg(observable, msg);
	}

	/**
	 * Builds the session in order: observers and control thread, a weak context, the main handler,
	 * the global data-source flags, then the agent and the two publishers. The agent and
	 * publishers are created only on the first call, so later calls reuse them and only swap
	 * player type and player. It always returns true.
	 */
	public boolean init2(Context context,
						 int playerType,
						 IPlayer player,
						 IStandardBaseViewWrapper wrapper,
						 ThirdObserManager manager) {
		LogUtils.d(TAG, "[CommonMsgController:" + logTag + "][init]]");
		initControlThread(wrapper);
		contextRef = new WeakReference<Context>(context);
		handler = new WeakHandler("");
		// These are static flags, so setting them affects every controller instance, not just this
		// one.
		UrlConfig.simple_detail = true;
		DataConfig.epg_carousel_api = false;
		DataConfig.detail_api_epg = false;
		if(playerAgent == null){
			playerAgent = new PlayerAgentImp(logTag);
		}
		if(adController == null){
			// adHandlerRef is null on the first init. AD_PLEASE_PLAY_VIDEO_AD fills it later, and
			// startPlay2 pushes it into adController again.
			adController = new AdStatusPublisher(getObservers(),playerAgent,adHandlerRef != null?adHandlerRef.get():null);
			adController.addObserverList(getObservers());
			adController.addObserver(this);
		}
		if(vodController == null){
			// Passing progressListener here is how playback progress reaches the ad strategy
			// checks.
			vodController = new VideoStatusPublisher(getObservers(), playerAgent,progressListener);
			vodController.addObserver(this);
		}
		playerAgent.playerType = playerType;
		playerAgent.setPlayer(player);
		return true;
	}

	/**
	 * Preparations for player control thread and update thread
	 */
	public void initControlThread(IStandardBaseViewWrapper wrapper){
		// Observers are wired before the thread starts. controlHandler is bound to the new
		// thread's looper, so everything handleMsg queues runs one message at a time in arrival
		// order.
		registerObservers(wrapper);
		controlThread = new HandlerThread("controlUpdateThread");
		controlThread.start();
		controlHandler = new WeakHandler(controlThread.getLooper(), "");
	}

	private Runnable carouselCheckTask;
	private long carouselSwitchTime = 0;// 智能频道切换到下一个节目的时间

	private void startCarouselCheck() {
		carouselCheckTask = new Runnable() {
			@Override
			public void run() {
				// Reschedules itself only while PLAY_TYPE stays 1; the first run that finds
				// another type does not reschedule. arg1 carries the SN program list version, or 0
				// when no SN list is loaded, and onStop removes the pending task.
				if (Integer.parseInt(playParams.get("PLAY_TYPE")) == 1) {
					Msg msg2 = new Msg();
					msg2.msgCode = MsgCode.CHECK_CAROUSEL_CURRENTVERSION;
					if (videoBean.getSnCarouselProgramListBean() == null) {
						msg2.arg1 = 0;
					} else {
						msg2.arg1 = videoBean.getSnCarouselProgramListBean().getCurrentVersion();
					}
					msg2.obj = playParams;
					setChanged();
					notifyObservers(msg2);
					handler.postDelayed(this, CAROUSEL_CHECK_INTERVAL_MS);
				}
			}
		};
		handler.postDelayed(carouselCheckTask, CAROUSEL_CHECK_INTERVAL_MS);
	}

	private void registerObservers(IStandardBaseViewWrapper videoViewWrap) {
		// Dropping earlier registrations first keeps a repeated call from delivering each message
		// twice.
		clearObserver();
		// 数据统计监听消息绑定
		qosMessenger.init();
		bipMessenger.init();
		playMessenger.init();
		if (videoViewWrap != null) {
			// Registration goes both ways. This controller's messages reach the view observers and
			// the data and ad managers, and those managers' replies reach this controller and the
			// views. Error-log and play statistics are attached only when their DataConfig flags
			// are on.
			addObserver(videoViewWrap.getObservers());
			videoViewWrap.addObservers(playMessenger);
		}
		if (DataConfig.errorStatistics) {
			addObserver(errorLogMessenger);
		}
		if (DataConfig.suNStatistics){
			addObserver(playMessenger);
		}
		addObserver(qosMessenger);
		if (null == epgDataManager) {
			epgDataManager = new EpgDataManager();
		}
		if (null == observerManager) {
			observerManager = new AdControlManager();
		}
		addObserver(epgDataManager);
		addObserver(observerManager);

		if (videoViewWrap != null) {
			epgDataManager.addObserver(videoViewWrap.getObservers());
			observerManager.addObserver(videoViewWrap.getObservers());
		}
		//向控制层注册，关联所有观察者与被观察者
		observerManager.addObserver(this);
		epgDataManager.addObserver(this);
		epgDataManager.addObserver(qosMessenger);
		if (DataConfig.suNStatistics){
			epgDataManager.addObserver(playMessenger);
			observerManager.addObserver(playMessenger);
		}
		if (DataConfig.errorStatistics) {
			epgDataManager.addObserver(errorLogMessenger);
			observerManager.addObserver(errorLogMessenger);
		}
	}

	/**
	 * set the parameters of video - map 从外界拿到了影视id，参数map
	 *
	 * @param parameters
	 *            -
	 */
	public void setDataSource2(HashMap<String, String> parameters) throws PlayErrorException {
		// Starts a new source. After the auth check it clears ad, view and builder state, then
		// lets AccountPlayController produce the final parameters. In the callback, ids pass
		// through desToStr; PLAY_TYPE 2 asks for a live id and other types ask for EPG data.
		// Exceptions in the callback are only printed, so no data request goes out. When auth
		// fails nothing is reset and only an error is logged.
		LogUtils.d(TAG, "[CommonMsgController:" + logTag + "][setDataSource(HashMap<String, String> map)]");
		if (ThirdProofUtils.getThirdProof().onAuthResult(1)) {
			resetReplay();
			notifyAdDestroy();// 播放新的资源时，销毁激活的广告
			LogUtils.i(TAG, "[CommonMsgController:" + logTag + "][setDataSource][with map:" + parameters.toString()
					+ "]");
			notifyInitStart();// 将view队列重置到start状态
			resetGlobalData();// 重置videoBean相关的数据
			resetCurrentBuilder();// 清除当前Builder
			playParams = parameters;
			// A seekTime from an earlier request is dropped so it does not carry into this source.
			playParams.remove("seekTime");
			// 获取playparams
			new AccountPlayController(parameters, new PlayParamsCallback() {
				@Override
				public void onPlayParams(HashMap<String, String> params) {
					try {
						playParams = ThirdProofUtils.getThirdProof().getPlayParams(params);
						if (Integer.parseInt(playParams.get("PLAY_TYPE")) == 2) {
							String channelId = playParams.get("ottepg_live_program_id");
							playParams.put("ottepg_live_program_id",
									ThirdProofUtils.getThirdProof().desToStr(channelId));
							requestLiveId(playParams);
						} else {
							String vid = playParams.get("video_id");
							String cid = playParams.get("cid");
							playParams.put("video_id", ThirdProofUtils.getThirdProof().desToStr(vid));
							if (!TextUtils.isEmpty(cid)) {
								// cid keeps its characters from index 6 on before decoding, and
								// "epgid_" is put in front. A cid shorter than 6 characters throws
								// here, and the catch below ends the request.
								cid = cid.substring(6);// 去掉6位前缀
								playParams.put("cid", "epgid_" + ThirdProofUtils.getThirdProof().desToStr(cid));
							}

							requestEpgData(playParams);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).checkAdControl(parameters);
			// Cleared only after checkAdControl returns, so a callback that runs within that call
			// still sends a pending refresh flag with its EPG request.
			refreshRequested = false;
		} else {
			LogUtils.e(TAG, "control sdk auth failed");
		}

	}

	private void requestEpgData(HashMap<String, String> parameters) {
		// A PLAY_CHANGE_TYPE of 0 marks that carouselAutoResume should ask to return to the
		// carousel when the list ends.
		if (parameters.containsKey("PLAY_CHANGE_TYPE") && Integer.valueOf(parameters.get("PLAY_CHANGE_TYPE")) == 0) {
			needBackToCarousel = true;
		}
		LogUtils.i(TAG,
				"[CommonMsgController:" + logTag + "][getEpgData][needBackToCarousel:" + needBackToCarousel + "]");
		Msg msg = new Msg();
		msg.msgCode = MsgCode.DATA_VIDEO_BEAN_GET;
		msg.obj = parameters;
		// obj2 tells the data side whether requestRefresh was called since the last
		// setDataSource2.
		msg.obj2 = refreshRequested;
		setChanged();
		notifyObservers(msg);
	}

	private void requestLiveId(HashMap<String, String> parameters) {
		LogUtils.i("PLAYER--","version getliveId");
		Msg msg = new Msg();
		msg.msgCode = MsgCode.DATA_GET_LIVE_ID;
		msg.obj = parameters;
		setChanged();
		notifyObservers(msg);
	}

	/**
	 * Hands a builder to the player. Other audio is paused and observers hear EVENT_SET_DATASOURCE
	 * first. An ad builder (viewType 3) is set up on adController with looping off, while content
	 * gets parameters, props, progress-view messages and the current looping flag. A null builder
	 * is only logged.
	 */
	private void startPlay2(AbstractDataBuilder dataSourceBuilder) {
		IResizeModeView playerView = null;
		if (null == dataSourceBuilder) {
			LogUtils.e(TAG, "[CommonMsgController][setDataSource with AbstractDataBuilder is null.]");
			return;
		} else {
			sendPauseBroadcast();
			notifySetDataSource();
			LogUtils.i(TAG, "[CommonMsgController:" + logTag
					+ "][setDataSource( AbstractDataBuilder dataSourceBuilder)][with mediaPlayInfo:"
					+ dataSourceBuilder.mInfo.toString() + "]");
			if (dataSourceBuilder.mInfo.viewType == 3) {
				adController.adIndex = adType;
				adController.setHandler(adHandlerRef != null?adHandlerRef.get():null);
				dataSourceBuilder.mInfo.loopMode = false;
			} else {
				vodController.setExtras(playParams);
				if (videoProps == null) {
					videoProps = new VideoProps();
				}
				vodController.setVideoProps(videoProps);
				notifyProgressWork(dataSourceBuilder);
				/**
				 * 保存当前的循环模式
				 */
				dataSourceBuilder.mInfo.loopMode = looping;
			}
			currentBuilder = dataSourceBuilder;
			// sourceType 0 marks EPG builders and 1 all others; setEngine rebuilds a source only
			// when it is 0.
			if (currentBuilder instanceof EpgDataSourceBuilderImpl) {
				currentBuilder.mInfo.sourceType = 0;
			} else {
				currentBuilder.mInfo.sourceType = 1;
			}
			currentBuilder.build();
			// When no video view is set, null is passed as the view, because playerView is never
			// assigned. Status events go to the publisher that matches the builder type.
			playerAgent.mediaPlay(currentBuilder, videoView != null ? videoView.getPlayerView() : playerView,
					(BaseStatusListener) (currentBuilder.mInfo.viewType == 3 ? adController : vodController));

		}
	}

	/**
	 * 开始播放前通知设置数据源
	 */
	private void notifySetDataSource() {
		// Lets observers reset before the new source is built and played.
		Msg msg = new Msg();
		msg.msgCode = MsgCode.EVENT_SET_DATASOURCE;
		setChanged();
		notifyObservers(msg);
	}

	/**
	 *
	 * @param parameters
	 *            - 从外界得到的参数
	 * @param listVideoBean
	 *            - 剧集列表
	 */
	public void setEpgDataSource(HashMap<String, String> parameters, ListVideoBean listVideoBean, int childIndex) {
		// Plays one entry of a list the caller already holds, skipping auth and the EPG request.
		// switchEpisode2 clears currentBuilder and picks the entry.
		resetReplay();
		notifyAdDestroy();// 播放新的资源时，销毁激活的广告
		LogUtils.d(
				TAG, "[CommonMsgController:" + logTag
				+ "][setDataSource(HashMap<String, String> parameters, ListVideoBean list, int child)][params,map:"
				+ parameters.toString() + ",listVideoBean:" + listVideoBean.toString() + ",index:" + childIndex);
		notifyInitStart();// 将view队列重置到start状态
		playParams = parameters;
		videoBean.setEpgVideoBean(listVideoBean);
		switchEpisode2(childIndex);
	}

	/**
	 * 切换频道的时候可能不是list了，这边可能只是一个datalist
	 *
	 * @param parameters
	 * @param list
	 */
	public void setCarouselDataSource(HashMap<String, String> parameters, List<SimpleVideoBean> list) {
		// Used for carousel switches where only a program list is given. Without a channel list
		// bean, a new one is built from the list; otherwise the list replaces the programs of the
		// current channel. The message is then handled directly on the calling thread as if
		// DATA_VIDEOBAEN_SUCCESS had arrived, which ends in a builder request.
		resetReplay();
		notifyAdDestroy();// 播放新的资源时，销毁激活的广告
		LogUtils.d(
				TAG,
				"[CommonMsgController:" + logTag
						+ "][setDataSource(HashMap<String, String> parameters, List list, int child)][params,map:"
						+ parameters.toString() + ",list:" + list.toString());
		notifyInitStart();// 将view队列重置到start状态
		playParams = parameters;
		Msg msg = new Msg();
		msg.msgCode = MsgCode.DATA_VIDEOBAEN_SUCCESS;
		if (videoBean.getOTTCarsouChannelListBean() == null) {
			msg.obj = OTTCarouselChannelListBean.constructOTTCarsouChannelListBean(list);
		} else {
			videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel()
					.getCarsoulProgramListBean().getData().setList(list);
			msg.obj = videoBean.getOTTCarsouChannelListBean();
		}

		updateWithDataMsg(null, msg);
	}

	/**
	 * Routes replies by code. Natant view changes go to the main handler because they touch the
	 * view. Prepared and started flags and engine retries are handled in place, and everything
	 * else is queued on the control thread.
	 */
	public void handleMsg(final Observable observable, final Msg msg) {
		if (msg.msgCode == MsgCode.AD_NATANT_START) {// 浮窗广告加载视图
			handler.post(new Runnable() {
				@Override
				public void run() {
					String html = (String) msg.obj;
					videoView.initH5Player(html);
				}
			});
		}else if(msg.msgCode == MsgCode.AD_NATANT_END){//关闭浮窗
			handler.post(new Runnable(){
				@Override
				public void run() {
					videoView.finishNatantAdPlay();
				}
			});
		}else if (msg.msgCode == MsgCode.AD_PLAYER_SHOW_NATANT_START) {// 显示浮窗广告
			handler.post(new Runnable() {
				@Override
				public void run() {
					videoView.showNatantAd();
				}
			});
		}else if(msg.msgCode == MsgCode.PLAYER_FSM_PREPARED){
			preparing = false;
			scheduleLiveNext();// 检测智能频道下一个节目的切换时间
			// An EPG builder clears these lists, so the first prepare of a source sends the
			// requests. Once a strategy list has arrived, later prepares, for example after an ad,
			// skip them.
			if(AppConfig.config.shouldShowNatantAd && natantStrategies == null){
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						requestNatantAd();
					}
				}, NATANT_AD_DELAY_MS);//首次播放prepared后开启浮窗广告请求
			}
			if(AppConfig.config.shouldShowMarqueeAd && marqueeStrategies == null){
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						requestMarqueeAd();
					}
				}, NATANT_AD_DELAY_MS+100);//首次播放prepared后开启跑马灯广告请求
			}
		}else if(msg.msgCode == MsgCode.PLAYER_FSM_STARTED ){
			// Content has started, so resume no longer replays the source and the image-ad state
			// is cleared.
			initialPlay = false;
			preparing = false;
			adPlaying = false;
		}else if(msg.msgCode == MsgCode.AD_PLAYER_FSM_STARTED){
			initialPlay = false;
		}else if (msg.msgCode == MsgCode.RETRY_CHANGE_ENG){//重试切换引擎
			LogUtils.w(TAG, "E1 error retry with enIndex=" + msg.arg3);
			// arg3 carries the engine index to retry with.
			setEngine(msg.arg3);
		}else {
			controlHandler.post(new Runnable() {
				@Override
				public void run() {
					// Props carried by the builder message are stored first, so the ad and data
					// handling below use the props of the new source.
					if (msg.msgCode == MsgCode.DATA_BUILDER_SUCCESS) {
						if (msg.obj4 != null){
							videoProps = (VideoProps) msg.obj4;
							if (msg.obj instanceof AbstractDataBuilder){
								prepareVideoProps((AbstractDataBuilder) msg.obj);
							}
						}
					}
					updateWithAdMsg(observable, msg);
					updateWithDataMsg(observable, msg);
					if (msg.msgCode == MsgCode.PLAYER_FSM_COMPLETED) {
						/** for video play completed */
						MediaPlayInfo mediaInfo = (MediaPlayInfo) msg.obj;
						// Completion saves the watch position before changeToNext moves on.
						saveWatchRecord2(mediaInfo);
						changeToNext();
					}
					if (msg.msgCode == MsgCode.EVENT_SEEK_END) {
						// After a seek, the midroll entry is re-picked for the new position.
						scheduleMidrollCheck();
					}
				}
			});
		}
	}

	/**
	 * Refreshes the shared videoProps with the current parameters, data and media info, creating
	 * it on first use.
	 */
	private void prepareVideoProps(AbstractDataBuilder builder) {
		if (videoProps == null) {
			videoProps = new VideoProps();
		}
		videoProps.setAppProps(playParams);
		videoProps.setVideoBean(videoBean);
		videoProps.setMediaProps(builder.mInfo);
		if (playInfoListener != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (playInfoListener != null) {
					}
				}
			}).start();
		}
	}

	/**
	 * Reports carousel play info when a carousel ad is requested. Props get viewType 1 and, when
	 * an OTT channel list exists, the current channel's id and title. The listener runs on a new
	 * thread and reads the shared videoProps object rather than a copy.
	 */
	private void notifyCarouselPlayInfo() {
		if (playInfoListener != null) {
			if (videoProps == null) {
				videoProps = new VideoProps();
			}
			videoProps.setAppProps(playParams);
			videoProps.setVideoBean(videoBean);
			MediaPlayInfo mediaPlayInfo = new MediaPlayInfo();
			mediaPlayInfo.viewType = 1;
			videoProps.setMediaProps(mediaPlayInfo);
			if (videoBean.getOTTCarsouChannelListBean() != null) {
				videoProps.setCarouselProps(
						String.valueOf(videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory()
								.getCurrentChannel().getChannel_id()),
						videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel()
								.getChannel_title());
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (playInfoListener != null) {
						playInfoListener.onPlayInfoChange(videoProps);
					}
				}
			}).start();
		}
	}



	/**
	 * Fills props for a channel id that was not found, using a fixed title that marks the channel
	 * as offline.
	 */
	private void notifyOfflineChannel(final int channelId) {
		if (playInfoListener != null) {
			if (videoProps == null) {
				videoProps = new VideoProps();
			}
			videoProps.setAppProps(playParams);
			videoProps.setVideoBean(videoBean);
			MediaPlayInfo mediaPlayInfo = new MediaPlayInfo();
			mediaPlayInfo.viewType = 1;
			videoProps.setMediaProps(mediaPlayInfo);
			videoProps.setCarouselProps(channelId + "", "已下线频道");
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (playInfoListener != null) {
					}
				}
			}).start();
		}
	}

	/**
	 * 切换到下一个视频，如果刚好是最后一个视频，则停止播放或者返回智能频道
	 */
	private void changeToNext() {
		// Decides what follows the current item. PLAY_TYPE 0 steps through a collection. PLAY_TYPE
		// 1, or the end of an ad builder, advances the carousel program of whichever carousel API
		// is active, refetching data first when the next program lies on another day.
		// playNextVideo tells the listener what comes next, and null means playback stops.
		LogUtils.d(TAG, "[CommonMsgController:" + logTag + "][changeToNext]");
		resetReplay();
		notifyAdDestroy();// 播放新的资源时，销毁激活的广告
		if (Integer.parseInt(playParams.get("PLAY_TYPE")) == 0) {
			if (VideoUtil.isCollection(videoBean.getListVideoBean())) {
				// 如果此视频是集合
				if (null == currentBuilder) {
					LogUtils.e(TAG, "[CommonMsgController:" + logTag + "][changeToNext quit with current builder is null]");
					return;
				}
				// indexOf gives -1 when the current entry is not in the list. With 3 items, -1 is
				// not the last index 2, so item 0 plays. With an empty list, -1 equals size-1, so
				// playback stops.
				int index = videoBean.getListVideoBean().list.indexOf(currentBuilder.mInfo.videoBean);
				LogUtils.d(
						TAG,
						"[CommonMsgController:" + logTag + "][changeToNext][cureent index is " + index
								+ ",curentBuilder.mInfo.videoBean id is:"
								+ (null != currentBuilder && null != currentBuilder.mInfo
								&& null != currentBuilder.mInfo.videoBean ? currentBuilder.mInfo.videoBean.url : " null")
								+ "]");
				// 试看结束不再播放下一个视频
				if (null != currentBuilder.mInfo.endPos && currentBuilder.mInfo.endPos == EndPos.PROBATION) {
					playNextVideo(null);
				} else {
					// Example with 4 items: index 1 plays item 2, while index 3 stops and may
					// return to the carousel.
					if (index == videoBean.getListVideoBean().list.size() - 1) {// 集合视频最后一个播放完毕
						playNextVideo(null);
						carouselAutoResume();
					} else {
						SimpleVideoBean simpleVideoBean = videoBean.getListVideoBean().list.get(index + 1);
						playNextVideo(simpleVideoBean);
						playVideoViaSimpleVideoBean(simpleVideoBean, null);
					}
				}
			} else {
				playNextVideo(null);
				carouselAutoResume();
			}
		} else if (Integer.parseInt(playParams.get("PLAY_TYPE")) == 1
				|| (null != currentBuilder && currentBuilder.mInfo.viewType == 3)) {// get next play source,refresh carousel
			playParams.remove("isLive");
			// Times are taken from each carousel bean present. When more than one is present the
			// later checks win, so SN overrides EPG, which overrides OTT.
			String nextBegintime = null, nextDayBeginTime = null, todayLastProgramTime = null;
			if (videoBean.getOTTCarsouChannelListBean() != null) {
				nextBegintime = videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory()
						.getCurrentChannel().getCurrentProgram().beginTime;
				nextDayBeginTime = videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory()
						.getCurrentChannel().getNextProgram().beginTime;
				todayLastProgramTime = videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory()
						.getCurrentChannel().getNextProgram().endTime;
			}
			if (videoBean.getCarsouProgramListBean() != null) {
				nextBegintime = videoBean.getCarsouProgramListBean().getCurrentChannel().getCurrentProgram().beginTime;
				nextDayBeginTime = videoBean.getCarsouProgramListBean().getCurrentChannel().getNextProgram().beginTime;
				todayLastProgramTime = videoBean.getCarsouProgramListBean().getCurrentChannel().getNextProgram().endTime;
			}
			if (videoBean.getSnCarouselProgramListBean() != null) {
				nextBegintime = videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel()
						.getCurrentProgram().beginTime;
				nextDayBeginTime = videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel()
						.getNextProgram().beginTime;
				todayLastProgramTime = videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel()
						.getNextProgram().endTime;
			}

			LogUtils.d(TAG, "[CommonMsgController][changeToNext][AutoreRreshCarsouProgramList:]"
					+ AppConfig.config.AutoreRreshCarsouProgramList + "sn_carousel:" + DataConfig.sn_carousel_api
					+ "epg_carousel:" + DataConfig.epg_carousel_api);
			// 下一个节目在另一天时重新获取节目单
			if(AppConfig.config.AutoreRreshCarsouProgramList && -1000 != DateUtil.getTimeDif(nextDayBeginTime, todayLastProgramTime)
					&& DateUtil.isDifferentDay(nextBegintime, nextDayBeginTime)){
				playNextVideo(null);
				try {
					setDataSource2(playParams);//获取明日数据
					LogUtils.d(TAG, "[CommonMsgController][update][setDataSource to get tomorrow data]");
					return;
				} catch (PlayErrorException e) {
					e.printStackTrace();
				}
			}

			if (DataConfig.sn_carousel_api) {
				if (videoBean.getSnCarouselProgramListBean() != null) {
					// Backup status is reset before advancing. A next program with videoType 1
					// gets a carousel ad request instead of being played directly.
					videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel()
							.setBackupStatus(0);
					int nextPro = videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel()
							.getNextProgramPosition();
					videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel()
							.setCurrentProgramPosition(nextPro);
					SimpleVideoBean nextProgram = videoBean.getSnCarouselProgramListBean().getCurrentCategory()
							.getCurrentChannel().getCurrentProgram();
					if (nextProgram.videoType == 1) {
						prepareOttCarouselAd(0);
					} else {
						playVideoViaSimpleVideoBean(nextProgram, null);
						playNextVideo(nextProgram);
					}
				}
			} else if (DataConfig.epg_carousel_api) {
				if (videoBean.getCarsouProgramListBean() != null
						&& videoBean.getCarsouProgramListBean().getCurrentChannel() != null) {
					videoBean.getCarsouProgramListBean().getCurrentChannel().setCurrentProgramPosition(
							videoBean.getCarsouProgramListBean().getCurrentChannel().getNextProgramPosition());
					// The ad request here is what later leads back to changeToNext, once the
					// carousel preroll finishes in updateWithAdMsg.
					if (videoBean.getCarsouProgramListBean().getCurrentChannel().getCurrentProgram().videoType == 3) {// ad+
						prepareCarouselAd();
					} else {
						SimpleVideoBean simpleVideoBean = videoBean.getCarsouProgramListBean().getCurrentChannel()
								.getCurrentProgram();
						playVideoViaSimpleVideoBean(simpleVideoBean, null);
						playNextVideo(simpleVideoBean);
					}
				}
			} else {// 获取智能频道节目信息
				SimpleVideoBean nextProgram = null;
				if (null != playParams && playParams.containsKey("FIELD_TYPE")
						&& playParams.get("FIELD_TYPE").equals("Field_third_c") && null != carouselProgramList) {// 播放完成自动播放节目单，如果是最后一个则从头开始循环播放
					// Third-party program lists wrap around: with 4 programs, position 3 goes to 0
					// and position 1 to 2. The next program is sent to observers as
					// DATA_PLAY_CAROUSE_PROGRAM with the stored scale, definition and engine
					// preferences instead of being played here.
					int currentPros = carouselProgramList.getData().getCurrentProgramPosition();
					if (currentPros + 1 > carouselProgramList.getData().getList().size() - 1) {
						carouselProgramList.getData().setCurrentProgramPosition(0);
					} else {
						carouselProgramList.getData().setCurrentProgramPosition(currentPros + 1);
					}
					nextProgram = carouselProgramList.getData().getCurrentProgram();
					resetCurrentBuilder();
					Msg msg = new Msg();
					msg.msgCode = MsgCode.DATA_PLAY_CAROUSE_PROGRAM;
					msg.obj = playParams;
					msg.obj2 = nextProgram;
					msg.obj3 = carouselProgramList.channelId;
					msg.arg1 = SettingPreferenceUtils.getScaleIndexPreference(null);
					msg.obj4 = SettingPreferenceUtils.getftReference();
					msg.obj5 = carouselProgramList.channelTitle;
					msg.arg3 = SettingPreferenceUtils.getEngPreference();
					setChanged();
					notifyObservers(msg);
				} else {
					int nextProgramPosition = videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory()
							.getCurrentChannel().getCarsoulProgramListBean().getData().getNextProgramPosition();
					// With carouselNotLoopProgram on, a next position of 0 means the last program
					// has ended, so playback stops instead of wrapping.
					if (AppConfig.config.carouselNotLoopProgram && nextProgramPosition == 0) {// never loop play
						LogUtils.d(TAG,
								"[CommonMsgController][changeToNext][nextProgramPosition is 0 for the last program.]");
						playNextVideo(null);
						return;
					}
					videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel()
							.getCarsoulProgramListBean().getData().setCurrentProgramPosition(nextProgramPosition);
					nextProgram = videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory()
							.getCurrentChannel().getCurrentProgram();
					if (nextProgram.videoType == 1) {
						prepareOttCarouselAd(0);
					} else {
						playVideoViaSimpleVideoBean(nextProgram, null);
					}
				}
				if (null == nextProgram) {
					playNextVideo(null);
					return;
				}
				SimpleVideoBean cloneNextProgram = null;
				try {
					// The listener receives a clone with url emptied, so the program in the list
					// keeps its playable url.
					cloneNextProgram = nextProgram.clone();
					cloneNextProgram.url = "";
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				playNextVideo(cloneNextProgram);
			}
		}
	}

	/**
	 * Set only by program callbacks whose arg1 is 0. It feeds the Field_third_c paths in
	 * changeToNext, prepareOttCarouselAd and scheduleLiveNext.
	 */
	private OTTCarouselProgramListBean carouselProgramList;
	/**
	 * Only the listener from the most recent getOttCarouselChannel call is kept.
	 */
	private IGetChannelListListener channelListener;


	/**
	 * 根据返回数据立即播放相关数据,或者请求并播放相关数据
	 * @param msg 协议返回的参数，同时自己填充的参数
	 */
	private void updateWithDataMsg(final Observable observable, final Msg msg) {
		// Runs on the control thread, or directly from the carousel entry points. It turns each
		// data reply into the next request or into playback.
		switch (msg.msgCode) {
		case DATA_BUILDER_SUCCESS://数据构建完毕
			final AbstractDataBuilder dataSourceBuilder = (AbstractDataBuilder) msg.obj;
			// An EPG builder is main content: per-source natant and marquee state is cleared, and
			// the preroll, midroll strategy and QoS start on the main handler. Other builders play
			// at once. A StandardUrlBuilderImpl, as created by play, keeps the content's natant
			// and marquee strategies.
			if (dataSourceBuilder instanceof EpgDataSourceBuilderImpl) {
				natantStrategies = null;
				marqueeStrategies = null;
				natantStrategy = null;
				marqueeStrategy = null;
				epgBuilder = dataSourceBuilder;
				// simple program循环模式判断
				if (DataConfig.sn_carousel_api) {
					if (epgBuilder.mInfo.viewType == 1) {
						// For SN carousel single programs, an arg1 of 1001 turns looping on and
						// any other value turns it off, overriding setLooping2.
						if (1001 == msg.arg1) {
							looping = true;
						} else {
							looping = false;
						}

					}
				}
				//广告请求
				handler.post(new Runnable() {
					@Override
					public void run() {
						requestProEpgAd();// 主要的广告请求
						if (AppConfig.config.mid_ad_switch) {
							// Midroll strategy is requested only for VOD content while the mid-ad
							// switch is on.
							if (epgBuilder.mInfo.mediaType == MediaType.VOD) {
								requestMidAdStrategy(epgBuilder);// 请求Midroll策略
							}
						}
						startQos();
					}
				});
			} else {//不为EpgDataSourceBuilderImpl,立即播放准备好的数据
				if (!(dataSourceBuilder instanceof StandardUrlBuilderImpl)) {
					natantStrategies = null;
					marqueeStrategies = null;
					natantStrategy = null;
					marqueeStrategy = null;
				}
				startPlay2(dataSourceBuilder);
			}
			// A VOD source that carries an inner logo hands it to the view.
			if (null != dataSourceBuilder && null != dataSourceBuilder.mInfo
					&& dataSourceBuilder.mInfo.mediaType == MediaType.VOD && null != dataSourceBuilder.mInfo.playObj
					&& null != dataSourceBuilder.mInfo.playObj.innerLogoObj) {
				if (videoView != null) {
					videoView.setLogoCoverData(dataSourceBuilder.mInfo.playObj.innerLogoObj);
				}
			}
			break;
		case DATA_PREPARE_CAROUSE_AD:
			// Without the EPG carousel API, arg1 selects the OTT data source: 1 uses
			// carouselProgramList and 0 uses the channel list.
			if (DataConfig.epg_carousel_api) {
				prepareCarouselAd();
			}else {
				prepareOttCarouselAd(msg.arg1);//arg1为ottepg 数据类型
			}
			break;
		case DATA_LIVE_ID_NOTIFY:
			// The decoded live id is wrapped as a one-entry list and played as entry 0. Because
			// its url is a String, playVideoViaSimpleVideoBean asks for an EPG builder for it.
			// Decoding errors are printed and playback does not start.
			LiveIdDataBean liveIdDataBean = (LiveIdDataBean) msg.obj;
			ListVideoBean listVideoBean = new ListVideoBean();
			listVideoBean.title = "";
			listVideoBean.list = new ArrayList<SimpleVideoBean>();
			SimpleVideoBean simpleVideoBean = new SimpleVideoBean();
			try {
				String liveId = ThirdProofUtils.getThirdProof().desToStr(liveIdDataBean.liveId);
				simpleVideoBean.url = liveId;
				listVideoBean.list.add(simpleVideoBean);
				setEpgDataSource(playParams, listVideoBean, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case DATA_OTT_CAROUSE_CHANNEL_CALLBACK:
			if (channelListener != null) {
				channelListener.onSuccess((OTTCarouselChannelListBean) msg.obj);
			}
			break;
		case DATA_OTT_CAROUSE_PROGRAM_CALLBACK:
			// arg1 0, the value playOttCarouselChannel puts in its request, replaces
			// carouselProgramList; other values only reach the listener. The listener is read from
			// obj8, the slot both carousel requests use to send it.
			if (msg.arg1 == 0) {
				carouselProgramList = (OTTCarouselProgramListBean) msg.obj;
			}
			IGetCarouseProgramListener listener = null;
			if (msg.obj8 != null) {
				listener = (IGetCarouseProgramListener) msg.obj8;
			}
			if (listener != null) {
				listener.onSuccess((OTTCarouselProgramListBean) msg.obj);
			}
			break;
		case DATA_GET_LOGO_COVER:
			LogUtils.i(TAG, "[CommonMsgController][updateWithDataMsg][DATA_GET_LOGO_COVER]");
			if (videoView != null && msg.obj != null) {
				// The view needs the image code from the auth helper to load the logo cover.
				videoView.setLogoCoverWithId((String) msg.obj, ThirdProofUtils.getThirdProof().getImageCode());
			}
			break;
		case DATA_VOD_LOGO_COVER:
			LogUtils.i(TAG, "[CommonMsgController][updateWithDataMsg][DATA_VOD_LOGO_COVER]");
			if (videoView != null) {
				videoView.getVodInnerLogoUrl(ThirdProofUtils.getThirdProof().getImageCode());
			}
			break;
		case DATA_VID_CONFIRMED:
			LogUtils.i(TAG, "[CommonMsgController][updateWithDataMsg][DATA_VID_CONFIRMED]");
			QueryResultBean queryResultBean = (QueryResultBean) msg.obj;
			// Loading info for the confirmed target goes to the views and the external listener.
			notifyLoadingInfo(queryResultBean.targetBean);
			break;
		case DATA_VIDEOBAEN_SUCCESS:
			// A ListVideoBean is checked separately from the three carousel types, which exclude
			// each other. An EPG builder is then requested. For PLAY_TYPE 0 with a cid, obj2
			// carries the child entry found by that id; otherwise obj2 stays null.
			if (msg.obj instanceof ListVideoBean) {
				videoBean.setEpgVideoBean((ListVideoBean) msg.obj);
			}
			if (msg.obj instanceof CarouselProgramListBean) {
				videoBean.setCarsouProgramListBean((CarouselProgramListBean) msg.obj);
			} else if (msg.obj instanceof OTTCarouselChannelListBean) {
				videoBean.setOTTCarsouChannelListBean((OTTCarouselChannelListBean) msg.obj);
			} else if (msg.obj instanceof SNCarouselProgramListBean) {
				videoBean.setSNCarouselProgramListBean((SNCarouselProgramListBean) msg.obj);
			}
			Msg epgBuilderMsg = new Msg();
			epgBuilderMsg.msgCode = MsgCode.DATA_GET_EPGBUILDER_BY_ID;
			epgBuilderMsg.obj = playParams;
			if (Integer.valueOf(playParams.get("PLAY_TYPE")) == 0
					&& playParams.get("cid") != null) {
				epgBuilderMsg.obj2 = VideoUtil.getChildBeanViaId(playParams.get("cid"), videoBean.getListVideoBean());
			}
			epgBuilderMsg.obj3 = videoBean;
			epgBuilderMsg.arg1 = SettingPreferenceUtils.getScaleIndexPreference(null);
			epgBuilderMsg.arg2 = -1;
			epgBuilderMsg.obj4 = SettingPreferenceUtils.getftReference();
			setChanged();
			notifyObservers(epgBuilderMsg);
			break;
		case REFRESH_CAROUSEL_CATEGORY:
			final SNCarouselProgramListBean programListBean = (SNCarouselProgramListBean) msg.obj;
			// Keeps the same channel selected in the refreshed data, falling back to position 0
			// when its id is gone.
			if (null != programListBean && null != programListBean.getCurrentCategory()) {
				int oldChannelId = videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel()
						.getId();
				int newIndex = programListBean.getCurrentCategory().getCurrentChannelPositionWithId(oldChannelId);
				if (-1 == newIndex) {// 未找到原频道时使用第一个频道
					programListBean.getCurrentCategory().setCurrentChannelPosition(0);
				} else {
					programListBean.getCurrentCategory().setCurrentChannelPosition(newIndex);
				}
				// When the channel is unchanged and its current program has the same url, the
				// refreshed list just replaces the old one, and break leaves the switch without
				// restarting playback. For live programs (videoType 4) whose end moved, for
				// example from 1000 to 1500, carouselSwitchTime becomes 1500, which
				// LiveWatchThread compares against System.currentTimeMillis. Any other case
				// reprocesses the list like new data.
				if (oldChannelId == programListBean.getCurrentCategory().getCurrentChannel().getId()) {
					programListBean.getCurrentCategory().getCurrentChannel().resetCurrPlayPos();
					SimpleVideoBean oldProgram = videoBean.getSnCarouselProgramListBean().getCurrentCategory()
							.getCurrentChannel().getCurrentProgram();
					SimpleVideoBean newProgram = programListBean.getCurrentCategory().getCurrentChannel()
							.getCurrentProgram();
					if (null != oldProgram && null != newProgram && oldProgram.url.equals(newProgram.url)) {// 与上次刷新的节目url一致，使用刷新的节目单更新老的节目单
						if (4 == oldProgram.videoType
								&& !oldProgram.endTime.equals(newProgram.endTime)) {
							carouselSwitchTime = Long.parseLong(newProgram.endTime);
						}
						videoBean.setSNCarouselProgramListBean(programListBean);
						notifyLoadingInfo(newProgram);
						break;
					}
				}
				// 重新通知更新
				Msg categoryMsg = new Msg();
				categoryMsg.msgCode = MsgCode.DATA_VIDEOBAEN_SUCCESS;
				categoryMsg.obj = programListBean;
				updateWithDataMsg(null, categoryMsg);
			} else {
				LogUtils.e(TAG, "[CommonMsgController][updateWithDataMsg][REFRESH_CAROUSEL_CATEGORY][with data null.]");
			}
			break;
		case REFRESH_CAROUSEL_CHANNEL:
			final SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean channel = (SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean) msg.obj;
			int oldChannelId = videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel()
					.getId();
			int newIndex = videoBean.getSnCarouselProgramListBean().getCurrentCategory()
					.getCurrentChannelPositionWithId(channel.getId());
			// A refreshed channel replaces its entry in the current category. If it is the playing
			// channel and the program url changed, the list is reprocessed and playback restarts;
			// with the same url, only the live switch time and loading info change. Any other
			// channel makes the views redraw, and an id not in the list is ignored.
			if (-1 != newIndex) {
				SimpleVideoBean oldProgram = videoBean.getSnCarouselProgramListBean().getCurrentCategory()
						.getCurrentChannel().getCurrentProgram();
				videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCarousels().set(newIndex, channel);
				LogUtils.i(TAG, "[CommonMsgController][updateWithDataMsg][REFRESH_CAROUSEL_CHANNEL][carouselId "
						+ oldChannelId + "\trefreshId " + channel.getId() + "]");
				if (oldChannelId == channel.getId()) {
					channel.resetCurrPlayPos();
					SimpleVideoBean nextProgram = channel.getCurrentProgram();
					if (null != oldProgram && null != nextProgram && !oldProgram.url.equals(nextProgram.url)) {// 节目已变化，重新通知更新
						Msg refreshMsg = new Msg();
						refreshMsg.msgCode = MsgCode.DATA_VIDEOBAEN_SUCCESS;
						refreshMsg.obj = videoBean.getSnCarouselProgramListBean();
						updateWithDataMsg(null, refreshMsg);
					} else {// 与上次刷新的节目url一致，使用刷新的channel更新老的节目单
						if (null != oldProgram && null != nextProgram && 4 == oldProgram.videoType
								&& !oldProgram.endTime.equals(nextProgram.endTime)) {
							carouselSwitchTime = Long.parseLong(nextProgram.endTime);
						}
						notifyLoadingInfo(nextProgram);
					}
				} else {// 重新通知更新
					Msg refreshMsg = new Msg();
					refreshMsg.msgCode = MsgCode.REFRESH_CAROUSEL_VIEW;
					refreshMsg.obj = playParams;
					setChanged();
					notifyObservers(refreshMsg);
				}
			}
			break;
		case DATA_LOAD_FAIL:
			// Code -10001 triggers a new EPG request with the current parameters. The error
			// object, when present, still goes to the status callback.
			if (-10001 == msg.arg1) {
				requestEpgData(playParams);
			}
			if (null != statusCallback) {
				if (msg.obj != null) {
					statusCallback.onDataPreparingError((SdkError) msg.obj);
				}
			}
			if (Integer.parseInt(playParams.get("PLAY_TYPE")) == 1) {
			}
			// Buffered app logs are flushed after each load failure.
			ApplogManager.getInstance().flush();
			break;
		default:
			break;
		}
	}

	private void notifyLoadingInfo(SimpleVideoBean videoNode) {
		// Builds loading info for the given node and sends it to the views as VIEW_LISTDATA_READY.
		// The external listener is called on a new thread, so the caller is not blocked by it.
		int type = Integer.valueOf(playParams.get("PLAY_TYPE"));
		final LoadingVideoInfo loadingInfo = VideoUtil.initLoadingInfo(videoBean, videoNode, type);
		Msg msg = new Msg();
		msg.obj = loadingInfo;
		msg.obj1 = videoBean;
		msg.obj2 = playParams;
		msg.msgCode = MsgCode.VIEW_LISTDATA_READY;
		msg.arg1 = type;
		setChanged();
		notifyObservers(msg);
		if (playInfoListener != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (playInfoListener != null) {
						playInfoListener.onLoadingInfoChange(loadingInfo);
					}
				}
			}).start();
		}
	}

	/**
	 * Requests the carousel preroll for the EPG carousel. The map carries the previous and next
	 * program ids, maxl from extra[1] of the current slot, and the channel id as title; missing
	 * neighbours become empty strings. When this ad finishes in PLAY_TYPE 1, updateWithAdMsg calls
	 * changeToNext to move past the slot.
	 */
	private void prepareCarouselAd() {
		LogUtils.i(TAG, "[CommonMsgController][prepareCarouselAd]");
		CarouselProgramListBean.DataBean dataBean = videoBean.getCarsouProgramListBean().getCurrentChannel();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("lastId", (null == dataBean.getLastProgram()) ? "" : (String) dataBean.getLastProgram().url);
		map.put("nextId", (null == dataBean.getAdNextProgram()) ? "" : (String) dataBean.getAdNextProgram().url);
		map.put("maxl", dataBean.getCurrentProgram().extra[1]);
		map.put("title", dataBean.getId() + "");
		Msg msg = new Msg();
		msg.msgCode = MsgCode.AD_REQUEST;
		msg.obj = playParams;
		msg.obj1 = AdPosition.CARSOUSE_PREROLL_AD;
		msg.obj2 = map;
		if (videoProps == null) {
			msg.obj4 = new VideoProps();
		} else {
			msg.obj4 = videoProps;
		}
		setChanged();
		notifyObservers(msg);
		if (null != statusCallback) {
			statusCallback.onAdLoading();
		}
	}

	/**
	 * Same request for OTT carousels. Type 1 reads the standalone carouselProgramList, passes
	 * neighbour ids through desToStr and takes maxl from extra[2]; any exception there drops the
	 * request, while a null list still sends it with an empty map. Type 0 reads the current
	 * channel's program list without decoding. Play info is reported after the request.
	 */
	private void prepareOttCarouselAd(int type) {// type为1时使用单独获取的节目单数据
		LogUtils.i(TAG, "[CommonMsgController][prepareOTTCarouselAd]" + type);
		HashMap<String, String> map = new HashMap<String, String>();
		if (type == 1) {
			if (carouselProgramList != null) {
				try {
					OTTCarouselProgramListBean.DataBean dataBean = carouselProgramList.getData();
					map.put("lastId",
							(null == carouselProgramList.getData().getLastProgram()
									|| TextUtils.isEmpty((String)dataBean.getLastProgram().url)) ? ""
									: ThirdProofUtils.getThirdProof().desToStr((String) dataBean.getLastProgram().url));
					map.put("nextId",
							(null == dataBean.getAdNextProgram()
									|| TextUtils.isEmpty((String)dataBean.getAdNextProgram().url)) ? ""
									: ThirdProofUtils.getThirdProof().desToStr((String) dataBean.getAdNextProgram().url));
					map.put("maxl", dataBean.getCurrentProgram().extra[2]);
					map.put("title", carouselProgramList.channelId);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		} else {
			OTTCarouselProgramListBean.DataBean dataBean = videoBean.getOTTCarsouChannelListBean().getData()
					.getCurrentCategory().getCurrentChannel().getCarsoulProgramListBean().getData();
			map.put("lastId", (null == dataBean.getLastProgram()) ? "" : (String) dataBean.getLastProgram().url);
			map.put("nextId", (null == dataBean.getAdNextProgram()) ? "" : (String) dataBean.getAdNextProgram().url);
			map.put("maxl", dataBean.getCurrentProgram().extra[2]);
			map.put("title", String.valueOf(videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory()
					.getCurrentChannel().getChannel_id()));
		}
		Msg msg = new Msg();
		msg.msgCode = MsgCode.AD_REQUEST;
		msg.obj = playParams;
		msg.obj1 = AdPosition.CARSOUSE_PREROLL_AD;
		msg.obj2 = map;
		if (videoProps == null) {
			msg.obj4 = new VideoProps();
		} else {
			msg.obj4 = videoProps;
		}
		setChanged();
		notifyObservers(msg);
		if (null != statusCallback) {
			statusCallback.onAdLoading();
		}
		notifyCarouselPlayInfo();
	}

	/**
	 * 处理广告模块发出的消息
	 */
	private void updateWithAdMsg(final Observable observable, final Msg msg) {
		// Labeled blocks give three exits. A plain break from the switch reports the ad error,
		// tells the callback to prepare video, then resumes content. break preparePlayVideo skips
		// the error report, and break resumeVideo skips both and only resumes. Cases that return
		// leave content as it is.
		LogUtils.i(TAG, "[CommonMsgController][updateWithAdMsg]" + msg.msgCode);
		// 广告结束后恢复正片播放
		resumeVideo:
		{
			// 通知外界准备播放正片
			preparePlayVideo:
			{
				switch (msg.msgCode) {
				// Failures of pause, midroll and natant ads return, so they do not restart
				// content; other positions go on to resume. An empty position is logged instead of
				// reported, and 4001 is the fixed detail code for load failures.
				case AD_LOAD_FAIL: {
					String adPosition = (String) msg.obj1;
					if (null != statusCallback) {
						if (!TextUtils.isEmpty(adPosition)) {
							statusCallback.onAdLoadError(Integer.parseInt(adPosition), 4001);
						} else {
							LogUtils.e(TAG, "[CommonMsgController][updateWithAdMsg][AD_LOAD_FAIL][adPosition is null]");
						}
					}
					if (AdPosition.VAST_PAUSE_AD.equals(adPosition) || AdPosition.VAST_MIDROLL_AD.equals(adPosition)
							|| AdPosition.VAST_NATANT_AD.equals(adPosition)) {
						return;
					}
					break;
				}
				case AD_ERROR:
					break;
				case AD_PLEASE_PLAY_VIDEO:
					break preparePlayVideo;
				case AD_PLAYER_FSM_ERROR:
					break resumeVideo;
				case AD_PLEASE_PLAY_IMG_AD: {
					String adPosition = (String) msg.obj1;
					if (null != statusCallback) {
						Bitmap bitmap = (Bitmap) msg.obj;
						statusCallback.preparePlayImageAd(adPosition, bitmap);
					}
					// Marking the midroll as replayed stops checkMidrollTrigger from firing it
					// again. Image ads other than pause ads stop the current program and set
					// adPlaying. The position string must be numeric, because it is parsed with
					// Integer.valueOf.
					if (adPosition.equals(AdPosition.VAST_MIDROLL_AD) && midrollStrategy != null) {
						midrollStrategy.isReplay = true;
					}
					if (!adPosition.equals(AdPosition.VAST_PAUSE_AD)) {
						adPlaying = true;
						playerAgent.remove(IPlayer.StopType.NEW_PROGRAM);
					}
					if (null != statusCallback) {
						statusCallback.onAdStarted(Integer.valueOf(adPosition));
					}
					return;
				}
				case AD_PLEASE_PLAY_VIDEO_AD: {
					adPlaying = false;
					playerAgent.remove(IPlayer.StopType.NEW_PROGRAM);
					// The ad's handler is kept weakly and handed to adController in startPlay2. A
					// standard builder is then requested for the ad, with the engine preference
					// and arg2 set to 1.
					Handler adHandler = (Handler) msg.obj3;
					if (adHandler != null) {
						adHandlerRef = new WeakReference<Handler>(adHandler);
					} else {
						adHandlerRef = null;
					}
					if (adController != null) {
						adController.setStatistics((AdStatisticsFields) msg.obj5);
					}
					Msg builderMsg = new Msg();
					builderMsg.msgCode = MsgCode.DATA_GET_STANDARD_BUILDER;
					builderMsg.obj = msg.obj;
					builderMsg.arg1 = SettingPreferenceUtils.getEngPreference();
					builderMsg.arg2 = 1;
					setChanged();
					notifyObservers(builderMsg);
					String adPosition = (String) msg.obj1;
					adType = Integer.valueOf(adPosition);
					if (null != statusCallback) {
						statusCallback.onAdStarted(adType);
					}
					if (adPosition.equals(AdPosition.VAST_MIDROLL_AD) && midrollStrategy != null) {
						midrollStrategy.isReplay = true;
					}
					if (null != statusCallback) {
						statusCallback.preparePlayVideoAd();
					}
					return;
				}
				case AD_MIDSTRATEGY_SUCCESS:
					// Midrolls are sorted first, then the natant and marquee times are moved away
					// from them.
					midrollStrategies = (ArrayList) msg.obj;
					midrollStrategies = StrategyUtil.sortMidrollStrategy(midrollStrategies);
					adjustNatantTimes();
					adjustMarqueeTimes();
					return;
				case AD_NATANT_STRATEGY_SUCCESS:
					natantStrategies = (ArrayList) msg.obj;
					adjustNatantTimes();
					return;
				case AD_MARQUEE_STRATEGY_SUCCESS:
					marqueeStrategies = (ArrayList) msg.obj;
					adjustMarqueeTimes();
					return;
				case AD_COUNT_DOWN:
					if (null != statusCallback) {
						statusCallback.onAdCountDown(msg.arg1);
					}
					return;
				default:
					return;
				}
				// 广告加载失败或出错
				int errorCode = msg.arg1;
				// Codes -1 and -1 end handling without reporting an error or resuming content.
				int errorDetail = msg.arg2;
				if (errorCode == -1 && errorDetail == -1) {
					return;
				}
				if (null != statusCallback) {
					statusCallback.onAdLoadError(errorCode, errorDetail);
				}
			}
			if (null != statusCallback) {
				statusCallback.preparePlayVideo();
			}
		}
		// Resuming runs on a new thread, which first removes the ad program. A finished carousel
		// preroll in PLAY_TYPE 1 then advances to the next program, while any other ad is
		// destroyed and the stored epgBuilder plays. Without playParams nothing resumes.
		if (playParams != null) {
			final int playType = Integer.parseInt(playParams.get("PLAY_TYPE"));
			final Object position = msg.obj1;
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (playerAgent != null) {
						playerAgent.remove(IPlayer.StopType.NEW_PROGRAM);
					}
					if (1 == playType && AdPosition.CARSOUSE_PREROLL_AD.equals(position)) {
						changeToNext();
					} else {
						notifyAdDestroy();
						startPlay2(epgBuilder);
						if (null != statusCallback) {
							statusCallback.onAdFinished();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Requests a boot ad outside the normal source flow. The position comes from parameters, the
	 * listener travels in obj2, and the props carry only the video and channel ids.
	 */
	public void startBootAd(HashMap<String, String> parameters, IAdBootListener listener) {
		LogUtils.i(TAG, "[CommonMsgController][startBootAd]");
		VideoProps videoProps = new VideoProps();
		videoProps.setBaseProps("", parameters.get("video_id"))
				.setAdProps("", "", parameters.get("channelId"), "");
		Msg msg = new Msg();
		msg.msgCode = MsgCode.AD_REQUEST;
		msg.obj = parameters;
		msg.obj1 = parameters.get("position");
		msg.obj2 = listener;
		msg.obj4 = videoProps;

		setChanged();
		notifyObservers(msg);
		if (null != statusCallback) {
			statusCallback.onAdLoading();
		}
	}

	public void showNatantAd2() {
		// arg1 1 asks the ad side to show the natant ad.
		LogUtils.i(TAG, "[CommonMsgController][showNatantAd]");
		Msg msg = new Msg();
		msg.msgCode = MsgCode.AD_NATANT_SHOW_STATUS;
		msg.arg1 = 1;
		setChanged();
		notifyObservers(msg);
	}

	/** function to start the ad of the programs */
	public void requestProEpgAd() {// 请求该视频片头广告,
		// Plays content directly when ads are excluded: no parameters, userType 3 or 5, a veto
		// from adControlListener for the source url, a probation end, or the THIRD_NC IP strategy.
		// Otherwise preparing is set again, which halts strategy checks in progressListener until
		// the next prepare or start. The preroll request carries the agent. epgBuilder must
		// already be set.
		LogUtils.i(TAG, "[CommonMsgController][requestProEpgAd]");
		if (null == playParams
				|| (playParams.containsKey("userType")
				&& (playParams.get("userType").equals("3") || playParams.get("userType").equals("5")))
				|| (null != adControlListener && adControlListener.shouldExitAd(epgBuilder.mInfo.sourceUrl))
				|| (null != epgBuilder.mInfo.endPos && epgBuilder.mInfo.endPos == EndPos.PROBATION)
				|| DataConfig.thirdIpStrategy == DataConfig.IpStrategy.THIRD_NC) {// 不显示广告
			startPlay2(epgBuilder);
		} else {
			//正在请求Ad
			preparing = true;
			Msg msg = new Msg();
			msg.msgCode = MsgCode.AD_REQUEST;
			msg.obj = playParams;
			msg.obj1 = AdPosition.VAST_PREROLL_AD;
			msg.obj2 = playerAgent;
			msg.obj4 = videoProps;
			setChanged();
			notifyObservers(msg);
			if (null != statusCallback) {
				statusCallback.onAdLoading();
			}
		}
	}

	public void requestNatantAd() {// 请求浮窗广告
		natantStrategies = null;
		natantStrategy = null;
		// Since && binds tighter than ||, ads are allowed for VOD content with viewType 0, or for
		// viewType 1 with videoType 0. The list is cleared first, so when no request goes out it
		// stays null and the next prepare tries again.
		if (null != epgBuilder && null != playParams
				&& epgBuilder.mInfo.endPos != EndPos.PROBATION
				&& (((epgBuilder.mInfo.viewType == 0
				&& epgBuilder.mInfo.mediaType == MediaType.VOD) || epgBuilder.mInfo.viewType == 1
				&& epgBuilder.mInfo.videoBean.videoType == 0))
				&& DataConfig.thirdIpStrategy != DataConfig.IpStrategy.THIRD_NC) {// 允许广告
			Msg msg = new Msg();
			msg.msgCode = MsgCode.AD_REQUEST;
			msg.obj = playParams;
			msg.obj1 = AdPosition.VAST_NATANT_AD;
			msg.obj4 = videoProps;
			setChanged();
			notifyObservers(msg);
			if (null != statusCallback) {
				statusCallback.onAdLoading();
			}
		}
	}

	//请求跑马灯广告
	public void requestMarqueeAd() {
		marqueeStrategies = null;
		marqueeStrategy = null;
		// Same rules as requestNatantAd, applied to marquee ads.
		if (null != epgBuilder && null != playParams
				&& epgBuilder.mInfo.endPos != EndPos.PROBATION
				&& (((epgBuilder.mInfo.viewType == 0
				&& epgBuilder.mInfo.mediaType == MediaType.VOD) || epgBuilder.mInfo.viewType == 1
				&& epgBuilder.mInfo.videoBean.videoType == 0))
				&& DataConfig.thirdIpStrategy != DataConfig.IpStrategy.THIRD_NC) {// 允许广告
			Msg msg = new Msg();
			msg.msgCode = MsgCode.AD_REQUEST;
			msg.obj = playParams;
			msg.obj1 = AdPosition.VAST_MARQUEE_AD;
			msg.obj4 = videoProps;
			setChanged();
			notifyObservers(msg);
			if (null != statusCallback) {
				statusCallback.onAdLoading();
			}
		}
	}

	public void requestPauseAd() {
		// Unlike the other ad requests, a pause ad does not report onAdLoading.
		Msg msg = new Msg();
		msg.msgCode = MsgCode.AD_REQUEST;
		msg.obj = playParams;
		msg.obj1 = AdPosition.VAST_PAUSE_AD;
		msg.obj4 = videoProps;
		setChanged();
		notifyObservers(msg);
	}

	private void requestMidrollAd(MidrollStrategyInfo strategyInfo) {
		// arg1 carries the strategy's index; a null strategy sends nothing.
		if (null != strategyInfo) {
			Msg msg = new Msg();
			msg.msgCode = MsgCode.AD_REQUEST;
			msg.obj = playParams;
			msg.obj1 = AdPosition.VAST_MIDROLL_AD;
			msg.arg1 = strategyInfo.index;
			msg.obj4 = videoProps;
			setChanged();
			notifyObservers(msg);
			if (null != statusCallback) {
				statusCallback.onAdLoading();
			}

		}
	}

	//直接播放一个地址
	@Override
	public void play(String url) {
		// Plays a URL at once through a StandardUrlBuilderImpl, without ads or data requests.
		startPlay2(new StandardUrlBuilderImpl().init(new String[] { url }));
	}

	/**
	 * Returns 1 when a definition of ordinal 3 or higher that is present in the current urls is
	 * rejected by RightsUtil. Otherwise it switches, tells the views with arg1 0, saves the
	 * preference and returns 0. Lower definitions, or ones missing from the urls, skip the rights
	 * check.
	 */
	@Override
	public int changeFt(final IPlayer.Definition definition) {
		int re = 0;
		LogUtils.d(TAG, "[CommonMsgController:" + logTag + "][changeFt(" + definition.name() + ")]");
		if (definition != null && definition.ordinal() >= 3 && null != currentBuilder && null != currentBuilder.mInfo
				&& null != currentBuilder.mInfo.urls
				&& currentBuilder.mInfo.urls.size() > 0 && currentBuilder.mInfo.urls.containsKey(definition)
				&& currentBuilder.mInfo.urls.get(definition) != null
				&& !RightsUtil.isFtIdentification(definition, currentBuilder.mInfo.urls)) {
			LogUtils.d(TAG, "[CommonMsgController:" + logTag + "][changeFt][isFtIdentification][fail]");
			re = 1;
		} else {
			playerAgent.changeFt(definition);
			Msg msg = new Msg();
			msg.msgCode = MsgCode.EVENT_REFRESH_SETTING;
			msg.arg1 = 0;
			msg.obj = definition;
			setChanged();
			notifyObservers(msg);
			SettingPreferenceUtils.saveFtReference(definition);
		}
		return re;

	}

	/**
	 * Starts true and is set again by requestProEpgAd. Prepared or started clears it, after which
	 * progress updates drive the ad strategies.
	 */
	private boolean preparing = true;// 视频准备中
	private boolean needBackToCarousel = false;// the flag to record whether play ad for carousel
	/***
	 * 
	 * @param requestAd
	 *            ：是否触发pause广告，如点击暂停，请求；其它引起pause不请求
	 */

	@Override
	public void pause(boolean requestAd) {
		// The ad branch is taken when an ad builder is current or an image ad is playing, since
		// the condition groups as (a && b) || c; it removes the program and pauses the ad. Content
		// gets a pause ad only when requested, outside probation and for EPG builders. With no
		// builder, nothing happens.
		LogUtils.i(TAG, "[CommonMsgController:" + logTag + "][pause] " + requestAd);
		if(currentBuilder != null && currentBuilder.mInfo.viewType == 3 || adPlaying) {
			playerAgent.remove(IPlayer.StopType.NEW_PROGRAM);
			Msg msg = new Msg();
			msg.msgCode = MsgCode.AD_PAUSE_AD;// 暂停广告
			setChanged();
			notifyObservers(msg);
		}else if (currentBuilder != null) {
			// 如果是epg：pause之前请求pause广告，不是epg：pause时不请求广告.
			if (requestAd && (null == currentBuilder.mInfo.endPos || currentBuilder.mInfo.endPos != EndPos.PROBATION)
					&& currentBuilder instanceof EpgDataSourceBuilderImpl) {
				requestPauseAd();
			}
			playerAgent.pause();
			Msg msg = new Msg();
			msg.msgCode = MsgCode.API_PAUSE_OR_RESUME;
			msg.arg1 = 0;
			setChanged();
			notifyObservers(msg);
		}
	}

	@Override
	public void resume() {
		// While initialPlay is true nothing has started yet, so the source is replayed from its
		// builder before resuming. arg1 1 marks resume, as 0 marks pause.
		LogUtils.d(TAG, "[CommonMsgController:" + logTag + "][resume]");
		//如果当前正在播放广告，继续播放广告
		if(currentBuilder != null && currentBuilder.mInfo.viewType == 3 || adPlaying) {
			Msg msg = new Msg();
			msg.msgCode = MsgCode.AD_RESUME_AD;
			msg.arg1 = 1;
			setChanged();
			notifyObservers(msg);
		}else if (currentBuilder != null) {//initialPlay 标记当前是否正在初次播放阶段（也有可能广告未完成）
			if (initialPlay){// 尚未开始播放时重新开始播放
				startPlay2(currentBuilder);
			}
			playerAgent.resume();
			Msg msg = new Msg();
			msg.msgCode = MsgCode.API_PAUSE_OR_RESUME;
			msg.arg1 = 1;
			setChanged();
			notifyObservers(msg);
		}

	}

	/*
	 * new scale type string only
	 */
	@Override
	public void changeScaleType(final String scaleType) {
		// arg1 1 marks a scale change, as arg1 0 marks a definition change in changeFt. The
		// scale's index in the player's list is saved on a new thread; a scale not in the list
		// saves nothing.
		LogUtils.d(TAG, "[CommonMsgController:" + logTag + "][changeScaleType(" + scaleType + ")]");
		playerAgent.changeScale(scaleType);
		Msg msg = new Msg();
		msg.msgCode = MsgCode.EVENT_REFRESH_SETTING;
		msg.arg1 = 1;
		msg.obj = scaleType;
		setChanged();
		notifyObservers(msg);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> scaleList = playerAgent.getScaleList();
				int size = scaleList.size();
				for (int index = 0; index < size; index++) {
					if (null != currentBuilder && null != currentBuilder.mInfo && scaleType.equals(scaleList.get(index))) {
						SettingPreferenceUtils.saveScalePreference(null, index);
						currentBuilder.mInfo.currentScaleIndex = index;
						break;
					}
				}
			}

		}).start();
	}

	@Override
	public List<String> getScaleList() {
		return playerAgent.getScaleList();
	}

	@Override
	public void seekTo(int timeMs, int seekType) {
		LogUtils.i(TAG, "[CommonMsgController:" + logTag + "][seekTo (" + TimeUtil.secToTime(timeMs) + ",seektype:"
				+ seekType + ")]");
		if (null != currentBuilder && null != currentBuilder.mInfo) {
			if (currentBuilder.mInfo.mediaType == MediaType.LIVE) {
				int shiftSeekPos = getDuration() - timeMs;
				currentBuilder.mInfo.startPos = StartPos.LIVE_SHIFT_SEEK.setValue(shiftSeekPos);
			}
		}
		playerAgent.seekTo(timeMs, seekType);

		if (natantStrategies != null) {
			natantStrategy = StrategyUtil.getCurrentNatantStrategy(natantStrategies, timeMs);
		}
		if (marqueeStrategies != null) {
			marqueeStrategy = StrategyUtil.getCurrentMarqueeStrategy(marqueeStrategies, timeMs);
		}
		Msg msg = new Msg();
		msg.msgCode = MsgCode.API_SEEK;
		msg.arg1 = timeMs;
		msg.arg2 = seekType;
		setChanged();
		notifyObservers(msg);
	}

	/**
	 * Empty; playback starts from the data-source calls.
	 */
	@Override
	public void start() {

	}

	@Override
	public void onPause() {
		// Saves a watch record only for content, not ads, whose agent status is 4, 5 or 7, the
		// same statuses LiveWatchThread keeps polling in.
		LogUtils.i(TAG, "[CommonMsgController:" + logTag + "][onPause()]");
		if (null != currentBuilder && currentBuilder.mInfo.viewType != 3
				&& !adPlaying
				&& (playerAgent.getCurrentStatus() == 7
				|| playerAgent.getCurrentStatus() == 5
				|| playerAgent.getCurrentStatus() == 4)) {// 特定播放状态下才记录播放时间点
			saveWatchRecord2(currentBuilder.mInfo);
		}
	}

	@Override
	public void onStop() {
		// The carousel version task is stopped first. Ads are removed and paused, while content is
		// only removed.
		LogUtils.i(TAG, "[CommonMsgController:" + logTag + "][onStop()]");
		notifyOnStop();
		if (handler != null) {
			handler.removeCallbacks(carouselCheckTask);
		}
		if (currentBuilder != null && currentBuilder.mInfo.viewType == 3
				|| adPlaying) {
			playerAgent.remove(IPlayer.StopType.ON_STOP);
			Msg msg = new Msg();
			msg.msgCode = MsgCode.AD_PAUSE_AD;// 暂停广告
			setChanged();
			notifyObservers(msg);
		} else if (null != currentBuilder) {
			playerAgent.remove(IPlayer.StopType.ON_STOP);
		}

	}

	private void notifyOnStop() {
		Msg msg = new Msg();
		msg.msgCode = MsgCode.API_ON_STOP;
		setChanged();
		notifyObservers(msg);
	}

	@Override
	public void restartPlay() {
		// For PLAY_TYPE 1, non-third-party carousels reload the whole source and Field_third_c
		// channels are left as they are. Otherwise ads resume with arg1 0, live content is rebuilt
		// with no start position, and VOD restarts from its last currentPos.
		LogUtils.i(TAG, "[CommonMsgController:" + logTag + "][restartPlay()]");
		if (playParams != null && Integer.parseInt(playParams.get("PLAY_TYPE")) == 1) {
			if (!playParams.containsKey("FIELD_TYPE") || !"Field_third_c".equals(playParams.get("FIELD_TYPE"))) {// get next play source,refresh carousel
				try {
					setDataSource2(playParams);
				} catch (PlayErrorException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (null != currentBuilder && currentBuilder.mInfo.viewType == 3 || adPlaying) {
				Msg msg = new Msg();
				msg.msgCode = MsgCode.AD_RESUME_AD;
				msg.arg1 = 0;
				setChanged();
				notifyObservers(msg);
			}else if (null != currentBuilder) {
				if (currentBuilder.mInfo.mediaType == MediaType.LIVE) {
					try {
						currentBuilder.mInfo.startPos = StartPos.NULL.setValue(-1);
						currentBuilder = VideoUtil.setBuilderInfo(VideoUtil.getQueryResultBean(currentBuilder.mInfo.videoBean), playParams,
								currentBuilder.mInfo.playObj.vvid, currentBuilder.mInfo.currentFt,
								currentBuilder.mInfo.currentScaleIndex, currentBuilder.mInfo.engIndex,
								currentBuilder.mInfo.startPos.getValue());
						startPlay2(currentBuilder);
					} catch (Exception e) {
						LogUtils.e(TAG, "CommonMsgController:" + logTag + "][restartPlay()][Exception:" + e.toString() + "]");
						e.printStackTrace();
					}
				} else {
					int stopPosition;
					stopPosition = currentBuilder.mInfo.currentPos;
					currentBuilder.mInfo.startPos = StartPos.WATCH_RECORD_START.setValue(stopPosition);
					LogUtils.d(TAG, "restart play else with mediainfo"+currentBuilder.mInfo.toString());
					notifyInitStart();
					startPlay2(currentBuilder);
				}
			} else {
				LogUtils.i(TAG, "[CommonMsgController:" + logTag + "][]restartPlay][ fail because builder is null");
			}
		}
	}

	public void prepareNextProgram() {
		// Preloads the entry after nextBuilder on a new thread, starting from currentBuilder the
		// first time. Repeated calls walk on: with current index 2, the first call queues 3 and
		// the second queues 4. It stops at the end of the list, and it sets the global X_PLAYER_SS
		// flag.
		DataConfig.X_PLAYER_SS = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				SimpleVideoBean simpleVideoBean;
				if (null == nextBuilder) {
					nextBuilder = currentBuilder;
				}
				int index = videoBean.getListVideoBean().list.indexOf(nextBuilder.mInfo.videoBean);
				int nextIndex = index + 1;
				if (nextIndex >= videoBean.getListVideoBean().list.size()) {
					return;
				}
				simpleVideoBean = videoBean.getListVideoBean().list.get(nextIndex);
				try {
					nextBuilder = VideoUtil.setBuilderInfo(VideoUtil.getQueryResultBean(simpleVideoBean),
							playParams, nextBuilder.mInfo.playObj.vvid, nextBuilder.mInfo.currentFt,
							nextBuilder.mInfo.currentScaleIndex, nextBuilder.mInfo.engIndex,
							nextBuilder.mInfo.startPos.getValue());
					addNextProgram(nextBuilder);
					LogUtils.d(
							TAG,
							"[CommonMsgController:" + logTag + "][prepareNextProgram][cureent index is " + index
									+ ",next bean index:" + nextIndex
									+ ",curentBuilder.mInfo.videoBean id is:"
									+ nextBuilder.mInfo.videoBean.url + ",nextUrl:" + nextBuilder.mInfo.url
									+ ",currentUrl:" + nextBuilder.mInfo.url + "]");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Queues the builder's media info in the agent as the next program.
	 */
	public void addNextProgram(AbstractDataBuilder builder) {
		playerAgent.addNextProgram(builder.mInfo);
	}

	public void removePendingProgram(AbstractDataBuilder builder){
		playerAgent.removePendingProgram(builder.mInfo);
	}

	@Override
	public void stop() {
		// stop leaves the program in the agent, while release removes it with the given stop type.
		LogUtils.i(TAG, "[CommonMsgController:" + logTag + "][stop()]");
		playerAgent.stop(IPlayer.StopType.NEW_PROGRAM);
	}

	@Override
	public int getDuration() {
		return playerAgent.getDuration();
	}

	@Override
	public void onDestroy() {
		// The order matters. The player is stopped and destroyed, EVENT_SELF_DESTROY is broadcast
		// while observers are still registered, the control looper quits so queued work is
		// dropped, and only then are observers cleared.
		LogUtils.i(TAG, "[CommonMsgController:" + logTag + "][onDestroy()]");
		playerAgent.remove(IPlayer.StopType.NEW_PROGRAM);
		playerAgent.destroy();
		Msg msg = new Msg();
		msg.msgCode = MsgCode.EVENT_SELF_DESTROY;
		setChanged();
		notifyObservers(msg);
		if (vodController != null) {
			vodController.release();
		}
		if (null != controlHandler) {
			controlHandler.getLooper().quit();
		}
		if (qosMessenger != null) {
			qosMessenger.destroy();
		}
		if (bipMessenger != null) {
			bipMessenger.destroy();
		}
		if (epgDataManager != null) {
			epgDataManager.clearObserver();
		}
		if (videoView != null) {
			videoView.removeSurface();
		}

		clearObserver();
		adPlaying = false;
	}

	public void setVolume2(float leftVolume) {
		playerAgent.setVolume(leftVolume);
	}

	/**
	 * 保存观看记录
	 */
	private void saveWatchRecord2(MediaPlayInfo mediaInfo) {
		// Skips null info, ads (viewType 3) and disabled history. Otherwise it sends the position
		// with the episode list and, when props exist, props updated with this media info.
		LogUtils.i(TAG, "[CommonMsgController:" + logTag + "][saveWatchRecord()]");
		if (null == mediaInfo || mediaInfo.viewType == 3 || !DataConfig.vod_history_enable) {
			return;
		} else {
			LogUtils.i(TAG,
					"[CommonMsgController:" + logTag + "][saveWatchRecord][stopPos:" + mediaInfo.currentPos + "]");
			Msg msg = new Msg();
			msg.msgCode = MsgCode.EVENT_SAVE_WATCH_RECORD;
			msg.obj = mediaInfo;
			if (null != videoProps && null != mediaInfo) {
				msg.obj4 = videoProps.setMediaProps(mediaInfo);
			}
			msg.obj2 = videoBean.getListVideoBean();
			setChanged();
			notifyObservers(msg);
		}

	}

	/**
	 * 释放播放器中的节目
	 * 
	 * @param status
	 */
	@Override
	public void release(IPlayer.StopType status) {// release the whole program while stop is just stop
		// Removes the current program with the given stop type without destroying the agent.
		LogUtils.i(TAG, "[CommonMsgController:" + logTag + "][release()]");
		if (playerAgent != null) {
			playerAgent.remove(status);
		}
	}

	private Runnable setEngineTask;

	/**
	 * set the engine
	 **/
	@Override
	public void setEngine(final int enIndex) {
		// Agents of player type 1 switch engines directly; others switch on a new thread. There,
		// EPG sources (sourceType 0) are rebuilt for the new engine, VOD resumes at the current
		// position with seekType 7, and the retry count carries over. A rebuild failure is
		// reported as a P1 DATA_LOAD_FAIL and the program is removed. The restart is posted to the
		// view, and a still-pending earlier restart is cancelled, so quick switches run only the
		// last one.
		LogUtils.i(TAG, "[CommonMsgController:" + logTag + "][setEngine(" + enIndex + ")");
		final long startTime = System.currentTimeMillis();
		if (playerAgent.playerType == 1) {
			playerAgent.setEngine(enIndex);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					notifyChangeEngineStart();
					LogUtils.i(TAG, "[CommonMsgController:" + logTag + "][setEngine(" + enIndex + ") with time consume:"
							+ (System.currentTimeMillis() - startTime) + ",with tid:" + Thread.currentThread());
					// 重新构建在线播放数据
					if (null != currentBuilder && currentBuilder.mInfo.sourceType == 0) {
						try {
							MediaPlayInfo mediaPlayInfo = currentBuilder.mInfo.clone();// 数据保留
							playerAgent.closeM3U8Stream(mediaPlayInfo.url);
							currentBuilder = VideoUtil.setBuilderInfo(VideoUtil.getQueryResult(videoBean,
									mediaPlayInfo.viewType, mediaPlayInfo.videoBean), playParams,
									mediaPlayInfo.playObj.vvid, mediaPlayInfo.currentFt,
									mediaPlayInfo.currentScaleIndex, enIndex, mediaPlayInfo.startPos.getValue());
							if (currentBuilder.mInfo.mediaType == MediaType.VOD) {// 如果当前视频是点播，从当前位置继续播放
								int oldPos = getPosition();
								currentBuilder.mInfo.seekType = 7;
								currentBuilder.mInfo.startPos = StartPos.NULL.setValue(oldPos);
								currentBuilder.mInfo.startPos.setValue(oldPos);
							}
							currentBuilder.mInfo.retryCount = mediaPlayInfo.retryCount;// 保留重试次数
						} catch (Exception e) {
							LogUtils.e(TAG, "[CommonMsgController-setEngine-Exception:" + e.toString() + "]");
							e.printStackTrace();
							SdkError error = new SdkError();
							error.code_type = Type.TYPE_API;
							error.urlEnum = "P1";
							error.code_real = ApiError.getExceptionCode(e);
							if (e instanceof BaseCodeException) {
								error.serverCode = ((BaseCodeException) e).code;
							}
							error.msg = e.getMessage() + ",切换引擎失败，请重试";
							Msg msg = new Msg();
							msg.msgCode = MsgCode.DATA_LOAD_FAIL;
							msg.obj = error;
							setChanged();
							notifyObservers(msg);
							playerAgent.removeImmediately(IPlayer.StopType.CHANGE_ENGINE);
							return;
						}
					}
					if (null != videoView && null != videoView.getSelf()) {
						playerAgent.setEngine(enIndex);
						playerAgent.removeImmediately(IPlayer.StopType.CHANGE_ENGINE);
						if (setEngineTask != null) {
							videoView.getSelf().removeCallbacks(setEngineTask);
						}
						setEngineTask = new Runnable() {
							@Override
							public void run() {
								LogUtils.d(TAG,
										"[CommonMsgController:" + logTag + "][setEngine(" + enIndex + ")][doPrepareForSetEngine]]");
								if (null != videoView && null != videoView.getPlayerView()) {
									videoView.getPlayerView().removeSurfaceInVisibleListener();
									videoView.resetSurface();
									startPlay2(currentBuilder);
								} else {
									LogUtils.e(TAG, "[CommonMsgController:" + logTag + "][setEngine(" + enIndex
											+ ")][abort change engine action with reasuon: mBaseVideoView is null]]");
								}
							}
						};
						LogUtils.d(TAG, "[CommonMsgController:" + logTag + "][setEngine(" + enIndex
								+ ")][doSendPostWithUIMsg]]");
						videoView.getSelf().post(setEngineTask);

						LogUtils.d(TAG, "[CommonMsgController:" + logTag + "][setEngine(" + enIndex
								+ ")][doSendPostWithUIMsgFinished]]");
					} else {
						LogUtils.e(TAG, "[CommonMsgController:" + logTag + "][setEngine(" + enIndex
								+ ")][do setEngine failed because baseVideoView is null]");
					}
				}
			}).start();
		}
	}

	/**
	 * 获取引擎名数组
	 */
	@Override
	public String[] getEngineNames() {
		// The result may be null; the log counts it as 0.
		String[] names = playerAgent.getEngineNames();
		LogUtils.i(TAG,
				"[CommonMsgController:" + logTag + "][getEngineNames()][size:"
						+ (names == null ? "0" : names.length) + "]");
		return names;
	}

	@Override
	public int getSpeed() {
		return playerAgent.getSpeed();
	}

	/**
	 * 发送额外的暂停dac数据
	 * 
	 * @param pauseDAC
	 */
	@Override
	public void sendPauseAdDAC(int pauseDAC) {
		// Forwards an extra pause-ad DAC value to observers in arg1.
		Msg msg = new Msg();
		msg.msgCode = MsgCode.AD_SEND_PAUSE_AD_DAC;
		msg.arg1 = pauseDAC;
		setChanged();
		notifyObservers(msg);
	}

	/**
	 * May stay null; every call site in this class checks it first.
	 */
	private IPlayerStatusCallback statusCallback;// 外层回调


	/**
	 * Must follow init2, since both publishers are dereferenced; they share the same callback.
	 */
	public void setStatusCallback(IPlayerStatusCallback playerStatusCallback) {
		this.statusCallback = playerStatusCallback;
		LogUtils.d(TAG, "[CommonMsgController][setPlayerStatusCallback]");
		vodController.setCallback(statusCallback);
		adController.setCallback(statusCallback);
	}

	public int getPosition() {
		return playerAgent.getPosition();
	}

	/** markup the init start status of player */
	private void notifyInitStart() {
		// INIT_START resets the views. notifyInitStartWithBean adds arg1 1 and the next program.
		Msg msg = new Msg();
		msg.msgCode = MsgCode.INIT_START;
		setChanged();
		notifyObservers(msg);
	}
	/** markup the init start status of channel player */
	private void notifyInitStartWithBean(SimpleVideoBean nextPro) {
		Msg msg = new Msg();
		msg.msgCode = MsgCode.INIT_START;
		msg.arg1 = 1;
		msg.obj1 = nextPro;
		setChanged();
		notifyObservers(msg);
	}

	private void notifyChangeEngineStart() {
		Msg msg = new Msg();
		msg.msgCode = MsgCode.EVENT_CHANGE_ENG_START;
		setChanged();
		notifyObservers(msg);
	}

	/**
	 * Afterwards, pause and resume do nothing and onStop only notifies, unless an ad is playing,
	 * until startPlay2 sets a builder again.
	 */
	private void resetCurrentBuilder() {
		currentBuilder = null;
		LogUtils.d(TAG, "[CommonMsgController" + logTag + "][resetData][reset currentBuilder = null]");
	}

	/**
	 * Only the two carousel beans are cleared; list and SN data remain.
	 */
	private void resetGlobalData() {
		videoBean.setOTTCarsouChannelListBean(null);
		videoBean.setCarsouProgramListBean(null);
		LogUtils.d(TAG, "[CommonMsgController" + logTag + "][resetGlobalData]");
	}

	/**
	 * @param index
	 *            - 表示用户点击的item position 跳集
	 */
	public void switchEpisode2(int index) {
		// index must be within 0 to size-1. With 5 entries, an index of 5 or -1 is logged and a
		// null entry is passed on.
		LogUtils.d(TAG, "[CommonMsgController:" + logTag + "][switchEpisode][index:" + index + "][run in thread with id:"
				+ Thread.currentThread().getName());
		resetReplay();
		notifyAdDestroy();// 播放新的资源时，销毁激活的广告
		notifyInitStart();// 将view队列重置到start状态
		SimpleVideoBean simpleVideoBean = null;
		if (index >= 0 && index <= videoBean.getListVideoBean().list.size() - 1) {// 越界处理
			simpleVideoBean = videoBean.getListVideoBean().list.get(index);
		} else {
			LogUtils.e(TAG, "[CommonMsgController:" + logTag
					+ "][setDataSource][index is invalid,the simpleVideoBean will be null]");
		}
		QueryResultBean queryResultBean = VideoUtil.getVodWatchTimeAndId(videoBean.getListVideoBean(), simpleVideoBean);
		playVideoViaSimpleVideoBean(queryResultBean.targetBean, queryResultBean);
	}

	/**
	 * 播放指定的视频：url已是builder时直接播放，否则请求构建builder
	 *
	 * @param simpleVideoBean
	 *            - target param
	 */
	private void playVideoViaSimpleVideoBean(@NonNull SimpleVideoBean simpleVideoBean,
											 @Nullable QueryResultBean queryResultBean) {
		// Entries whose url is already a builder play at once, with fresh props under a random
		// stats id, and DATA_BUILDER_SUCCESS is then broadcast to observers. Any other url becomes
		// a builder-by-id request with the saved definition. Either way, currentBuilder is cleared
		// first.
		LogUtils.i(TAG, "[CommonMsgController:" + logTag + "][playVideoViaSimpleVideoBean][index:"
				+ (null == simpleVideoBean ? " null" : simpleVideoBean.url) + "]");
		resetCurrentBuilder();
		if (simpleVideoBean.url instanceof AbstractDataBuilder) {
			notifyLoadingInfo(simpleVideoBean);// 此处为通知外界更改播放源
			VideoUtil.setThirdBuilderInfo(queryResultBean, simpleVideoBean, playParams);
			((AbstractDataBuilder) simpleVideoBean.url).mInfo.currentFt = SettingPreferenceUtils.getftReference();
			String statsId = UUID.randomUUID().toString();
			videoProps = new VideoProps();
			videoProps.setBaseProps(statsId, ((AbstractDataBuilder) simpleVideoBean.url).mInfo.sourceUrl)
					.setCollection(VideoUtil.isCollection(videoBean.getListVideoBean()));
			prepareVideoProps((AbstractDataBuilder) simpleVideoBean.url);
			startPlay2((AbstractDataBuilder) simpleVideoBean.url);
			Msg msg = new Msg();
			msg.msgCode = MsgCode.DATA_BUILDER_SUCCESS;
			msg.obj = simpleVideoBean.url;
			msg.obj4 = videoProps;
			setChanged();
			notifyObservers(msg);
		} else {
			Msg msg = new Msg();
			msg.obj = playParams;
			msg.obj2 = simpleVideoBean;
			msg.obj3 = videoBean;
			msg.msgCode = MsgCode.DATA_GET_EPGBUILDER_BY_ID;
			msg.arg2 = -1;
			msg.obj4 = SettingPreferenceUtils.getftReference();
			setChanged();
			notifyObservers(msg);
		}
	}

	/**
	 * 切换到指定位置的频道
	 * @param currentIndex 频道index
	 */
	public void selectCarouselChannel(int currentIndex) {
		// Sends the channel index with the data, the parameters and the stored scale and
		// definition; an index of -1 is passed through unchanged.
		resetReplay();
		notifyAdDestroy();// 播放新的资源时，销毁激活的广告
		notifyInitStart();// 将view队列重置到start状态
		resetCurrentBuilder();
		Msg msg = new Msg();
		msg.msgCode = MsgCode.DATA_SELECT_CAROUSE_CHANNEL;
		msg.arg1 = currentIndex;
		msg.obj = videoBean;
		msg.obj2 = playParams;
		msg.arg2 = SettingPreferenceUtils.getScaleIndexPreference(null);
		msg.obj4 = SettingPreferenceUtils.getftReference();
		setChanged();
		notifyObservers(msg);
	}

	/**
	 * 智能频道切换频道
	 * @param categoryId
	 * @param channelId
	 */
	public void switchChannel2(int categoryId, int channelId) {
		// The SN path looks the id up in the current category and falls back to index 0. Without
		// loaded SN data, PRE_SELECT_CAROUSE_CHANNEL asks for the channel instead. The OTT path
		// sets the category first; a missing channel then sends index -1 and reports the channel
		// as offline.
		int currentIndex;
		if (DataConfig.sn_carousel_api) {
			if (null != videoBean.getSnCarouselProgramListBean()
					&& null != videoBean.getSnCarouselProgramListBean().getCataLinkCarousels()
					&& videoBean.getSnCarouselProgramListBean().getCataLinkCarousels().size() > 0 ) {
				currentIndex = videoBean.getSnCarouselProgramListBean().getCurrentCategory()
						.getCurrentChannelPositionWithId(channelId);
				selectCarouselChannel(-1 == currentIndex ? 0 : currentIndex);
			} else {// 去加载channel
				Msg msg = new Msg();
				msg.msgCode = MsgCode.PRE_SELECT_CAROUSE_CHANNEL;
				msg.arg1 = channelId;
				setChanged();
				notifyObservers(msg);
				LogUtils.e(TAG,
						"[CommonMsgController][switchChannel][error videoBean is null or snCarouselProgramListBean is null.");
			}
		} else {
			if (!DataConfig.epg_carousel_api && null != videoBean && null != videoBean.getOTTCarsouChannelListBean()) {
				videoBean.getOTTCarsouChannelListBean().getData().setCategory_id(categoryId);
				currentIndex = videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory()
						.getChannelPos(channelId);
				if (currentIndex != -1) {
					selectCarouselChannel(currentIndex);
				}else{
					selectCarouselChannel(-1);
					notifyOfflineChannel(channelId);
					LogUtils.e(TAG, "[CommonMsgController][switchChannel][error categoryId " + categoryId
							+ ", channelId " + channelId + "] ");
				}
			} else {
				LogUtils.e(TAG,
						"[CommonMsgController][switchChannel][error videoBean is null or OTTCarouselChannelListBean is null.");
			}

		}
	}

	/**
	 * API for ottepg channel
	 * @param type
	 * @param channelId
	 * @param stationId
	 * @param channelTitle
	 * @param parameters
	 * @param getCarouseProgramListener
	 * @throws PlayErrorException
	 */
	public void playOttCarouselChannel(final String type, final String channelId, final String stationId,
                                       final String channelTitle, HashMap<String, String> parameters,
                                    final IGetCarouseProgramListener getCarouseProgramListener) throws PlayErrorException {
		// Playback state is reset before the auth check, so a failed check still leaves the
		// earlier builder and ads cleared. The callback marks the parameters as Field_third_c and
		// sends a play request with arg1 0 and the listener in obj8.
		LogUtils.i(TAG, "[CommonMsgController][playOTTCarouseChannel][stationId] " + stationId);
		resetReplay();
		notifyAdDestroy();// 播放新的资源时，销毁激活的广告
		notifyInitStart();// 将view队列重置到start状态
		resetCurrentBuilder();
		if(ThirdProofUtils.getThirdProof().onAuthResult(0)){
			new AccountPlayController(parameters, new PlayParamsCallback() {
				@Override
				public void onPlayParams(HashMap<String, String> params) throws PlayErrorException {
					params.put("FIELD_TYPE", "Field_third_c");
					playParams = ThirdProofUtils.getThirdProof().getPlayParams(params);
					Msg msg = new Msg();
					msg.msgCode = MsgCode.DATA_PLAY_CAROUSE_CHANNEL;
					msg.arg1 = 0;
					msg.arg3 = SettingPreferenceUtils.getEngPreference();
					msg.arg2 = SettingPreferenceUtils.getScaleIndexPreference(null);
					msg.obj1 = type;
					msg.obj2 = channelId;
					msg.obj3 = stationId;
					msg.obj4 = channelTitle;
					msg.obj5 = playParams;
					msg.obj7 = SettingPreferenceUtils.getftReference();
					msg.obj8 = getCarouseProgramListener;
					setChanged();
					notifyObservers(msg);
				}
			}).checkAdControl(parameters);
		}
	}

	/**
	 * 一次性的智能频道节目数据请求
	 * @param type
	 * @param channelId
	 * @param params
	 * @param getCarouseProgramListener 回调
	 */
	public void getOttChannelProgram(final String type, final String channelId, final String stationId, HashMap<String, String> params,
                                     final IGetCarouseProgramListener getCarouseProgramListener) {
		// Unlike playOttCarouselChannel, this does not reset playback, and arg1 1 marks the
		// request as a one-off query. playParams is still replaced.
		LogUtils.i(TAG, "[CommonMsgController][getOTTChannelProgram][stationId] " + stationId);
		playParams = params;
		new AccountPlayController(params, new PlayParamsCallback() {
			@Override
			public void onPlayParams(HashMap<String, String> params) throws PlayErrorException {
				params.put("FIELD_TYPE", "Field_third_c");
				playParams = ThirdProofUtils.getThirdProof().getPlayParams(params);
				ThirdProofUtils.getThirdProof().getPlayParams(playParams);
				Msg msg = new Msg();
				msg.msgCode = MsgCode.DATA_PLAY_CAROUSE_CHANNEL;
				msg.arg1 = 1;
				msg.arg2 = SettingPreferenceUtils.getScaleIndexPreference(null);
				msg.arg3 = SettingPreferenceUtils.getEngPreference();
				msg.obj1 = type;
				msg.obj2 = channelId;
				msg.obj3 = stationId;
				msg.obj5 = playParams;
				msg.obj7 = SettingPreferenceUtils.getftReference();
				msg.obj8 = getCarouseProgramListener;
				setChanged();
				notifyObservers(msg);
			}
		}).checkAdControl(params);
	}


	/**
	 * The listener is kept for DATA_OTT_CAROUSE_CHANNEL_CALLBACK; a later call replaces it.
	 */
	public void getOttCarouselChannel(final String type, final String id, HashMap<String, String> params,
								   final  IGetChannelListListener iGetChannelListListener) {
		LogUtils.i(TAG, "[CommonMsgController][getOTTCarouseChannel]");
		this.channelListener = iGetChannelListListener;
		playParams = params;
		new AccountPlayController(params, new PlayParamsCallback() {
			@Override
			public void onPlayParams(HashMap<String, String> params) throws PlayErrorException {
				params.put("FIELD_TYPE", "Field_third_c");
				playParams = ThirdProofUtils.getThirdProof().getPlayParams(params);
				ThirdProofUtils.getThirdProof().getPlayParams(playParams);
				Msg msg = new Msg();
				msg.msgCode = MsgCode.DATA_GET_CAROUSE_CHANNEL;
				msg.obj1 = playParams;
				msg.obj2 = type;
				msg.obj3 = id;
				setChanged();
				notifyObservers(msg);
			}
		}).checkAdControl(params);
	}

	/**
	 * Besides telling the ad side, this closes the natant view on the main handler when a view is
	 * set.
	 */
	private void notifyAdDestroy() {
		Msg msg = new Msg();
		msg.msgCode = MsgCode.AD_DESTORY;
		setChanged();
		notifyObservers(msg);
		if (videoView != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (videoView != null) {
						videoView.finishNatantAdPlay();
					}
				}
			});
		}
	}


	/**
	 * For EPG builders, the views first hear a finish (arg1 0) before the start (arg1 1) that
	 * carries the player type.
	 */
	private void notifyProgressWork(AbstractDataBuilder builder) {
		if (builder instanceof EpgDataSourceBuilderImpl) {
			Msg msg = new Msg();
			msg.msgCode = MsgCode.VIEW_PROGRESS_WORK_FINISH;
			msg.arg1 = 0;
			setChanged();
			notifyObservers(msg);
		}
		Msg msg = new Msg();
		msg.msgCode = MsgCode.VIEW_PROGRESS_WORK_START;
		msg.arg1 = 1;
		msg.arg2 = playerAgent.playerType;
		setChanged();
		notifyObservers(msg);
	}

	/**
	 * INIT_START is always sent. The listener runs on a new thread and only when parameters exist.
	 */
	private void playNextVideo(final SimpleVideoBean nextVideo) {
		notifyInitStartWithBean(nextVideo);
		if (playParams != null && autoPlayNextListener != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					autoPlayNextListener.onPlayNextVideo(nextVideo);
				}
			}).start();
		}
	}

	private void requestMidAdStrategy(AbstractDataBuilder infoObj) {// 获取Midroll策略
		LogUtils.i(TAG, "[CommonMsgController][requestMidAdStrategy]");
		midrollStrategies = null;
		midrollStrategy = null;
		// Midroll strategy is requested only for EPG lists in PLAY_TYPE 0, users other than type 3
		// or 5, and content outside probation. The list is cleared first.
		if (infoObj instanceof EpgDataSourceBuilderImpl && playParams != null
				&& Integer.parseInt(playParams.get("PLAY_TYPE")) == 0
				&& (!playParams.containsKey("userType")
				|| (!playParams.get("userType").equals("3") && !playParams.get("userType").equals("5")))
				&& epgBuilder.mInfo.endPos != EndPos.PROBATION) {
			Msg msg = new Msg();
			msg.msgCode = MsgCode.AD_REQUEST_MIDSTRATEGY;
			msg.obj1 = infoObj.mInfo.sourceUrl;
			msg.obj2 = playParams;
			setChanged();
			notifyObservers(msg);
		}
	}

	/**
	 * Midroll is re-picked when none is chosen or its point has passed without playing, and natant
	 * when its point has passed. Marquee is re-picked on every update whose position differs from
	 * its time, so an entry that matches the position stays for checkMarqueeTrigger.
	 */
	private void checkStrategyTriggers(long curPosSecond) {
		if (midrollStrategies != null && midrollStrategies.size() > 0
				&& (midrollStrategy == null || (midrollStrategy.time < curPosSecond && !midrollStrategy.isReplay))) {
			scheduleMidrollCheck(); // 播放时间点超过了midroll策略中设置的时间，重新更新midroll策略
		}
		if (natantStrategies != null && natantStrategies.size() > 0
				&& (natantStrategy == null || natantStrategy.time < curPosSecond)) {
			natantStrategy = StrategyUtil.getCurrentNatantStrategy(natantStrategies, curPosSecond);
		}
		if(marqueeStrategies != null && marqueeStrategies.size() >0  && (marqueeStrategy == null || marqueeStrategy.time != curPosSecond)){
			marqueeStrategy = StrategyUtil.getCurrentMarqueeStrategy(marqueeStrategies, curPosSecond);
		}
	}

	/**
	 * Runs on the main handler with the latest playPosition. An ad is requested only when the
	 * picked entry's time differs from the current one or either entry is null. For example, a
	 * current time of 300 and a pick at 600 replace the entry and send one request, while equal
	 * times send nothing and a null pick sends nothing.
	 */
	private void scheduleMidrollCheck() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				MidrollStrategyInfo currentStrategy = StrategyUtil.getMidrollCurrentStrategy(midrollStrategies,
						playPosition);
				if (midrollStrategy == null || currentStrategy == null
						|| midrollStrategy.time != currentStrategy.time) {
					midrollStrategy = currentStrategy;
					requestMidrollAd(midrollStrategy);
				}
			}
		});
	}

	/*
	对已有的广告策略时间进行调整，使其时间不产生冲突
	 */
	public void adjustNatantTimes(){
		// A natant time equal to a midroll's, or within the 30 units before it, moves to 10 after
		// it. For a midroll at 600, both 580 and 600 become 610, while 570 stays. The inner loop
		// continues, so with midrolls 600 then 630, 580 moves to 610 and then to 640.
		if(natantStrategies != null && midrollStrategies != null) {
			for (NatantStrategyInfo natantStrategy : natantStrategies) {
				for (MidrollStrategyInfo adStrategyInfo : midrollStrategies) {
					if (natantStrategy != null && adStrategyInfo != null && natantStrategy.time <= adStrategyInfo.time && natantStrategy.time > adStrategyInfo.time - 30) {
						natantStrategy.time = adStrategyInfo.time + 10;
					}
				}
			}
		}
	}

	/**
	 * Same shifting for marquee times; for example, 590 before a midroll at 600 becomes 610.
	 */
	public void adjustMarqueeTimes(){
		if(marqueeStrategies != null && midrollStrategies != null) {
			for (MarqueeStrategyInfo marqueeStrategy : marqueeStrategies) {
				for (MidrollStrategyInfo adStrategyInfo : midrollStrategies) {
					if (marqueeStrategy != null && adStrategyInfo != null && marqueeStrategy.time <= adStrategyInfo.time && marqueeStrategy.time > adStrategyInfo.time - 30) {
						marqueeStrategy.time = adStrategyInfo.time + 10;
					}
				}
			}
		}
	}

	/**
	 * At the exact midroll point, the content start is set just past it. The tip follows a window:
	 * for a midroll at 300, positions 291 to 299 show it once, while 289 or lower, 301 or higher,
	 * or a replayed entry dismiss it. Positions 290 and 300 leave it unchanged.
	 */
	private void checkMidrollTrigger(long curPosSecond) {
		if (midrollStrategy != null && midrollStrategy.time == curPosSecond && !midrollStrategy.isReplay
				&& null != currentBuilder && null != currentBuilder.mInfo) {// 当前时间播放的时间点正好等于midroll广告策略时间点
			epgBuilder.mInfo.startPos = StartPos.USER_SPECIFY.setValue((int) (curPosSecond + 1));// 广告后从策略时间点之后继续播放
			Msg msg = new Msg();
			msg.msgCode = MsgCode.AD_MIDSTRATEGY_START;
			setChanged();
			notifyObservers(msg);
		}
		if (midrollStrategy != null && !midrollStrategy.isReplay && midrollStrategy.time < curPosSecond + 10
				&& midrollStrategy.time > curPosSecond && !midrollTipShown) {
			// 当midrollStrategy没被播放过，midrollStrategy的时间小于当前时间加10秒，midroll大于当前播放，并且还没有show过提示

			midrollTipShown = true;
			Msg msg = new Msg();
			msg.msgCode = MsgCode.AD_PREPARE_MID_AD;
			setChanged();
			notifyObservers(msg);
		} else if (midrollStrategy == null || (midrollStrategy != null && (curPosSecond > midrollStrategy.time
				|| curPosSecond < midrollStrategy.time - 10 || midrollStrategy.isReplay))) {
			if (midrollTipShown) {
				midrollTipShown = false;
				Msg msg = new Msg();
				msg.msgCode = MsgCode.AD_DISS_MID_AD_TIP;
				setChanged();
				notifyObservers(msg);
			}
		}
	}

	/**
	 * Fires only on an exact position match; arg1 is the entry's index in the list.
	 */
	private void checkNatantTrigger(long curPos) {
		if (natantStrategy == null || natantStrategy.time != curPos) {
			return;
		}
		int natantIndex = natantStrategies.indexOf(natantStrategy);
		Msg msg = new Msg();
		msg.msgCode = MsgCode.AD_NATANTSTRATEGY_START;
		msg.arg1 = natantIndex;
		setChanged();
		notifyObservers(msg);
	}

	/**
	 * Also requires StrategyUtil to accept the entry's resource.
	 */
	private void checkMarqueeTrigger(long curPos) {
		if(marqueeStrategy == null || marqueeStrategy.time != curPos || !StrategyUtil.isCorrectMarqueeResource(marqueeStrategy)){
			return;
		}
		int marqueeIndex = marqueeStrategies.indexOf(marqueeStrategy);
		Msg msg = new Msg();
		msg.msgCode = MsgCode.AD_MARQUEE_STRATEGY_START;
		msg.arg1 = marqueeIndex;
		setChanged();
		notifyObservers(msg);
	}


	//监听智能频道下一个节目的开始时间，到时切换
	public class LiveWatchThread extends Thread {
		/**
		 * Polls every 5 seconds while running and while the shared media info's status is 4, 5 or
		 * 7, so it ends by itself when the player leaves those statuses. It switches once
		 * carouselSwitchTime is reached, or when the next live program is on air and no switch
		 * time was set (still Long.MAX_VALUE). The switch is posted to the main handler and the
		 * field cleared, so scheduleLiveNext can start a new watcher.
		 */
		private MediaPlayInfo mediaInfo;
		public boolean running = true;

		public LiveWatchThread(MediaPlayInfo playInfo) {
			this.mediaInfo = playInfo;
		}

		@Override
		public void run() {
			while (mediaInfo != null && running
					&& (mediaInfo.status == 5
							|| mediaInfo.status == 7
							|| mediaInfo.status == 4)) {
				long currentTime = System.currentTimeMillis();
				if (carouselSwitchTime <= currentTime || (nextBeginTime <= currentTime && nextEndTime > currentTime
						&& Long.MAX_VALUE == carouselSwitchTime)) {// 下一个节目已经开播了，直接切换下一个节目
					handler.post(new Runnable() {
						@Override
						public void run() {
							changeToNext();
						}
					});
					liveWatchThread = null;// 切换之后线程结束
					break;
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Long.MAX_VALUE and -1 are the unset values written at the start of scheduleLiveNext.
	 */
	private long nextBeginTime;// 当前频道下一个节目/直播节目的播放开始时间
	private long nextEndTime;// 当前频道下一个节目/直播节目的播放结束时间
	private LiveWatchThread liveWatchThread;

	/**
	 * Called on each PLAYER_FSM_PREPARED and acts only for PLAY_TYPE 1; it stops the previous
	 * watcher and resets the times. Each API marks live-timed programs differently: SN uses
	 * videoType 4 or backup status 1, EPG uses videoType 1, and OTT uses videoType 2. SN times are
	 * parsed as plain millisecond numbers, and the others through TimeUtil.
	 */
	private void scheduleLiveNext() {
		LogUtils.i(TAG, "[CommonMsgController][carsouseLiveNext]");
		if (liveWatchThread != null) {
			liveWatchThread.running = false;
			liveWatchThread = null;
		}
		if (playParams == null || Integer.parseInt(playParams.get("PLAY_TYPE")) != 1
				|| currentBuilder == null || currentBuilder.mInfo == null) {
			return;
		}
		nextBeginTime = Long.MAX_VALUE;
		nextEndTime = -1;
		carouselSwitchTime = Long.MAX_VALUE;
		String nextLiveBegintime = null, nextLiveEndTime = null, liveBegintime = null;
		SimpleVideoBean nextProgram;
		if (DataConfig.sn_carousel_api) {
			if (null == videoBean || null == videoBean.getSnCarouselProgramListBean()
					|| null == videoBean.getSnCarouselProgramListBean().getCurrentCategory()) {
				LogUtils.i(TAG, "[CommonMsgController][carsouseLiveNext][video or Category is null]");
				return;
			}
			SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean channel = videoBean
					.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel();
			if (null == channel) {
				LogUtils.i(TAG, "[CommonMsgController][carsouseLiveNext][CurrentChannel is null]");
				return;
			}
			nextProgram = channel.getNextProgram();
			if (null == nextProgram) {
				LogUtils.i(TAG, "[CommonMsgController][carsouseLiveNext][NextProgram is null]");
				return;
			}
			if (4 == nextProgram.videoType
					|| 1 == channel.getBackupStatus()) {
				nextLiveBegintime = nextProgram.beginTime;
				nextLiveEndTime = nextProgram.endTime;
			}
			if (currentBuilder.mInfo.videoBean.videoType == 4) {
				if (null != channel.getCurrentProgram()) {
					liveBegintime = channel.getNextProgram().beginTime;
				}
				if (TextUtils.isEmpty(liveBegintime)) {
					liveBegintime = channel.getNextProgram().beginTime;
				}
			}
			if (null == nextLiveBegintime && null == liveBegintime) {
				return;
			}
		} else if (DataConfig.epg_carousel_api && isLoopDataValid(videoBean)) {
			nextProgram = videoBean.getCarsouProgramListBean().getCurrentChannel().getNextProgram();
			if (nextProgram.videoType == 1) {
				nextLiveBegintime = nextProgram.beginTime;
				nextLiveEndTime = nextProgram.endTime;
			}
			if (currentBuilder != null && currentBuilder.mInfo != null && currentBuilder.mInfo.videoBean != null
					&& currentBuilder.mInfo.videoBean.videoType == 1) {
				liveBegintime = videoBean.getCarsouProgramListBean().getCurrentChannel().getCurrentProgram().endTime;
				if (TextUtils.isEmpty(liveBegintime)) {
					liveBegintime = videoBean.getCarsouProgramListBean().getCurrentChannel().getNextProgram().beginTime;
				}
			}
		} else {
			nextProgram = null;
			if (null != playParams && playParams.containsKey("FIELD_TYPE")
					&& playParams.get("FIELD_TYPE").equals("Field_third_c") && null != carouselProgramList
					&& null != carouselProgramList.getData()) {
				nextProgram = carouselProgramList.getData().getNextProgram();
				if (currentBuilder.mInfo.videoBean.videoType == 2) {
					liveBegintime = carouselProgramList.getData().getCurrentProgram().endTime;
				}
			} else {
				if (isOttLoopDataValid(videoBean)
						&& null != videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory()
						.getCurrentChannel()) {
					nextProgram = videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory()
							.getCurrentChannel().getNextProgram();
					if (currentBuilder.mInfo.videoBean.videoType == 2) {
						liveBegintime = videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory()
								.getCurrentChannel().getCurrentProgram().endTime;
						if (TextUtils.isEmpty(liveBegintime)) {
							liveBegintime = videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory()
									.getCurrentChannel().getNextProgram().beginTime;
						}
					}
				}
			}

			if (null != nextProgram && nextProgram.videoType == 2) {
				nextLiveBegintime = nextProgram.beginTime;
				nextLiveEndTime = nextProgram.endTime;
			}
		}
		long currentTime = System.currentTimeMillis();
		if (!TextUtils.isEmpty(nextLiveBegintime)) {
			try {
				if (DataConfig.sn_carousel_api) {
					nextBeginTime = Long.parseLong(nextLiveBegintime);
				} else {
					nextBeginTime = TimeUtil.getTimeStamp(nextLiveBegintime);
				}
			} catch (ParseException e) {
				nextBeginTime = Long.MAX_VALUE;
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(nextLiveEndTime)) {
			try {
				if (DataConfig.sn_carousel_api) {
					nextEndTime = Long.parseLong(nextLiveEndTime);
				} else {
					nextEndTime = TimeUtil.getTimeStamp(nextLiveEndTime);
				}
			} catch (ParseException e) {
				nextEndTime = 0;
				e.printStackTrace();
			}
		}
		// With now at 1000, a next live start of 900 and an end of 1200, the switch happens at
		// once; with an end of 950, or no end (still -1), nothing happens. A start after now waits
		// for liveBegintime: a future switch time starts a watcher, and a past one switches at
		// once.
		if (nextBeginTime <= currentTime) {// 下一个节目已经开播了
			if (nextEndTime >= currentTime) {// 直播未结束，立即切换
				changeToNext();
			}
		} else {// 等待下一个节目开播才切换
			if (!TextUtils.isEmpty(liveBegintime)) {
				try {
					if (DataConfig.sn_carousel_api) {
						carouselSwitchTime = Long.parseLong(liveBegintime);
					} else {
						carouselSwitchTime = TimeUtil.getTimeStamp(liveBegintime);
					}
				} catch (ParseException e) {
					carouselSwitchTime = Long.MAX_VALUE;
					e.printStackTrace();
				}
			}
			if (carouselSwitchTime > currentTime) {// 切换时间没到，继续监听
				if (null == liveWatchThread && null != currentBuilder && null != currentBuilder.mInfo) {
					liveWatchThread = new LiveWatchThread(currentBuilder.mInfo);
					liveWatchThread.start();
				}
			} else {
				changeToNext();
			}
		}
	}

	/**
	 * Set by requestRefresh, sent with the next EPG request, and cleared at the end of
	 * setDataSource2.
	 */
	private boolean refreshRequested;

	public void requestRefresh() {
		this.refreshRequested = true;
	}

	/**
	 * Asks observers to return to the carousel only when requestEpgData saw PLAY_CHANGE_TYPE 0.
	 */
	private void carouselAutoResume() {
		LogUtils.i(TAG, "[CommonMsgController][carouselAutoResume] needBackToCarousel = " + needBackToCarousel);
		if (needBackToCarousel) {// for carouse ad
			Msg msg = new Msg();
			msg.msgCode = MsgCode.EVENT_CAROUSEL_AUTO_RESUME;
			msg.obj = playParams;
			setChanged();
			notifyObservers(msg);
		}
	}

	/**
	 * True only for a non-empty EPG carousel list.
	 */
	private boolean isLoopDataValid(VideoBean videoBean) {
		boolean result = videoBean != null && videoBean.getCarsouProgramListBean() != null
				&& videoBean.getCarsouProgramListBean().getData().size() > 0;
		LogUtils.i(TAG, "[CommonMsgController][isLoopDataValid] = " + result);
		return result;
	}

	/**
	 * True only for non-empty OTT data whose current category has a channel list.
	 */
	private boolean isOttLoopDataValid(VideoBean videoBean) {
		boolean result = videoBean != null && videoBean.getOTTCarsouChannelListBean() != null
				&& videoBean.getOTTCarsouChannelListBean().getData() != null
				&& videoBean.getOTTCarsouChannelListBean().getData().getList().size() > 0
				&& videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getList_channel() != null;
		LogUtils.i(TAG, "[CommonMsgController][isOttLoopDataValid] = " + result);
		return result;
	}

	/**
	 * Sends a music pause-command broadcast and, when music is still active, requests audio focus
	 * with no listener. A SecurityException is only logged, and a cleared context skips
	 * everything.
	 */
	private void sendPauseBroadcast() {
		if (contextRef.get() != null) {
			LogUtils.i(TAG, "[CommonMsgController][sendPauseBroadcast][send pause broadcast action]");
			Intent intent = new Intent("com.android.music.musicservicecommand");
			intent.putExtra("command", "pause");
			try{
				contextRef.get().sendBroadcast(intent);
				AudioManager mAudioManager = (AudioManager) contextRef.get().getApplicationContext()
						.getSystemService(Context.AUDIO_SERVICE);
				if (mAudioManager.isMusicActive()) {
					mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
							AudioManager.AUDIOFOCUS_GAIN);
				}
			}catch (SecurityException e){
				LogUtils.i(TAG, "[CommonMsgController][sendPauseBroadcast][send pause broadcast with SecurityException]");
			}
		}
	}

	private void startQos() {
		// QoS starts with the current props, right after the preroll and midroll requests.
		Msg msg = new Msg();
		msg.msgCode = MsgCode.QOS_START;
		msg.obj4 = videoProps;
		setChanged();
		notifyObservers(msg);
	}

	public void setAutoPlayNextListener2(IAutoPlayNextListener autoPlayNextListener) {
		this.autoPlayNextListener = autoPlayNextListener;
	}

	private IAutoPlayNextListener autoPlayNextListener;

	/**
	 * Lets the current midroll entry fire again for a new source; the entry itself is not cleared
	 * here.
	 */
	private void resetReplay() {
		if (midrollStrategy != null){
			midrollStrategy.isReplay = false;
		}
	}

	/**
	 * Applied to content at the next startPlay2. SN single-program sources override it in
	 * DATA_BUILDER_SUCCESS.
	 */
	public void setLooping2(boolean looping) {
		this.looping= looping;
		LogUtils.d(TAG,"[CommonMsgController][setLooping()"+looping+"]");
	}
	public boolean isLooping2(){
		LogUtils.d(TAG,"[CommonMsgController][isLooping()"+looping+"]");
		return looping;
	}

	private boolean looping;
	/**
	 * Cleared by PLAYER_FSM_STARTED or AD_PLAYER_FSM_STARTED; while it is true, resume replays the
	 * current builder.
	 */
	private boolean initialPlay = true;// 是否处于初次播放阶段

	// 设置播放速度
	public boolean setPlaybackSpeed(float playbackSpeed){
		// Pitch stays at 1.0. The agent exists after init2, so false is only returned before it.
		if (playerAgent != null){
			playerAgent.setPlaybackParameters(playbackSpeed,1.0F);
			return true;
		}else{
			LogUtils.e(TAG,"[CommonMsgController][setPlaybackParameters() with speed fail because agent=null");
			return false;
		}
	}

}
