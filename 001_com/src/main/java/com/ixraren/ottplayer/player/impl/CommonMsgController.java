/*
 * Central message hub of a video player. It extends Observable and implements IObserver, so the
 * modules it wires together (EPG data manager, ad control manager, statistics messengers and the
 * page's observers) send it Msg objects through update/handleMsg, and it answers by broadcasting
 * new Msg requests with notifyObservers. A normal play request runs setDataSource2 →
 * VipCheckHelper → DATA_VIDEO_BEAN_GET → DATA_VIDEOBAEN_SUCCESS → DATA_GET_EPGBUILDER_BY_ID →
 * DATA_BUILDER_SUCCESS, then either a preroll ad request or applyDataBuilder, which hands the
 * builder to PlayerAgentImp together with the ad or the VOD status publisher. Messages that touch
 * the view are posted to mainHandler, and other module messages are handled on a private control
 * HandlerThread. init2 must run before any other call, because it creates the control thread, the
 * agent and both publishers; for carousel playback a CarouselWatchThread polls program end times
 * and calls changeToNext.
 */
package com.ixraren.ottplayer.player.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixraren.ottplayer.account.VipCheckHelper;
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
import com.ixraren.ottplayer.player.status.AdStatusPublisher;
import com.ixraren.ottplayer.player.status.VideoStatusPublisher;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;
import com.ixraren.protocols.databean.AdStatisticsFields;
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
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.exception.PlayErrorException;
import com.ixraren.protocols.iplayer.IAdBootListener;
import com.ixraren.protocols.iplayer.IPlayer;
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
 * 标准播放的Controller.
 * 1.消息收发中枢。模块间通过本类中转
 */
public class CommonMsgController extends Observable implements IVideoPresenter, IObserver {
    public static final String PLAYER_TAG = "PLAYER--";
    /**
     * Identity string made from this object's hash code; it is added to log lines and passed to
     * the PlayerAgentImp constructor, so output from two controllers living at the same time can
     * be told apart.
     */
    final String instanceTag = "" + this.hashCode();

    /**
     * Created once in init2 and reused on later init2 calls; every play, pause, seek, engine and
     * definition command in this class is delegated to it.
     */
    PlayerAgentImp playerAgent;
    private ThirdObserManager thirdObserManager;
    private EpgDataManager epgDataManager;
    /**
     * Status publisher used as the player callback when the builder has viewType 3 (the
     * ad/carousel route in applyDataBuilder); getAdPlayStatus reads its status field and returns
     * -1 while it is null, i.e. before init2.
     */
    private AdStatusPublisher carouselPlayer;
    /**
     * Status publisher used as the player callback for every builder whose viewType is not 3; it
     * receives playParams and videoProps in applyDataBuilder and is released in onDestroy.
     */
    private VideoStatusPublisher vodPlayer;

    /*需要handler通信，加弱引用避免泄露*/
    public WeakHandler mainHandler;
    /**
     * Held weakly so the controller does not keep a page context alive; sendPauseBroadcast checks
     * get() before each use.
     */
    private WeakReference<Context> contextRef;
    /**
     * Set only when an AD_PLEASE_PLAY_VIDEO_AD message carries a Handler in obj3, and cleared when
     * it does not; applyDataBuilder passes its target (or null) to the ad publisher on the
     * viewType 3 route.
     */
    private WeakReference<Handler> handlerRef;
    /*播放器控制区域。模块收到页面的各种控制命令，本地处理并通知页面更新*/
    IBaseVideoView videoView;
    /**
     * When set, notifyPlayInfo, notifyCarouselPlayInfo, notifyOfflineChannel and
     * notifyListDataReady call it on a new thread each time, so a slow listener never blocks the
     * control or main thread.
     */
    public IPlayInfoChangeListener playInfoListener;
    /**
     * Consulted only in requestProEpgAd: if it says the current source URL should skip ads, the
     * EPG builder is played directly without a preroll request.
     */
    public IAdControlListener adControlListener;
    /**
     * Passed into the VOD status publisher in init2; each call forwards to videoView and is
     * skipped while no view is set, so the publisher may call it before setVideoView.
     */
    private IControlProgress progressControl = new IControlProgress() {
        @Override
        public void startProgress() {
            LogUtils.d(PLAYER_TAG, "[CommonMsgController][startProgress]");
            if (videoView != null) videoView.startProgress();
        }

        @Override
        public void stopProgress() {
            if (videoView != null) videoView.stopProgress();
        }

        @Override
        public void refreshSetting(int type, Object val) {
            if (videoView != null) {
                videoView.refreshSetting(type, val);
            }
        }
    };

    // 页面点击时携带的播放参数
    HashMap<String, String> playParams;
    // 页面点击时携带的单条视频信息
    VideoBean videoBean = new VideoBean();
    long lastPosition = 0;
    // 页面点击时携带的自有参数
    VideoProps videoProps;
    // 存储当前 epg 的 builder
    volatile AbstractDataBuilder epgBuilder;
    // 存储当前 全局播放数据设置的 builder
    volatile AbstractDataBuilder currentBuilder;
    /**
     * playParams, videoBean, videoProps, epgBuilder and currentBuilder above are the shared play
     * state: epgBuilder holds the last EPG builder from DATA_BUILDER_SUCCESS while the preroll
     * decision is pending, and currentBuilder is the builder last given to the player (set in
     * applyDataBuilder, cleared by resetData); the builders are volatile because the control
     * thread, the main handler and the watcher thread all read them.
     */
    volatile AbstractDataBuilder pendingBuilder;

    private OTTCarouselProgramListBean ottProgramList;
    private IGetChannelListListener channelListListener;

    /**
     * Sorted midroll ad points from AD_MIDSTRATEGY_SUCCESS; requestMidAdStrategy sets it to null
     * before each new request.
     */
    ArrayList<MidrollStrategyInfo> midrollStrategies;
    /**
     * Midroll entry under evaluation; its isReplay flag stops the same break from firing again and
     * is cleared by resetMidrollReplay whenever a new program starts.
     */
    MidrollStrategyInfo currentMidroll;
    /**
     * Natant (floating) ad points; set to null on each new EPG builder, so the PLAYER_FSM_PREPARED
     * handler knows it must request them again.
     */
    private ArrayList<NatantStrategyInfo> natantStrategies;
    private NatantStrategyInfo currentNatant;
    /**
     * Marquee ad points, handled like the natant list; both lists are shifted away from midroll
     * points by alignNatantWithMidroll / alignMarqueeWithMidroll.
     */
    private ArrayList<MarqueeStrategyInfo> marqueeStrategies;
    private MarqueeStrategyInfo currentMarquee;

    /**
     * Informed through startNewProgram, on a new thread, of the next program or of null when
     * playback ends.
     */
    IAutoPlayNextListener autoPlayNextListener;
    /**
     * Copied into mInfo.loopMode of every non-ad builder in applyDataBuilder, so a change through
     * setLooping2 only takes effect for the next builder applied.
     */
    private boolean looping;

    /**
     * Started in initControlThread; handleMsg posts every message code it does not handle itself
     * to controlHandler, so data and ad bookkeeping run off the caller's thread; onDestroy quits
     * its looper.
     */
    private HandlerThread controlThread;
    private Handler controlHandler;
    /**
     * True while a non-pause image ad is shown; pause, resume, onStop and restartPlay then send ad
     * messages instead of driving the video player. Cleared by AD_PLEASE_PLAY_VIDEO_AD,
     * PLAYER_FSM_STARTED and onDestroy.
     */
    private boolean adPlaying;
    /**
     * Last runnable queued by scheduleRefresh; onStop removes it from mainHandler so no refresh
     * fires after the page stops.
     */
    private Runnable refreshTask;
    private QoSModuleMessenger qosMessenger = new QoSModuleMessenger();
    private BipModuleMessenger bipMessenger = new BipModuleMessenger();
    private ErrorLogModuleMessenger errorLogMessenger = new ErrorLogModuleMessenger();
    private PlayModuleMessenger playMessenger = new PlayModuleMessenger();


    Runnable idleTask;
    /**
     * Sleep between two checks of CarouselWatchThread, in milliseconds, so a program switch
     * happens at most about five seconds late.
     */
    private static final int CHECK_INTERVAL_MS = 5000;
    /**
     * Delay of scheduleRefresh: 300000 ms is five minutes between carouselAutoResume attempts.
     */
    private static final int REFRESH_INTERVAL_MS = 300000;
    /**
     * Numeric ad position parsed from the position string of AD_PLEASE_PLAY_VIDEO_AD;
     * applyDataBuilder copies it into the ad publisher's sequence and it is reported to
     * onAdStarted.
     */
    private int adPositionType;

    /**
     * Makes AD_PREPARE_MID_AD and AD_DISS_MID_AD_TIP alternate in checkMidrollTrigger, so the tip
     * is announced once and dismissed once per approach to a midroll.
     */
    private boolean midAdTipShown = false;
    /**
     * Stays true until the player or ad player reports started; while it is true, resume
     * re-applies currentBuilder before resuming, because nothing has been prepared yet.
     */
    private boolean needPrepareOnResume = true;
    /**
     * Set when requestProEpgAd sends a preroll request and cleared once the main player reports
     * prepared or started.
     */
    boolean prerollPending = true;
    /**
     * Sent as obj2 of the DATA_VIDEO_BEAN_GET request; markReload sets it and setDataSource2
     * clears it at its end, so one reload request affects only the next data request.
     */
    private boolean needReload;

    /**
     * Entry point for every module this controller observes; data is cast to Msg, so any other
     * payload type ends in a ClassCastException.
     */
    @Override
    public void update(Observable observable, Object data) {
        handleMsg(observable, (Msg) data);
    }

    /**
     * Returns the live map, not a copy; setDataSource2 and changeToNext remove keys from this same
     * object.
     */
    public HashMap<String, String> getPlayParams() {
        return this.playParams;
    }

    /**
     * Reads the status of the builder currently handed to the player; returns -1 when no builder
     * or play info exists and also when reading it throws.
     */
    public int getCurrentStatus() {
        try {
            if (this.currentBuilder != null && this.currentBuilder.mInfo != null)
                return this.currentBuilder.mInfo.status;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return -1;
    }

    public int getAdPlayStatus() {
        return carouselPlayer != null ? carouselPlayer.status : -1;
    }

    /**
     * The view may be set before or after init2; every use of videoView in this class checks for
     * null first.
     */
    public void setVideoView(IBaseVideoView video) {
        this.videoView = video;
    }

    /**
     * Wiring order matters: initControlThread registers observers and starts the control thread
     * first, then the process-wide DataConfig/UrlConfig switches are reset, then the agent and
     * both publishers are created once, and finally the player type and player are given to the
     * agent. Always returns true.
     */
    public boolean init2(Context context,
                         int playerType,
                         IPlayer player,
                         IStandardBaseViewWrapper base,
                         ThirdObserManager observM) {
        LogUtils.d(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][init]]");
        initControlThread(base);
        this.contextRef = new WeakReference<>(context);
        this.mainHandler = new WeakHandler<CommonMsgController>("");
        // These are static switches shared by every controller in the process, so calling init2
        // resets the carousel API choices for all instances.
        UrlConfig.simple_detail = true;
        DataConfig.epg_carousel_api = false;
        DataConfig.detail_api_epg = false;

        if (playerAgent == null) this.playerAgent = new PlayerAgentImp(instanceTag);

        if (carouselPlayer == null) {
            // The ad publisher gets this controller's observer list so its status messages reach
            // the same modules, and addObserver(this) routes them back through update; handlerRef
            // is normally still null on the first init2, so applyDataBuilder sets the handler
            // again later.
            this.carouselPlayer = new AdStatusPublisher(this.getObservers(), this.playerAgent, this.handlerRef != null ? this.handlerRef.get() : null);
            this.carouselPlayer.addObserverList(this.getObservers());
            this.carouselPlayer.addObserver(this);
        }
        if (this.vodPlayer == null) {
            // The VOD publisher reports to the same observer list and drives the page's progress
            // bar through progressControl.
            this.vodPlayer = new VideoStatusPublisher(this.getObservers(), this.playerAgent, this.progressControl);
            this.vodPlayer.addObserver(this);
        }
        playerAgent.playerType = playerType;
        playerAgent.setPlayer(player);
        return true;
    }

    /**
     * Observers must be registered before the control thread exists, because messages from modules
     * may arrive as soon as they are wired; each call starts a fresh HandlerThread whose looper
     * backs controlHandler.
     */
    public void initControlThread(IStandardBaseViewWrapper base) {
        this.registerObservers(base);
        this.controlThread = new HandlerThread("controlUpdateThread");
        this.controlThread.start();
        this.controlHandler = new WeakHandler<CommonMsgController>(controlThread.getLooper(), "");
    }


    /**
     * Builds a runnable that, while currentBuilder has status 4, 5 or 7, asks for a carousel
     * auto-resume and re-schedules itself; once the status leaves those values the chain stops,
     * since nothing re-posts it.
     */
    private void scheduleRefresh() {
        this.refreshTask = new Runnable() {
            @Override
            public void run() {
                if (currentBuilder != null
                        && currentBuilder.mInfo != null
                        && (currentBuilder.mInfo.status == 5 || currentBuilder.mInfo.status == 7 || currentBuilder.mInfo.status == 4)) {
                    carouselAutoResume();
                    scheduleRefresh();
                }
            }
        };
        // The delay is REFRESH_INTERVAL_MS, so the first check runs five minutes after scheduling.
        this.mainHandler.postDelayed(this.refreshTask, (long) REFRESH_INTERVAL_MS);
    }

    /**
     * Builds the observer graph: this controller notifies the page, the statistics messengers, the
     * EPG data manager and the ad control manager; those two managers notify the page, this
     * controller and the statistics messengers. A reply from a manager therefore reaches the page
     * directly as well as through this controller.
     */
    private void registerObservers(IStandardBaseViewWrapper base) {
        // Clearing first keeps repeated init2 calls from registering the same observers twice.
        this.clearObserver();

        this.qosMessenger.init();
        this.bipMessenger.init();
        this.playMessenger.init();
        if (base != null) {
            this.addObserver(base.getObservers());
            // The page's own observer list also gets the play statistics messenger, so page-side
            // events are counted as well.
            base.addObservers(this.playMessenger);
        }
        // Error-log and play statistics are attached only when their DataConfig switches are on at
        // registration time; switching them on later has no effect on this controller.
        if (DataConfig.errorStatistics) {
            this.addObserver(this.errorLogMessenger);
        }
        if (DataConfig.suNStatistics) {
            this.addObserver(this.playMessenger);
        }
        this.addObserver(this.qosMessenger);

        if (this.epgDataManager == null) this.epgDataManager = new EpgDataManager();
        if (this.thirdObserManager == null) {
            this.thirdObserManager = new AdControlManager();
        }
        this.addObserver(this.epgDataManager);
        this.addObserver(this.thirdObserManager);

        if (base != null) {
            this.epgDataManager.addObserver(base.getObservers());
            this.thirdObserManager.addObserver(base.getObservers());
        }

        // The controller observes both managers, which is how their DATA_* and AD_* replies arrive
        // at update/handleMsg.
        this.thirdObserManager.addObserver(this);
        this.epgDataManager.addObserver(this);

        this.epgDataManager.addObserver(this.qosMessenger);
        if (DataConfig.suNStatistics) {
            this.epgDataManager.addObserver(this.playMessenger);
            this.thirdObserManager.addObserver(this.playMessenger);
        }
        if (DataConfig.errorStatistics) {
            this.epgDataManager.addObserver(this.errorLogMessenger);
            this.thirdObserManager.addObserver(this.errorLogMessenger);
        }
    }


    /**
     * 视频播放触发，拼装构造确认
     */
    public void setDataSource2(HashMap<String, String> map) throws PlayErrorException {
        // Starts a full play request: auth check, tear-down of the previous program, reset of play
        // state, then an EPG data request issued only after VipCheckHelper reports success; the
        // resulting data and builder arrive later as messages.
        LogUtils.d(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][setDataSource(HashMap<String, String> map)]");
        // A failed auth returns before any reset, so the previous program and its state stay
        // untouched.
        if (!ThirdProofUtils.getThirdProof().onAuthResult(1)) {
            LogUtils.e(PLAYER_TAG, "control sdk auth failed");
            return;
        }

        // The midroll replay flag and any running ad are cleared before the new data is requested,
        // so no ad of the old program survives into the new one.
        resetMidrollReplay();
        notifyAdDestroy();
        LogUtils.i(PLAYER_TAG, "[CommonMsgController:" + this.instanceTag + "][setDataSource][with map:" + map.toString() + "]");

        notifyInitStart();

        // Dropping the carousel lists and currentBuilder keeps changeToNext and the carousel
        // timing code from acting on the previous program's data.
        resetGlobalData();
        resetData();
        // playParams becomes the caller's own map, so removing seekTime also removes it from the
        // map the caller still holds.
        this.playParams = map;
        playParams.remove("seekTime");
        // Only onSuccess continues; onFailed and onCheckStart do nothing, so a failed check leaves
        // playback reset with no data request and no status callback.
        new VipCheckHelper(map, new VipCheckHelper.OnVipCheckListener() {
            @Override
            public void onCheckStart() {

            }

            @Override
            public void onSuccess() {
                requestEpgData(playParams);
            }

            @Override
            public void onFailed(Exception e) {
            }
        })
                .check(map);
        // Cleared after check() returns, so the reload flag reaches the data request only if
        // onSuccess has already run by then.
        needReload = false;
    }

    /**
     * Sends DATA_VIDEO_BEAN_GET with the play parameters and the reload flag; the data manager
     * answers with DATA_VIDEOBAEN_SUCCESS or DATA_LOAD_FAIL.
     */
    private void requestEpgData(HashMap<String, String> params) {

        // Only a PLAY_CHANGE_TYPE of 0 sets needBackToCarousel, and nothing in this class sets it
        // back to false, so later carouselAutoResume calls keep firing on this controller; a
        // non-numeric value throws NumberFormatException.
        if (params.containsKey("PLAY_CHANGE_TYPE") && Integer.valueOf(params.get("PLAY_CHANGE_TYPE")) == 0) {
            this.needBackToCarousel = true;
        }

        LogUtils.i(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][getEpgData][needBackToCarousel:" + needBackToCarousel + "]");

        Msg msg = new Msg();
        msg.msgCode = (MsgCode.DATA_VIDEO_BEAN_GET);
        msg.obj = params;
        msg.obj2 = needReload;

        setChanged();
        notifyObservers(msg);
    }

    /**
     * Asks the data module for a live id; the reply DATA_LIVE_ID_NOTIFY is turned into a one-item
     * episode list in updateWithDataMsg.
     */
    private void requestLiveId(HashMap<String, String> params) {
        LogUtils.i(PLAYER_TAG, "version getliveId");
        Msg msg = new Msg();
        msg.msgCode = (MsgCode.DATA_GET_LIVE_ID);
        msg.obj = params;
        setChanged();
        notifyObservers(msg);
    }

    /**
     * The only place where a builder reaches the player: it pauses other audio, announces
     * EVENT_SET_DATASOURCE, picks the ad or VOD route from mInfo.viewType, records the builder as
     * currentBuilder, marks its source type, builds it and calls mediaPlay. A null builder is
     * logged and ignored.
     */
    private void applyDataBuilder(AbstractDataBuilder j) {
        if (j == null) {
            LogUtils.e(PLAYER_TAG, "[CommonMsgController][setDataSource with AbstractDataBuilder is null.]");
            return;
        }

        // Other audio is paused before every new source, including ad sources and the re-apply
        // done by resume or restartPlay.
        sendPauseBroadcast();
        notifySetDataSource();
        LogUtils.i(PLAYER_TAG, "[CommonMsgController:" + this.instanceTag + "][setDataSource( AbstractDataBuilder dataSourceBuilder)][with mediaPlayInfo:" + j.mInfo.toString() + "]");

        // 根据获取到的数据决定播放moudle
        if (j.mInfo.viewType == 3) {
            // viewType 3 goes to the ad publisher with the current ad position and handler, and
            // its loopMode is forced off whatever looping says.
            carouselPlayer.sequence = adPositionType;
            carouselPlayer.setHandler(this.handlerRef != null ? this.handlerRef.get() : null);
            j.mInfo.loopMode = false;
        } else {
            // Every other view type goes to the VOD publisher; videoProps is created on demand so
            // the publisher never gets null, then the progress bar is started.
            vodPlayer.setPlayParams(playParams);
            if (videoProps == null) {
                videoProps = new VideoProps();
            }
            vodPlayer.setVideoProps(videoProps);
            notifyProgressStart(j);
            j.mInfo.loopMode = looping;
        }
        // currentBuilder is replaced only here and cleared only by resetData, so getCurrentStatus,
        // pause, resume and changeToNext always see the builder last handed to the player.
        this.currentBuilder = j;

        // EPG builders get sourceType 0 and any other builder, such as the StandardUrlBuilderImpl
        // from play(url), gets 1.
        if (this.currentBuilder instanceof EpgDataSourceBuilderImpl) {
            this.currentBuilder.mInfo.sourceType = 0;
        } else {
            this.currentBuilder.mInfo.sourceType = 1;
        }
        this.currentBuilder.build();
        // The player view is passed as null when no view is set; the publisher chosen here
        // receives the player's state callbacks.
        playerAgent.mediaPlay(
                this.currentBuilder,
                videoView != null ? videoView.getPlayerView() : null,
                currentBuilder.mInfo.viewType == 3 ? carouselPlayer : vodPlayer);

    }

    private void notifySetDataSource() {
        Msg msg = new Msg();
        msg.msgCode = (MsgCode.EVENT_SET_DATASOURCE);
        setChanged();
        notifyObservers(msg);
    }


    /**
     * Stores the given episode list and delegates to switchEpisode, which again clears the midroll
     * flag, destroys ads and sends INIT_START, so observers see INIT_START twice for this call.
     */
    public void setEpgListDataSource(HashMap<String, String> params, ListVideoBean videoBean, int index) {
        resetMidrollReplay();
        notifyAdDestroy();
        LogUtils.d(PLAYER_TAG, "[CommonMsgController:" + this.instanceTag + "][setDataSource(HashMap<String, String> parameters, ListVideoBean list, int child)][params,map:" + params.toString() + ",listVideoBean:" + videoBean.toString() + ",index:" + index);
        notifyInitStart();
        this.playParams = params;
        this.videoBean.setEpgVideoBean(videoBean);


        this.switchEpisode(index);
    }

    /**
     * Feeds a caller-supplied program list straight into the DATA_VIDEOBAEN_SUCCESS handling on
     * the caller's thread: the first call builds a new OTT channel list from it, later calls
     * replace the program list inside the existing one; the handler then asks for the builder of
     * the current program.
     */
    public void setCarouselDataSource(HashMap<String, String> params, List<SimpleVideoBean> list) {
        resetMidrollReplay();
        notifyAdDestroy();
        LogUtils.d(PLAYER_TAG, "[CommonMsgController:" + this.instanceTag + "][setDataSource(HashMap<String, String> parameters, List list, int child)][params,map:" + params.toString() + ",list:" + list.toString());
        notifyInitStart();
        this.playParams = params;

        Msg msg = new Msg();
        msg.msgCode = (MsgCode.DATA_VIDEOBAEN_SUCCESS);
        if (this.videoBean.getOTTCarsouChannelListBean() == null) {
            msg.obj = OTTCarouselChannelListBean.constructOTTCarsouChannelListBean(list);
        } else {
            // This chain reaches the current channel's program list; any missing level throws
            // NullPointerException.
            this.videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getCarsoulProgramListBean().getData().setList(list);
            msg.obj = this.videoBean.getOTTCarsouChannelListBean();
        }
        this.updateWithDataMsg(null, msg);
    }


    /**
     * Splits incoming messages by urgency: natant ad show/hide go to mainHandler because they
     * touch the view, player lifecycle codes update flags here on the calling thread, engine retry
     * is run at once, and every other code goes to the control thread.
     */
    public void handleMsg(Observable observable, Msg msg) {
        if (msg.msgCode == (MsgCode.AD_NATANT_START)) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoView != null) {
                        videoView.showNatantAd(msg);
                    }
                }
            });
        } else if (msg.msgCode == (MsgCode.AD_NATANT_END)) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoView != null) {
                        videoView.removeNatantAd();
                    }
                }
            });
        } else if (msg.msgCode == (MsgCode.AD_PLAYER_SHOW_NATANT_START)) {
            // adPlayer
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoView != null) videoView.showNatantAd(null);
                }
            });
        } else if (msg.msgCode == (MsgCode.PLAYER_FSM_PREPARED)) {
            // Once the main player is prepared no preroll is pending; carouselLiveNext then
            // decides whether to switch program now or start the end-time watcher.
            prerollPending = false;
            carouselLiveNext();
            // Natant and marquee ads are requested only when their lists are null, i.e. not yet
            // fetched for this program; the 5000 ms and 5100 ms delays space the two requests 100
            // ms apart after playback is prepared.
            if (AppConfig.config.shouldShowNatantAd && natantStrategies == null) {
                this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestNatantAd();
                    }
                }, 5000);
            }
            if (AppConfig.config.shouldShowMarqueeAd && marqueeStrategies == null) {
                this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestMarqueeAd();
                    }
                }, 5100);
            }
        } else if (msg.msgCode == (MsgCode.PLAYER_FSM_STARTED)) {
            // After the first start a resume no longer needs to re-apply the builder, and the
            // content is no longer an image ad.
            this.needPrepareOnResume = false;
            this.prerollPending = false;
            adPlaying = false;

        } else if (msg.msgCode == (MsgCode.AD_PLAYER_FSM_STARTED)) {
            // An ad player start also counts as prepared for resume, but adPlaying is left as it
            // is.
            this.needPrepareOnResume = false;

        } else if (msg.msgCode == (MsgCode.RETRY_CHANGE_ENG)) {
            // arg3 carries the engine index to retry with; setEngine runs on this same thread, or
            // starts its own thread for player types other than 1.
            LogUtils.w(PLAYER_TAG, "E1 error retry with enIndex=" + msg.arg3);
            setEngine(msg.arg3);
        } else {
            // Both handlers see every message in this order, data first then ad; each switches on
            // msgCode and ignores codes it does not handle.
            controlHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateWithDataMsg(observable, msg);
                    updateWithAdMsg(observable, msg);
                }
            });
        }

    }


    /**
     * Fills the shared videoProps with the app parameters, the episode data and the media info of
     * the given builder, then calls the listener on a new thread; the listener receives the shared
     * object, not a copy.
     */
    private void notifyPlayInfo(final AbstractDataBuilder pendingBuilder) {
        if (videoProps == null) {
            videoProps = new VideoProps();
        }
        videoProps.setAppProps(playParams);
        videoProps.setVideoBean(videoBean);
        videoProps.setMediaProps(pendingBuilder.mInfo);
        if (playInfoListener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    playInfoListener.onPlayInfoChange(videoProps);
                }
            }).start();
        }
    }


    /**
     * Used when a carousel ad is prepared: a fresh MediaPlayInfo with viewType 1 stands in for the
     * media data, and the channel id and title are added when an OTT channel list exists.
     */
    private void notifyCarouselPlayInfo() {
        if (playInfoListener == null) {
            return;
        }
        if (videoProps == null) {
            videoProps = new VideoProps();
        }
        videoProps.setAppProps(playParams);
        videoProps.setVideoBean(videoBean);
        MediaPlayInfo mediaPlayInfo = new MediaPlayInfo();
        mediaPlayInfo.viewType = 1;
        videoProps.setMediaProps(mediaPlayInfo);
        if (videoBean.getOTTCarsouChannelListBean() != null) {
            videoProps.setCarouselProps(String.valueOf(videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getChannel_id()),
                    videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getChannel_title());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                playInfoListener.onPlayInfoChange(videoProps);
            }
        }).start();
    }


    /**
     * Reports a channel that switchChannel could not find: the carousel props get the requested id
     * and the label "已下线频道" (an offline-channel title) instead of data from the list.
     */
    private void notifyOfflineChannel(final int channelId) {
        if (playInfoListener == null) {
            return;
        }
        if (videoProps == null) {
            videoProps = new VideoProps();
        }
        videoProps.setAppProps(playParams);
        videoProps.setVideoBean(videoBean);
        MediaPlayInfo mediaPlayInfo = new MediaPlayInfo();
        mediaPlayInfo.viewType = 1;
        videoProps.setMediaProps(mediaPlayInfo);
        videoProps.setCarouselProps(String.valueOf(channelId), "已下线频道");
        new Thread(new Runnable() {
            @Override
            public void run() {
                playInfoListener.onPlayInfoChange(videoProps);
            }
        }).start();
    }


    /**
     * 切换到下一个节目
     */
    final void changeToNext() {
        // Advances to the next program. PLAY_TYPE 0 moves to the next episode of a collection or
        // ends playback; PLAY_TYPE 1, or any content playing on the viewType 3 route, advances the
        // carousel using the SN, EPG or OTT data, whichever the DataConfig switches select.
        LogUtils.d(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][changeToNext]");
        this.resetMidrollReplay();
        notifyAdDestroy();
        // parseInt throws NumberFormatException when PLAY_TYPE is missing or not a number.
        if (Integer.parseInt(this.playParams.get("PLAY_TYPE")) == 0) {
            boolean isCollection = VideoUtil.isCollection(this.videoBean.getListVideoBean());
            if (isCollection) {

                if (currentBuilder == null) {
                    LogUtils.e(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][changeToNext quit with current builder is null]");
                    return;
                }
                //根据vid找到列表的vid
                int index = this.videoBean.getListVideoBean().list.indexOf(currentBuilder.mInfo.videoBean);
                LogUtils.d(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][changeToNext][cureent index is " + index + ","
                        + "curentBuilder.mInfo.videoBean id is:"
                        + (null != currentBuilder && null != currentBuilder.mInfo && null != currentBuilder.mInfo.videoBean ? currentBuilder.mInfo.videoBean.url : " null") + "]");
                // Content whose end position is PROBATION never advances to another episode;
                // listeners only get a null next program.
                if (currentBuilder.mInfo.endPos != null && currentBuilder.mInfo.endPos == EndPos.PROBATION) {
                    startNewProgram((SimpleVideoBean) null);
                } else {
                    /*最后一集*/
                    if (index == this.videoBean.getListVideoBean().list.size() - 1) {
                        // The last episode ends the run: null tells the auto-play listener there
                        // is nothing next, then the carousel auto-resume may take over.
                        startNewProgram((SimpleVideoBean) null);
                        carouselAutoResume();
                    } else {
                        // The next episode is announced to listeners first and then resolved
                        // through playVideoViaBean.
                        SimpleVideoBean simpleVideoBean = this.videoBean.getListVideoBean().list.get(index + 1);
                        startNewProgram(simpleVideoBean);
                        playVideoViaBean(simpleVideoBean, null);
                    }
                }
            } else {
                // A single, non-collection VOD program also ends with a null next program and the
                // carousel auto-resume.
                startNewProgram((SimpleVideoBean) null);
                carouselAutoResume();
            }
        } else if (Integer.parseInt(this.playParams.get("PLAY_TYPE")) == 1
                || (this.currentBuilder != null && currentBuilder.mInfo.viewType == 3)) {
            SimpleVideoBean simpleVideoBean = null;
            // isLive is dropped so the next carousel program is not requested as live.
            playParams.remove("isLive");
            String beginTime = null;
            String nextBeginTime = null;
            String nextEndTime = null;
            // The current and next program times are read from whichever list exists; when several
            // exist, the later blocks overwrite the earlier ones, so the SN list wins over the EPG
            // list, which wins over the OTT list.
            if (this.videoBean.getOTTCarsouChannelListBean() != null) {
                beginTime = this.videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getCurrentProgram().beginTime;
                nextBeginTime = this.videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getNextProgram().beginTime;
                nextEndTime = this.videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getNextProgram().endTime;
            }
            if (this.videoBean.getCarsouProgramListBean() != null) {
                beginTime = this.videoBean.getCarsouProgramListBean().getCurrentChannel().getCurrentProgram().beginTime;
                nextBeginTime = this.videoBean.getCarsouProgramListBean().getCurrentChannel().getNextProgram().beginTime;
                nextEndTime = this.videoBean.getCarsouProgramListBean().getCurrentChannel().getNextProgram().endTime;
            }
            if (this.videoBean.getSnCarouselProgramListBean() != null) {
                beginTime = this.videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().getCurrentProgram().beginTime;
                nextBeginTime = this.videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().getNextProgram().beginTime;
                nextEndTime = this.videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().getNextProgram().endTime;
            }

            LogUtils.d(PLAYER_TAG, "[CommonMsgController][changeToNext][AutoreRreshCarsouProgramList:]" + AppConfig.config.AutoreRreshCarsouProgramList + "sn_carousel:" + DataConfig.sn_carousel_api + "epg_carousel:" + DataConfig.epg_carousel_api);
            // When auto refresh is on, getTimeDif does not return -1000 for the next program, and
            // that program starts on a different day than the current one, the whole data set is
            // requested again instead of advancing, to get the schedule of the new day.
            if (AppConfig.config.AutoreRreshCarsouProgramList && DateUtil.getTimeDif(nextBeginTime, nextEndTime) != -1000 && DateUtil.isDifferentDay(beginTime, nextBeginTime)) {
                startNewProgram((SimpleVideoBean) null);
                try {
                    setDataSource2(playParams);
                    LogUtils.d(PLAYER_TAG, "[CommonMsgController][update][setDataSource to get tomorrow data]");
                    return;
                } catch (PlayErrorException e) {
                    e.printStackTrace();
                }
            }
            // SN carousel: backup status is reset to 0, the channel moves to its next program, and
            // a program of videoType 1 is served as a carousel ad instead of being played.
            if (DataConfig.sn_carousel_api) {
                if (this.videoBean.getSnCarouselProgramListBean() == null) {
                    return;
                }
                this.videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().setBackupStatus(0);
                // The position is advanced before the bean is read, so getCurrentProgram below
                // returns the program that is about to play.
                int nextIndex = this.videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().getNextProgramPosition();
                this.videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().setCurrentProgramPosition(nextIndex);

                simpleVideoBean = this.videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().getCurrentProgram();
                if (simpleVideoBean.videoType == 1) {
                    prepareOTTCarouselAd(0);
                } else {
                    playVideoViaBean(simpleVideoBean, null);
                    startNewProgram(simpleVideoBean);
                }
            } else if (DataConfig.epg_carousel_api) {
                // EPG carousel: the channel moves to its next program; videoType 3 means an ad
                // slot, anything else is played and announced.
                if (this.videoBean.getCarsouProgramListBean() != null && this.videoBean.getCarsouProgramListBean().getCurrentChannel() != null) {
                    this.videoBean.getCarsouProgramListBean().getCurrentChannel().setCurrentProgramPosition(this.videoBean.getCarsouProgramListBean().getCurrentChannel().getNextProgramPosition());
                    if (this.videoBean.getCarsouProgramListBean().getCurrentChannel().getCurrentProgram().videoType == 3) {
                        prepareCarouselAd();
                    } else {
                        simpleVideoBean = this.videoBean.getCarsouProgramListBean().getCurrentChannel().getCurrentProgram();
                        playVideoViaBean(simpleVideoBean, null);
                        startNewProgram(simpleVideoBean);
                    }
                }
            } else {
                // Third-party channel ("Field_third_c"): the position in ottProgramList wraps by
                // hand. Example: 4 programs, current position 3 → 4 > 3, so position 0 plays next.
                if (playParams != null
                        && playParams.containsKey("FIELD_TYPE") && playParams.get("FIELD_TYPE").equals("Field_third_c")
                        && ottProgramList != null) {
                    int position = ottProgramList.getData().getCurrentProgramPosition();
                    position++;
                    if (position > ottProgramList.getData().getList().size() - 1) {
                        ottProgramList.getData().setCurrentProgramPosition(0);
                    } else {
                        ottProgramList.getData().setCurrentProgramPosition(position);
                    }
                    simpleVideoBean = ottProgramList.getData().getCurrentProgram();
                    resetData();
                    // Third-party programs are not played here; the data module is asked to build
                    // them, with the saved scale, definition and engine preferences attached.
                    Msg msg = new Msg();
                    msg.msgCode = (MsgCode.DATA_PLAY_CAROUSE_PROGRAM);
                    msg.obj = playParams;
                    msg.obj2 = simpleVideoBean;
                    msg.obj3 = ottProgramList.channelId;
                    msg.arg1 = SettingPreferenceUtils.getScaleIndexPreference(null);
                    msg.obj4 = SettingPreferenceUtils.getftReference();
                    msg.obj5 = ottProgramList.channelTitle;
                    msg.arg3 = SettingPreferenceUtils.getEngPreference();
                    setChanged();
                    notifyObservers(msg);
                } else {
                    // OTT channel list: getNextProgramPosition gives the index to play next, and 0
                    // after the last program.
                    int nextIndex = this.videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getCarsoulProgramListBean().getData().getNextProgramPosition();
                    // With carouselNotLoopProgram on, a next index of 0 means the schedule has
                    // been played to its end, so playback stops instead of wrapping.
                    if (AppConfig.config.carouselNotLoopProgram && nextIndex == 0) {
                        LogUtils.d(PLAYER_TAG, "[CommonMsgController][changeToNext][nextProgramPosition is 0 for the last program.]");
                        startNewProgram((SimpleVideoBean) null);
                        return;
                    }
                    this.videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getCarsoulProgramListBean().getData().setCurrentProgramPosition(nextIndex);
                    simpleVideoBean = this.videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getCurrentProgram();
                    if (simpleVideoBean.videoType == 1) {
                        prepareOTTCarouselAd(0);
                    } else {
                        playVideoViaBean(simpleVideoBean, null);
                    }
                }
                // No program to move to ends playback with a null next program.
                if (simpleVideoBean == null) {
                    startNewProgram((SimpleVideoBean) null);
                    return;
                }
                // Listeners get a clone with an empty url; if cloning fails, temp stays null and
                // they are told there is no next program.
                SimpleVideoBean temp = null;
                try {
                    temp = simpleVideoBean.clone();
                    temp.url = "";
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                startNewProgram(temp);
            }
        }
    }


    /**
     * 处理数据模块消息
     */
    final void updateWithDataMsg(Observable observable, Msg msg) {
        // Handles replies from the data module. Apart from REFRESH_CAROUSEL_CATEGORY and
        // REFRESH_CAROUSEL_CHANNEL, which call back into this method, each case handles one reply
        // and then stops.
        switch (msg.msgCode) {
            // A builder is ready. EPG builders wait for the preroll decision in requestProEpgAd;
            // any other builder is played at once.
            case DATA_BUILDER_SUCCESS:
                AbstractDataBuilder obj = (AbstractDataBuilder) msg.obj;
                if (obj instanceof EpgDataSourceBuilderImpl) {

                    // A new EPG program gets fresh natant and marquee lists: clearing them lets
                    // the PLAYER_FSM_PREPARED handler request them again.
                    natantStrategies = null;
                    marqueeStrategies = null;
                    currentNatant = null;
                    currentMarquee = null;
                    this.epgBuilder = obj;


                    // For SN carousel programs of viewType 1, arg1 1001 turns looping on and any
                    // other value turns it off; the value is used by the next applyDataBuilder.
                    if (DataConfig.sn_carousel_api && this.epgBuilder.mInfo.viewType == 1) {
                        if (1001 == msg.arg1) {
                            this.looping = true;
                        } else {
                            this.looping = false;
                        }
                    }
                    // requestProEpgAd is posted to the main thread, so the preroll decision and
                    // any direct playback happen there, not on the control thread.
                    this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestProEpgAd();
                        }
                    });

                } else {
                    // StandardUrlBuilderImpl builders keep the current natant and marquee lists;
                    // any other non-EPG builder clears them before it is played.
                    if (!(obj instanceof StandardUrlBuilderImpl)) {
                        natantStrategies = null;
                        marqueeStrategies = null;
                        currentNatant = null;
                        currentMarquee = null;
                    }
                    applyDataBuilder(obj);
                }
                // vod右下角台标设置
                if (obj != null && obj.mInfo != null && obj.mInfo.mediaType == MediaType.VOD) {
                    // For VOD content with an inner logo object, the logo cover is handed to the
                    // view.
                    if (obj.mInfo.playObj != null && obj.mInfo.playObj.innerLogoObj != null) {
                        if (videoView != null) {
                            videoView.setLogoCoverData(obj.mInfo.playObj.innerLogoObj);
                        }
                    }
                }
                break;
            // A carousel ad slot: EPG carousel data uses prepareCarouselAd; otherwise arg1 is
            // passed on as the "who" switch of prepareOTTCarouselAd.
            case DATA_PREPARE_CAROUSE_AD:
                if (DataConfig.epg_carousel_api) {
                    prepareCarouselAd();
                } else {
                    prepareOTTCarouselAd(msg.arg1);
                }
                break;

            case DATA_LIVE_ID_NOTIFY:
                // The live id is turned into a one-item ListVideoBean whose single bean has the
                // result of desToStr as url, and is then played as episode 0; any exception on the
                // way is only printed.
                LiveIdDataBean liveIdDataBean = (LiveIdDataBean) msg.obj;

                ListVideoBean listVideoBean = new ListVideoBean();
                listVideoBean.title = "";
                listVideoBean.list = new ArrayList<>();
                SimpleVideoBean<String> temp = new SimpleVideoBean<>();
                try {
                    temp.url = ThirdProofUtils.getThirdProof().desToStr(liveIdDataBean.liveId);
                    listVideoBean.list.add(temp);
                    setEpgListDataSource(playParams, listVideoBean, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // The channel list reply goes to the listener saved by getOTTCarouselChannel; nothing
            // is stored here.
            case DATA_OTT_CAROUSE_CHANNEL_CALLBACK:
                if (this.channelListListener != null) {
                    this.channelListListener.onSuccess((OTTCarouselChannelListBean) msg.obj);
                }
                break;

            // Only replies with arg1 0 replace ottProgramList, which the third-party carousel code
            // later uses; the listener carried in obj8 receives every reply.
            case DATA_OTT_CAROUSE_PROGRAM_CALLBACK:
                if (msg.arg1 == 0) {
                    this.ottProgramList = (OTTCarouselProgramListBean) msg.obj;
                }
                IGetCarouseProgramListener getCarouseProgramListener = null;
                if (msg.obj8 != null) {
                    getCarouseProgramListener = (IGetCarouseProgramListener) msg.obj8;
                }
                if (getCarouseProgramListener != null) {
                    getCarouseProgramListener.onSuccess((OTTCarouselProgramListBean) msg.obj);
                }
                break;

            // The page loads the logo cover for the id in obj, using the image code from
            // ThirdProofUtils.
            case DATA_GET_LOGO_COVER:
                LogUtils.i(PLAYER_TAG, "[CommonMsgController][updateWithDataMsg][DATA_GET_LOGO_COVER]");
                if (videoView != null) {
                    if (msg.obj != null) {
                        videoView.setLogoCoverWithId((String) msg.obj, ThirdProofUtils.getThirdProof().getImageCode());
                    }
                }
                break;

            case DATA_VOD_LOGO_COVER:
                LogUtils.i(PLAYER_TAG, "[CommonMsgController][updateWithDataMsg][DATA_VOD_LOGO_COVER]");
                if (videoView != null) {
                    videoView.getVodInnerLogoUrl(ThirdProofUtils.getThirdProof().getImageCode());
                }
                break;

            // The data module resolved which bean will play; its loading info is sent to the page
            // and to playInfoListener.
            case DATA_VID_CONFIRMED:
                LogUtils.i(PLAYER_TAG, "[CommonMsgController][updateWithDataMsg][DATA_VID_CONFIRMED]");
                QueryResultBean bean = (QueryResultBean) msg.obj;
                notifyListDataReady(bean.targetBean);
                break;

            // Episode or carousel data arrived: it is stored in videoBean by type, then the
            // builder for the program to play is requested.
            case DATA_VIDEOBAEN_SUCCESS:
                if (msg.obj instanceof ListVideoBean) {
                    this.videoBean.setEpgVideoBean((ListVideoBean) msg.obj);
                }

                // The ListVideoBean check above is separate from this chain, so an episode list
                // and a carousel list are handled independently; each type fills only its own slot
                // in videoBean.
                if (msg.obj instanceof CarouselProgramListBean) {
                    this.videoBean.setCarsouProgramListBean((CarouselProgramListBean) msg.obj);
                } else if (msg.obj instanceof OTTCarouselChannelListBean) {
                    this.videoBean.setOTTCarsouChannelListBean((OTTCarouselChannelListBean) msg.obj);
                } else if (msg.obj instanceof SNCarouselProgramListBean) {
                    this.videoBean.setSNCarouselProgramListBean((SNCarouselProgramListBean) msg.obj);
                }


                // arg2 -1 and the saved scale and definition preferences go with the request; the
                // reply comes back as DATA_BUILDER_SUCCESS.
                Msg msg1 = new Msg();
                msg1.msgCode = (MsgCode.DATA_GET_EPGBUILDER_BY_ID);
                msg1.obj = playParams;
                // For VOD with a cid parameter, the child bean with that id is requested instead
                // of the default one.
                if (Integer.valueOf(this.playParams.get("PLAY_TYPE")) == 0 && this.playParams.get("cid") != null) {
                    msg1.obj2 = VideoUtil.getChildBeanViaId(this.playParams.get("cid"), videoBean.getListVideoBean());
                }
                msg1.obj3 = this.videoBean;
                msg1.arg1 = SettingPreferenceUtils.getScaleIndexPreference(null);
                msg1.arg2 = -1;
                msg1.obj4 = SettingPreferenceUtils.getftReference();
                setChanged();
                notifyObservers(msg1);
                break;
            // A refreshed SN category: the playing channel is kept if it still exists, else the
            // first channel is chosen. If the same channel still plays the same url, only the data
            // and end time are updated; otherwise the new list is replayed as
            // DATA_VIDEOBAEN_SUCCESS.
            case REFRESH_CAROUSEL_CATEGORY:
                SNCarouselProgramListBean newListBean = (SNCarouselProgramListBean) msg.obj;
                if (newListBean == null || newListBean.getCurrentCategory() == null) {
                    LogUtils.e(PLAYER_TAG, "[CommonMsgController][updateWithDataMsg][REFRESH_CAROUSEL_CATEGORY][with data null.]");
                    return;
                }
                // Reads the list that is still playing, so an SN list must already be stored.
                int oldChannelId = videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().getId();

                // -1 means the playing channel is gone from the refreshed category, so position 0
                // is used.
                int newChannelPos = newListBean.getCurrentCategory().getCurrentChannelPositionWithId(oldChannelId);
                if (-1 == newChannelPos) {
                    newListBean.getCurrentCategory().setCurrentChannelPosition(0);
                } else {
                    newListBean.getCurrentCategory().setCurrentChannelPosition(newChannelPos);
                }
                if (oldChannelId == newListBean.getCurrentCategory().getCurrentChannel().getId()) {

                    // The play position is re-derived from the refreshed schedule before the
                    // current program is compared.
                    newListBean.getCurrentCategory().getCurrentChannel().resetCurrPlayPos();
                    SimpleVideoBean newProgramBean = newListBean.getCurrentCategory().getCurrentChannel().getCurrentProgram();
                    SimpleVideoBean oldProgramBean = videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().getCurrentProgram();
                    // Same url: playback continues untouched; for a live program (videoType 4)
                    // with a new end time, currentEndMillis moves so the watcher thread switches
                    // at the new end.
                    if (oldProgramBean != null && newProgramBean != null && oldProgramBean.url.equals(newProgramBean.url)) {
                        if (4 == oldProgramBean.videoType && !oldProgramBean.endTime.equals(newProgramBean.endTime)) {
                            // SN times are parsed as plain millisecond numbers, the same way
                            // carouselLiveNext reads them.
                            this.currentEndMillis = Long.parseLong(newProgramBean.endTime);
                        }
                        this.videoBean.setSNCarouselProgramListBean(newListBean);
                        notifyListDataReady(newProgramBean);
                        break;
                    }
                }
                // Different channel or program: the new list is re-entered as
                // DATA_VIDEOBAEN_SUCCESS, which requests a new builder and restarts playback.
                msg = new Msg();
                msg.msgCode = (MsgCode.DATA_VIDEOBAEN_SUCCESS);
                msg.obj = newListBean;
                this.updateWithDataMsg(observable, msg);
                break;

            // A single refreshed SN channel replaces its entry in the current category; only a
            // refresh of the channel that is playing affects playback.
            case REFRESH_CAROUSEL_CHANNEL:
                SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean carouselBean =
                        (SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean) msg.obj;
                int oldChannelId2 = videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().getId();
                // The refreshed channel's position in the current category; a channel that is not
                // in it (-1) is ignored.
                int oldChannelPositon = videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannelPositionWithId(carouselBean.getId());
                if (-1 == oldChannelPositon) {
                    return;
                }
                // Read before the entry is replaced, so the comparison below is against the
                // program that is really playing.
                SimpleVideoBean oldProgramBean = videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().getCurrentProgram();
                // The list entry is swapped in place at its old position; the category keeps its
                // order.
                videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCarousels().set(oldChannelPositon, carouselBean);
                LogUtils.i(PLAYER_TAG, "[CommonMsgController][updateWithDataMsg][REFRESH_CAROUSEL_CHANNEL][carouselId " + oldChannelId2
                        + "\trefreshId " + carouselBean.getId() + "]");

                // 刷到当前播放的列表
                if (oldChannelId2 == carouselBean.getId()) {
                    // The refreshed channel is the one playing: its play position is re-derived
                    // before reading the current program.
                    carouselBean.resetCurrPlayPos();
                    SimpleVideoBean newProgramBean = carouselBean.getCurrentProgram();
                    // A different url at the current time means the schedule changed under the
                    // viewer, so the whole list is replayed through DATA_VIDEOBAEN_SUCCESS.
                    if (oldProgramBean != null && newProgramBean != null && !oldProgramBean.url.equals(newProgramBean.url)) {
                        msg = new Msg();
                        msg.msgCode = (MsgCode.DATA_VIDEOBAEN_SUCCESS);
                        msg.obj = this.videoBean.getSnCarouselProgramListBean();
                        this.updateWithDataMsg(observable, msg);
                        break;
                    }
                    // Same program: only a changed end time of a live program is taken over, then
                    // the loading info is refreshed.
                    if (oldProgramBean != null && newProgramBean != null && 4 == oldProgramBean.videoType && !oldProgramBean.endTime.equals(newProgramBean.endTime)) {
                        this.currentEndMillis = Long.parseLong(newProgramBean.endTime);
                    }
                    notifyListDataReady(newProgramBean);
                } else {
                    // Another channel changed: the page is only asked to redraw its carousel view.
                    Msg msg2 = new Msg();
                    msg2.msgCode = (MsgCode.REFRESH_CAROUSEL_VIEW);
                    msg2.obj = playParams;
                    setChanged();
                    notifyObservers(msg2);
                }

                break;

            // A data load failed: arg1 -10001 triggers a new EPG data request, and an SdkError in
            // obj is passed to the status callback.
            case DATA_LOAD_FAIL:
                if (-10001 == msg.arg1) {
                    requestEpgData(playParams);
                }
                if (statusCallback != null && msg.obj != null) {
                    statusCallback.onDataPreparingError((SdkError) msg.obj);
                }

                Integer.parseInt(playParams.get("PLAY_TYPE"));
                // The app log buffer is flushed so the failure is written out right away.
                ApplogManager.getInstance().flush();
                break;

            default:
                break;
        }
    }

    /**
     * Builds the loading info for the given bean from the stored video data and PLAY_TYPE, sends
     * it to the page as VIEW_LISTDATA_READY and to playInfoListener on a new thread.
     */
    private void notifyListDataReady(SimpleVideoBean videoBean) {
        int playType = Integer.valueOf(this.playParams.get("PLAY_TYPE"));
        final LoadingVideoInfo loadingVideoInfo = VideoUtil.initLoadingInfo(this.videoBean, videoBean, playType);

        Msg msg = new Msg();
        msg.obj = loadingVideoInfo;
        msg.obj1 = this.videoBean;
        msg.obj2 = playParams;
        msg.msgCode = (MsgCode.VIEW_LISTDATA_READY);
        msg.arg1 = playType;
        setChanged();
        notifyObservers(msg);

        if (playInfoListener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    playInfoListener.onLoadingVideoInfo(loadingVideoInfo);
                }
            }).start();
        }
    }

    /**
     * Requests a carousel preroll for the EPG carousel list: lastId and nextId are the urls of the
     * neighbouring programs (empty when absent), maxl is extra[1] of the current program and title
     * is the channel id. Throws if no EPG carousel list is stored.
     */
    private void prepareCarouselAd() {
        LogUtils.i(PLAYER_TAG, "[CommonMsgController][prepareCarouselAd]");
        CarouselProgramListBean.DataBean dataBean = this.videoBean.getCarsouProgramListBean().getCurrentChannel();

        HashMap<String, String> pingbackMap = new HashMap<String, String>();
        pingbackMap.put("lastId", dataBean.getLastProgram() == null ? "" : (String) dataBean.getLastProgram().url);
        pingbackMap.put("nextId", dataBean.getAdNextProgram() == null ? "" : (String) dataBean.getAdNextProgram().url);
        pingbackMap.put("maxl", dataBean.getCurrentProgram().extra[1]);
        pingbackMap.put("title", dataBean.getId() + "");

        Msg msg1 = new Msg();
        msg1.msgCode = (MsgCode.AD_REQUEST);
        msg1.obj = this.playParams;
        msg1.obj1 = AdPosition.CARSOUSE_PREROLL_AD;
        msg1.obj2 = pingbackMap;

        // The ad module always gets a VideoProps, a new empty one when none exists yet.
        if (videoProps == null) {
            msg1.obj4 = new VideoProps();
        } else {
            msg1.obj4 = videoProps;
        }
        setChanged();
        notifyObservers(msg1);
        if (this.statusCallback != null) {
            statusCallback.onAdLoading();
        }
    }

    /**
     * Requests a carousel preroll for OTT data. who 1 reads the third-party ottProgramList and
     * passes the neighbour ids through desToStr; any other value reads the OTT channel list with
     * raw urls. Both use extra[2] as maxl.
     */
    private void prepareOTTCarouselAd(int who) {
        LogUtils.i(PLAYER_TAG, "[CommonMsgController][prepareOTTCarouselAd]" + who);
        HashMap<String, String> pingbackMap = new HashMap<String, String>();
        if (who == 1) {
            try {
                // When ottProgramList is null the map stays empty and the request is still sent;
                // an exception while filling it returns without any request.
                if (ottProgramList != null) {
                    if (ottProgramList.getData().getLastProgram() != null
                            && !TextUtils.isEmpty((String) ottProgramList.getData().getLastProgram().url)) {
                        pingbackMap.put("lastId", ThirdProofUtils.getThirdProof().desToStr((String) ottProgramList.getData().getLastProgram().url));
                    } else {
                        pingbackMap.put("lastId", "");
                    }
                    if (ottProgramList.getData().getAdNextProgram() != null
                            && !TextUtils.isEmpty((String) ottProgramList.getData().getAdNextProgram().url)) {
                        pingbackMap.put("nextId", ThirdProofUtils.getThirdProof().desToStr((String) ottProgramList.getData().getAdNextProgram().url));
                    } else {
                        pingbackMap.put("nextId", "");
                    }
                    pingbackMap.put("maxl", ottProgramList.getData().getCurrentProgram().extra[2]);
                    pingbackMap.put("title", ottProgramList.channelId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            OTTCarouselProgramListBean.DataBean dataBean = this.videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getCarsoulProgramListBean().getData();
            pingbackMap.put("lastId", dataBean.getLastProgram() == null ? "" : (String) dataBean.getLastProgram().url);
            pingbackMap.put("nextId", dataBean.getAdNextProgram() == null ? "" : (String) dataBean.getAdNextProgram().url);
            pingbackMap.put("maxl", dataBean.getCurrentProgram().extra[2]);
            pingbackMap.put("title", String.valueOf(this.videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getChannel_id()));
        }

        Msg msg1 = new Msg();
        msg1.msgCode = (MsgCode.AD_REQUEST);
        msg1.obj = this.playParams;
        msg1.obj1 = AdPosition.CARSOUSE_PREROLL_AD;
        msg1.obj2 = pingbackMap;
        if (videoProps == null) {
            msg1.obj4 = new VideoProps();
        } else {
            msg1.obj4 = videoProps;
        }
        setChanged();
        notifyObservers(msg1);
        if (this.statusCallback != null) {
            statusCallback.onAdLoading();
        }
        // After the request, listeners get the carousel play info built from the channel list.
        notifyCarouselPlayInfo();
    }


    /*广告事件模块*/
    final void updateWithAdMsg(Observable observable, Msg msg) {
        // Handles replies from the ad module. AD_LOAD_FAIL, AD_ERROR, AD_PLEASE_PLAY_VIDEO and
        // AD_PLAYER_FSM_ERROR have no break between them, so each one also runs the cases below
        // it.
        LogUtils.i(PLAYER_TAG, "[CommonMsgController][updateWithAdMsg]" + msg.msgCode);
        switch (msg.msgCode) {
            // A video ad must play: the current program is removed, the ad's handler and
            // statistics are kept, and the data module is asked for a standard builder for the ad
            // source in obj; its DATA_BUILDER_SUCCESS reply is then played through
            // applyDataBuilder.
            case AD_PLEASE_PLAY_VIDEO_AD:
                adPlaying = false;
                playerAgent.remove(IPlayer.StopType.NEW_PROGRAM);
                // Kept weakly, so the ad module's handler can be collected; a null handler clears
                // any earlier one.
                Handler handler = (Handler) msg.obj3;
                if (handler != null) {
                    this.handlerRef = new WeakReference<>(handler);
                } else {
                    this.handlerRef = null;
                }
                if (carouselPlayer != null) {
                    carouselPlayer.setAdStatistics((AdStatisticsFields) msg.obj5);
                }

                Msg msg1 = new Msg();
                msg1.msgCode = (MsgCode.DATA_GET_STANDARD_BUILDER);
                msg1.obj = msg.obj;
                msg1.arg1 = SettingPreferenceUtils.getEngPreference();
                msg1.arg2 = 1;
                setChanged();
                notifyObservers(msg1);
                String url = (String) msg.obj1;

                // The position string must be numeric, else Integer.valueOf throws
                // NumberFormatException before the callbacks run.
                adPositionType = Integer.valueOf(url);

                if (statusCallback != null) {
                    statusCallback.onAdStarted(adPositionType);
                }
                // Marking the current midroll as replayed stops checkMidrollTrigger from firing it
                // again while its ad plays.
                if (url.equals(AdPosition.VAST_MIDROLL_AD) && currentMidroll != null) {
                    currentMidroll.isReplay = true;
                }
                if (statusCallback != null) {
                    statusCallback.preparePlayVideoAd();
                }
                break;
            // An image ad is shown through the status callback with its bitmap.
            case AD_PLEASE_PLAY_IMG_AD:

                String url2 = (String) msg.obj1;
                if (statusCallback != null) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    statusCallback.preparePlayImageAd(url2, bitmap);
                }
                if (url2.equals(AdPosition.VAST_MIDROLL_AD) && currentMidroll != null) {
                    currentMidroll.isReplay = true;
                }
                // Pause ads are shown over paused video, so only other image ads stop the program
                // and set adPlaying.
                if (!url2.equals(AdPosition.VAST_PAUSE_AD)) {
                    adPlaying = true;
                    playerAgent.remove(IPlayer.StopType.NEW_PROGRAM);

                }
                if (statusCallback != null) {
                    statusCallback.onAdStarted(Integer.valueOf(url2));
                }

                break;
            // Midroll points are sorted, then natant and marquee points lying just before a
            // midroll are moved after it.
            case AD_MIDSTRATEGY_SUCCESS:
                midrollStrategies = (ArrayList<MidrollStrategyInfo>) msg.obj;
                midrollStrategies = StrategyUtil.sortMidrollStrategy(midrollStrategies);
                alignNatantWithMidroll();
                alignMarqueeWithMidroll();
                break;
            case AD_NATANT_STRATEGY_SUCCESS:
                natantStrategies = (ArrayList<NatantStrategyInfo>) msg.obj;
                alignNatantWithMidroll();
                break;
            case AD_MARQUEE_STRATEGY_SUCCESS:
                marqueeStrategies = (ArrayList<MarqueeStrategyInfo>) msg.obj;
                alignMarqueeWithMidroll();
                break;
            // 错误提示/重试
            case AD_LOAD_FAIL:
                // Load failure of one ad position: the callback gets the position and code 4001.
                // Pause, midroll and natant failures stop here; other positions, such as the
                // preroll, fall through so main playback can still begin.
                String adPosiiton = (String) msg.obj1;
                if (statusCallback != null) {
                    if (!TextUtils.isEmpty(adPosiiton)) {
                        statusCallback.onAdLoadError(Integer.parseInt(adPosiiton), 4001);
                    } else {
                        LogUtils.e(PLAYER_TAG, "[CommonMsgController][updateWithAdMsg][AD_LOAD_FAIL][adPosition is null]");
                    }
                }
                if (adPosiiton != null && (adPosiiton.equals(AdPosition.VAST_PAUSE_AD)
                        || adPosiiton.equals(AdPosition.VAST_MIDROLL_AD)
                        || adPosiiton.equals(AdPosition.VAST_NATANT_AD))) {
                    // 不做其他处理，中断
                    return;
                }
            // arg1 and arg2 both -1 carry no error, and the return also skips preparePlayVideo.
            case AD_ERROR:
                if (msg.arg1 == -1 && msg.arg2 == -1) {
                    return;
                }
                if (statusCallback != null) {
                    statusCallback.onAdLoadError(msg.arg1, msg.arg2);
                }
            // Main playback may start; reached directly or by falling through from the two failure
            // cases above.
            case AD_PLEASE_PLAY_VIDEO:
                if (statusCallback != null) {
                    statusCallback.preparePlayVideo();
                }
            // Only logs play type and ad position, on a new thread, and only when playParams
            // exist.
            case AD_PLAYER_FSM_ERROR:
                if (playParams != null) {
                    final int playType = Integer.parseInt(playParams.get("PLAY_TYPE"));
                    final Object adPosition = msg.obj1;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.i(PLAYER_TAG, "[CommonMsgController][updateWithAdMsg][playType:" + playType + ",adPosition:" + adPosition + "]");
                        }
                    }).start();
                }
                break;
            case AD_COUNT_DOWN:
                if (statusCallback != null) {
                    statusCallback.onAdCountDown(msg.arg1);
                }
                break;

            default:
                break;
        }

    }


    /**
     * 默认启动广告
     */
    public void startBootAd(HashMap<String, String> parameters, IAdBootListener listener) {
        // Requests a boot ad: the position comes from the "position" parameter and the listener
        // rides in obj2; the video and channel ids go into a new VideoProps.
        LogUtils.i(PLAYER_TAG, "[CommonMsgController][startBootAd]");

        VideoProps props = new VideoProps();
        props
                .setBaseProps("", parameters.get("video_id"))
                .setAdProps("", "", parameters.get("channelId"), "");
        Msg msg = new Msg();
        msg.msgCode = (MsgCode.AD_REQUEST);
        msg.obj = parameters;
        msg.obj1 = parameters.get("position");

        msg.obj2 = listener;
        msg.obj4 = props;
        setChanged();
        notifyObservers(msg);
        if (statusCallback != null) {
            statusCallback.onAdLoading();
        }
    }


    /**
     * Tells the ad module to show the natant ad; arg1 1 is the show state.
     */
    public void showNatantAd() {
        LogUtils.i(PLAYER_TAG, "[CommonMsgController][showNatantAd]");
        Msg msg = new Msg();
        msg.msgCode = (MsgCode.AD_NATANT_SHOW_STATUS);
        msg.arg1 = 1;
        setChanged();
        notifyObservers(msg);
    }


    /**
     * Decides the preroll for the EPG builder. It plays the builder at once when there are no
     * parameters, when userType is "3" or "5", when adControlListener asks to skip ads for this
     * source, when the end position is PROBATION, or under the THIRD_NC IP strategy; otherwise it
     * sends a preroll AD_REQUEST with the player agent attached.
     */
    public void requestProEpgAd() {
        LogUtils.i(PLAYER_TAG, "[CommonMsgController][requestProEpgAd]");
        if (playParams == null) {
            applyDataBuilder(this.epgBuilder);
        } else if (playParams.containsKey("userType") && (playParams.get("userType").equals("3") || playParams.get("userType").equals("5"))) {
            applyDataBuilder(this.epgBuilder);
        } else if (adControlListener != null && adControlListener.shouldExitAd(this.epgBuilder.mInfo.sourceUrl)) {
            applyDataBuilder(this.epgBuilder);
        } else if (this.epgBuilder.mInfo.endPos == EndPos.PROBATION) {
            applyDataBuilder(this.epgBuilder);
        } else if (DataConfig.thirdIpStrategy == DataConfig.IpStrategy.THIRD_NC) {
            applyDataBuilder(this.epgBuilder);
        } else {
            // Marked before the request, so the flag is already true when the ad module answers.
            prerollPending = true;
            Msg msg = new Msg();
            msg.msgCode = (MsgCode.AD_REQUEST);
            msg.obj = playParams;
            msg.obj1 = AdPosition.VAST_PREROLL_AD;
            msg.obj2 = playerAgent;
            msg.obj4 = videoProps;
            setChanged();
            notifyObservers(msg);
            if (statusCallback != null) {
                statusCallback.onAdLoading();
            }
        }

    }

    /**
     * Clears the natant list, then requests natant ads only for VOD content (viewType 0 with VOD
     * media) or viewType 1 programs of videoType 0, never for PROBATION content nor under
     * THIRD_NC. Runs 5000 ms after prepare.
     */
    public void requestNatantAd() {
        natantStrategies = null;
        currentNatant = null;
        if (this.epgBuilder != null && playParams != null && this.epgBuilder.mInfo.endPos != EndPos.PROBATION
                && ((this.epgBuilder.mInfo.viewType == 0 && this.epgBuilder.mInfo.mediaType == MediaType.VOD)
                || (this.epgBuilder.mInfo.viewType == 1 && this.epgBuilder.mInfo.videoBean.videoType == 0))) {
            if (DataConfig.thirdIpStrategy == DataConfig.IpStrategy.THIRD_NC) {
                return;
            }
            Msg msg = new Msg();
            msg.msgCode = (MsgCode.AD_REQUEST);
            msg.obj = playParams;
            msg.obj1 = AdPosition.VAST_NATANT_AD;
            msg.obj4 = videoProps;
            setChanged();
            notifyObservers(msg);
            if (statusCallback != null) {
                statusCallback.onAdLoading();
            }
        }
    }


    /**
     * Same conditions and clearing as requestNatantAd, for marquee ads; runs 5100 ms after
     * prepare.
     */
    public void requestMarqueeAd() {
        this.marqueeStrategies = null;
        this.currentMarquee = null;

        if (this.epgBuilder != null && playParams != null && this.epgBuilder.mInfo.endPos != EndPos.PROBATION
                && ((this.epgBuilder.mInfo.viewType == 0 && this.epgBuilder.mInfo.mediaType == MediaType.VOD)
                || (this.epgBuilder.mInfo.viewType == 1 && this.epgBuilder.mInfo.videoBean.videoType == 0))) {
            if (DataConfig.thirdIpStrategy == DataConfig.IpStrategy.THIRD_NC) {
                return;
            }
            Msg msg = new Msg();
            msg.msgCode = (MsgCode.AD_REQUEST);
            msg.obj = playParams;
            msg.obj1 = AdPosition.VAST_MARQUEE_AD;
            msg.obj4 = videoProps;
            setChanged();
            notifyObservers(msg);
            if (statusCallback != null) {
                statusCallback.onAdLoading();
            }
        }
    }

    /**
     * Sends the pause ad request with no checks of its own; pause() checks that the content is a
     * non-PROBATION EPG builder.
     */
    public void requestPauseAd() {
        Msg msg = new Msg();
        msg.msgCode = (MsgCode.AD_REQUEST);
        msg.obj = playParams;
        msg.obj1 = AdPosition.VAST_PAUSE_AD;
        msg.obj4 = videoProps;
        setChanged();
        notifyObservers(msg);
    }


    /**
     * Requests the ad of one midroll point, identified by its index in arg1; a null strategy sends
     * nothing.
     */
    private void requestMidrollAd(MidrollStrategyInfo midrollStrategyInfo) {
        if (midrollStrategyInfo != null) {
            Msg msg = new Msg();
            msg.msgCode = (MsgCode.AD_REQUEST);
            msg.obj = playParams;
            msg.obj1 = AdPosition.VAST_MIDROLL_AD;
            msg.arg1 = midrollStrategyInfo.index;
            msg.obj4 = videoProps;
            setChanged();
            notifyObservers(msg);
            if (statusCallback != null) {
                statusCallback.onAdLoading();
            }
        }
    }

    @Override
    public void start() {

    }

    /**
     * Plays a bare URL: it is wrapped in a StandardUrlBuilderImpl and applied directly, with no
     * EPG data and no preroll; its sourceType becomes 1.
     */
    @Override
    public void play(String url) {
        this.applyDataBuilder(new StandardUrlBuilderImpl().init(new String[]{url}));
    }


    @Override
    public int changeFt(IPlayer.Definition scaleType) {
        LogUtils.d(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][changeFt(" + scaleType.name() + ")]");

        // Definitions with ordinal 0 to 2, or with no URL in the current media info, skip the
        // rights check.
        if (scaleType != null && scaleType.ordinal() >= 3) {
            if (currentBuilder != null && currentBuilder.mInfo != null
                    && currentBuilder.mInfo.urls != null && currentBuilder.mInfo.urls.size() > 0
                    && currentBuilder.mInfo.urls.containsKey(scaleType)
                    && currentBuilder.mInfo.urls.get(scaleType) != null) {
                if (!RightsUtil.isFtIdentification(scaleType, currentBuilder.mInfo.urls)) {
                    /*权限判断*/
                    LogUtils.d(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][changeFt][isFtIdentification][fail]");
                    return 1;
                }
            }
        }

        playerAgent.changeFt(scaleType);    //执行ft操作

        Msg msg = new Msg();
        msg.msgCode = (MsgCode.EVENT_REFRESH_SETTING);
        msg.arg1 = 0;
        msg.obj = scaleType;
        setChanged();
        notifyObservers(msg);

        SettingPreferenceUtils.saveFtReference(scaleType);
        return 0;
    }

    @Override
    public void pause(boolean showAd) {
        LogUtils.i(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][pause] " + showAd);
        if ((currentBuilder != null && currentBuilder.mInfo.viewType == 3) || adPlaying) {
            playerAgent.remove(IPlayer.StopType.NEW_PROGRAM);
            Msg msg = new Msg();
            msg.msgCode = (MsgCode.AD_PAUSE_AD);
            setChanged();
            notifyObservers(msg);
        } else if (currentBuilder != null) {
            if (showAd) {
                // A pause ad is requested only when showAd is true and the content is an EPG
                // builder whose end position is not PROBATION.
                if ((this.currentBuilder.mInfo.endPos == null || this.currentBuilder.mInfo.endPos != EndPos.PROBATION)
                        && this.currentBuilder instanceof EpgDataSourceBuilderImpl) {
                    this.requestPauseAd();
                }
            }
            playerAgent.pause();
            Msg msg = new Msg();
            msg.msgCode = (MsgCode.API_PAUSE_OR_RESUME);
            msg.arg1 = 0;
            setChanged();
            notifyObservers(msg);
        }
    }

    @Override
    public void resume() {
        LogUtils.d(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][resume]");
        if ((currentBuilder != null && currentBuilder.mInfo.viewType == 3) || adPlaying) {
            Msg msg = new Msg();
            msg.msgCode = (MsgCode.AD_RESUME_AD);
            msg.arg1 = 1;
            setChanged();
            notifyObservers(msg);
        } else if (currentBuilder != null) {
            if (needPrepareOnResume) {
                applyDataBuilder(currentBuilder);
            }
            playerAgent.resume();
            Msg msg = new Msg();
            msg.msgCode = (MsgCode.API_PAUSE_OR_RESUME);
            msg.arg1 = 1;
            setChanged();
            notifyObservers(msg);
        }

    }


    @Override
    public void changeScaleType(String type) {
        LogUtils.d(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][changeScaleType(" + type + ")]");
        playerAgent.changeScale(type);
        Msg msg = new Msg();
        msg.msgCode = (MsgCode.EVENT_REFRESH_SETTING);
        msg.arg1 = 1;
        msg.obj = type;
        setChanged();
        notifyObservers(msg);

        (new Thread(new Runnable() {
            public void run() {
                SettingPreferenceUtils.saveScaleTypePreference(type);
            }
        })).start();
    }

    @Override
    public List<String> getScaleList() {
        return this.playerAgent.getScaleList();
    }

    @Override
    public void seekTo(int position, int seekType) {
        LogUtils.i(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][seekTo (" + TimeUtil.secToTime(position) + ",seektype:" + seekType + ")]");
        if (currentBuilder != null && currentBuilder.mInfo != null) {
            // For live media the start position becomes the distance from the end, so a later
            // rebuild starts at the same offset. Example: duration 3600, position 3000 →
            // LIVE_SHIFT_SEEK 600.
            if (currentBuilder.mInfo.mediaType == MediaType.LIVE) {
                int error = this.getDuration() - position;
                currentBuilder.mInfo.startPos = StartPos.LIVE_SHIFT_SEEK.setValue(error);
            }
        }

        playerAgent.seekTo(position, seekType);

        if (this.natantStrategies != null) {
            this.currentNatant = StrategyUtil.getCurrentNatantStrategy(natantStrategies, position);
        }

        if (this.marqueeStrategies != null) {
            this.currentMarquee = StrategyUtil.getCurrentMarqueeStrategy(marqueeStrategies, position);
        }
        Msg msg = new Msg();
        msg.msgCode = (MsgCode.API_SEEK);
        msg.arg1 = position;
        msg.arg2 = seekType;
        setChanged();
        notifyObservers(msg);
    }

    /**
     * Activity onPause
     */
    @Override
    public void onPause() {
        // Saves a watch record when the page pauses, only for non-ad content while the agent
        // status is 4, 5 or 7.
        LogUtils.i(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][onPause()]");
        if (currentBuilder != null && currentBuilder.mInfo.viewType != 3 && !adPlaying) {
            if (this.playerAgent.getCurrentStatus() == 7
                    || this.playerAgent.getCurrentStatus() == 5
                    || this.playerAgent.getCurrentStatus() == 4) {
                this.saveWatchRecord2(currentBuilder.mInfo);
            }
        }
    }

    /**
     * Activity stop
     */
    @Override
    public void onStop() {
        // API_ON_STOP goes out first, then the pending refresh is cancelled and the player is
        // removed with ON_STOP; ad content also sends AD_PAUSE_AD.
        LogUtils.i(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][onStop()]");

        this.notifyApiOnStop();

        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacks(this.refreshTask);
        }
        if ((currentBuilder != null && currentBuilder.mInfo.viewType == 3) || adPlaying) {
            playerAgent.remove(IPlayer.StopType.ON_STOP);
            Msg msg = new Msg();
            msg.msgCode = (MsgCode.AD_PAUSE_AD);
            setChanged();
            notifyObservers(msg);
        } else if (currentBuilder != null) {
            playerAgent.remove(IPlayer.StopType.ON_STOP);
        }
    }

    private void notifyApiOnStop() {
        Msg msg = new Msg();
        msg.msgCode = (MsgCode.API_ON_STOP);
        setChanged();
        notifyObservers(msg);
    }


    @Override
    public void restartPlay() {
        LogUtils.i(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][restartPlay()]");

        // Checked before the ad case, so with PLAY_TYPE 1 the ad branch is never reached, even
        // while an ad plays.
        if (playParams != null && Integer.parseInt(this.playParams.get("PLAY_TYPE")) == 1) {
            /*第三方接入不走if*/
            if (!playParams.containsKey("FIELD_TYPE") || !"Field_third_c".equals(playParams.get("FIELD_TYPE"))) {
                try {
                    setDataSource2(playParams);
                } catch (PlayErrorException e) {
                    e.printStackTrace();
                }
            }
        } else if (this.currentBuilder != null && currentBuilder.mInfo.viewType == 3
                || adPlaying) {

            Msg msg = new Msg();
            msg.msgCode = (MsgCode.AD_RESUME_AD);
            msg.arg1 = 0;
            setChanged();
            notifyObservers(msg);
        } else if (currentBuilder != null) {
            if (currentBuilder.mInfo.mediaType == MediaType.LIVE) {
                try {
                    // Live restart drops any seek offset (NULL with -1) and rebuilds the builder
                    // with the same vvid, definition, scale and engine.
                    currentBuilder.mInfo.startPos = StartPos.NULL.setValue(-1);
                    currentBuilder = VideoUtil.setBuilderInfo(VideoUtil.getQueryResultBean(currentBuilder.mInfo.videoBean),
                            playParams, currentBuilder.mInfo.playObj.vvid,
                            currentBuilder.mInfo.currentFt,
                            currentBuilder.mInfo.currentScaleIndex,
                            currentBuilder.mInfo.engIndex,
                            currentBuilder.mInfo.startPos.getValue());
                    applyDataBuilder(currentBuilder);
                } catch (Exception e) {
                    LogUtils.e(PLAYER_TAG, "CommonMsgController:" + instanceTag + "][restartPlay()][Exception:" + e.toString() + "]");
                    e.printStackTrace();
                }

            } else {
                // VOD restart: the last known position becomes a watch-record start. Example:
                // currentPos 754 → WATCH_RECORD_START 754.
                int reloadTime = currentBuilder.mInfo.currentPos;
                currentBuilder.mInfo.startPos = StartPos.WATCH_RECORD_START.setValue(reloadTime);
                LogUtils.d(PLAYER_TAG, "restart play else with mediainfo" + currentBuilder.mInfo.toString());

                notifyInitStart();

                applyDataBuilder(currentBuilder);
            }
        } else {
            LogUtils.i(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][]restartPlay][ fail because builder is null");
        }
    }

    /**
     * Sets the process-wide X_PLAYER_SS switch, which affects every player in the process.
     */
    public void enableSsMode() {
        DataConfig.X_PLAYER_SS = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    public void addNextProgram(AbstractDataBuilder builder) {
        this.playerAgent.addNextProgram(builder.mInfo);
    }

    public void removePendingProgram(AbstractDataBuilder builder) {
        this.playerAgent.removePendingProgram(builder.mInfo);
    }

    @Override
    public void stop() {
        LogUtils.i(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][stop()]");
        // Stops the player with NEW_PROGRAM; unlike onStop and onDestroy, no message is sent to
        // observers.
        playerAgent.stop(IPlayer.StopType.NEW_PROGRAM);
    }

    @Override
    public int getDuration() {
        return this.playerAgent.getDuration();
    }

    /**
     * Tears down in order: the player is removed and destroyed, EVENT_SELF_DESTROY goes out while
     * observers are still registered, the VOD publisher is released, the control thread quits, the
     * statistics messengers are destroyed, the EPG manager's observers are cleared, the surface is
     * removed and finally this object's observers are cleared.
     */
    @Override
    public void onDestroy() {
        LogUtils.i(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][onDestroy()]");

        playerAgent.remove(IPlayer.StopType.NEW_PROGRAM);
        playerAgent.destroy();

        Msg msg = new Msg();
        msg.msgCode = (MsgCode.EVENT_SELF_DESTROY);
        setChanged();
        notifyObservers(msg);

        if (this.vodPlayer != null) {
            this.vodPlayer.release();
        }
        // Quitting the looper drops any work still queued on controlHandler, so replies arriving
        // after destroy are never handled.
        if (controlHandler != null) {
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
        this.clearObserver();
        this.adPlaying = false;

    }

    public void setVolume(float audioSpeed) {
        playerAgent.setVolume(audioSpeed);
    }

    /**
     * Sends EVENT_SAVE_WATCH_RECORD with the media info and the episode list, only for non-ad
     * content and only while VOD history is enabled.
     */
    private void saveWatchRecord2(MediaPlayInfo info) {
        LogUtils.i(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][saveWatchRecord()]");
        if (info != null) {
            if (info.viewType != 3 && DataConfig.vod_history_enable) {
                LogUtils.i(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][saveWatchRecord][stopPos:" + info.currentPos + "]");

                Msg msg = new Msg();
                msg.msgCode = (MsgCode.EVENT_SAVE_WATCH_RECORD);
                msg.obj = info;
                if (videoProps != null && info != null) {
                    // setMediaProps returns the props it was called on, which then ride along as
                    // obj4.
                    msg.obj4 = videoProps.setMediaProps(info);
                }

                msg.obj2 = this.videoBean.getListVideoBean();
                setChanged();
                notifyObservers(msg);
            }
        }
    }

    @Override
    public void release(IPlayer.StopType stopType) {
        LogUtils.i(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][release()]");

        if (this.playerAgent != null) {
            playerAgent.remove(stopType);
        }
    }

    @Override
    public void setEngine(final int enIndex) {
        LogUtils.i(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][setEngine(" + enIndex + ")");

        final long last = System.currentTimeMillis();

        if (playerAgent.playerType == 1) {
            playerAgent.setEngine(enIndex);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                notifyQosStart();

                Msg msg = new Msg();
                msg.msgCode = (MsgCode.EVENT_REFRESH_SETTING);
                msg.arg1 = 2;
                msg.arg3 = enIndex;
                setChanged();
                notifyObservers(msg);
                playerAgent.setEngine(enIndex);
                LogUtils.i(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][setEngine][cost:" + (System.currentTimeMillis() - last) + "]");
            }
        }).start();
    }


    @Override
    public String[] getEngineNames() {
        String[] result = playerAgent.getEngineNames();
        LogUtils.i(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][getEngineNames()][size:"
                + (result == null ? "0" : result.length) + "]");
        return result;
    }


    @Override
    public int getSpeed() {
        return this.playerAgent.getSpeed();
    }


    /**
     * Passes a pause-ad status to the ad module in arg1.
     */
    @Override
    public void sendPauseAdDAC(int status) {
        Msg msg = new Msg();
        msg.msgCode = (MsgCode.AD_SEND_PAUSE_AD_DAC);
        msg.arg1 = status;
        setChanged();
        notifyObservers(msg);
    }

    /**
     * Receives ad loading, ad start, ad error, countdown and play-prepare events from this class;
     * null means none are reported.
     */
    IPlayerStatusCallback statusCallback;

    /**
     * Must run after init2: both publishers are dereferenced here and also get the same callback.
     */
    public void setPlayerStatusCallback(final IPlayerStatusCallback callback) {
        this.statusCallback = callback;
        LogUtils.d(PLAYER_TAG, "[CommonMsgController][setPlayerStatusCallback]");
        this.vodPlayer.setCallback(callback);
        this.carouselPlayer.setCallback(callback);
    }


    public int getCurrentPosition() {
        return this.playerAgent.getPosition();
    }

    /**
     * INIT_START without a bean, sent when a new play request starts.
     */
    private void notifyInitStart() {
        Msg msg = new Msg();
        msg.msgCode = (MsgCode.INIT_START);
        setChanged();
        notifyObservers(msg);
    }

    /**
     * INIT_START with arg1 1 and the next program in obj1, sent by startNewProgram when one
     * program follows another.
     */
    private void notifyInitStartWithBean(SimpleVideoBean bean) {
        Msg msg = new Msg();
        msg.msgCode = (MsgCode.INIT_START);
        msg.arg1 = 1;
        msg.obj1 = bean;
        setChanged();
        notifyObservers(msg);
    }

    final void notifyChangeEngStart() {
        Msg msg = new Msg();
        msg.msgCode = (MsgCode.EVENT_CHANGE_ENG_START);
        setChanged();
        notifyObservers(msg);
    }

    /**
     * Dropping currentBuilder makes pause, resume and restartPlay do nothing until the next
     * applyDataBuilder.
     */
    private void resetData() {
        this.currentBuilder = null;
        LogUtils.d(PLAYER_TAG, "[CommonMsgController" + instanceTag + "][resetData][reset currentBuilder = null]");
    }

    /**
     * Only the OTT and EPG carousel lists are cleared; the SN list and the episode list survive a
     * new setDataSource2.
     */
    private void resetGlobalData() {
        videoBean.setOTTCarsouChannelListBean(null);
        videoBean.setCarsouProgramListBean(null);
        LogUtils.d(PLAYER_TAG, "[CommonMsgController" + instanceTag + "][resetGlobalData]");
    }


    /**
     * Plays one episode of the stored list. An out-of-range index gives a null bean, and
     * VideoUtil.getVodWatchTimeAndId chooses the target from the list and watch history. Example:
     * 3 episodes, index 3 → null bean.
     */
    public void switchEpisode(int index) {
        LogUtils.d(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][switchEpisode][index:" + index + "][run in thread with id:" + Thread.currentThread().getName());
        this.resetMidrollReplay();
        notifyAdDestroy();
        notifyInitStart();
        SimpleVideoBean simpleVideoBean = null;
        if (index >= 0 && index <= this.videoBean.getListVideoBean().list.size() - 1) {
            simpleVideoBean = this.videoBean.getListVideoBean().list.get(index);
        } else {
            LogUtils.e(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][setDataSource][index is invalid,the simpleVideoBean will be null]");
        }

        QueryResultBean resultBean = VideoUtil.getVodWatchTimeAndId(this.videoBean.getListVideoBean(), simpleVideoBean);
        playVideoViaBean(resultBean.targetBean, resultBean);

    }

    /**
     * 播放视频封装
     */
    private void playVideoViaBean(@NonNull SimpleVideoBean simpleVideoBean, @Nullable QueryResultBean resultBean) {
        // Plays a bean in one of two ways: if its url already holds a builder, the builder is
        // prepared and played at once; otherwise the data module is asked for an EPG builder, and
        // its reply comes back as DATA_BUILDER_SUCCESS.
        LogUtils.i(PLAYER_TAG, "[CommonMsgController:" + instanceTag + "][playVideoViaSimpleVideoBean][index:" + (simpleVideoBean == null ? " null" : simpleVideoBean.url) + "]");
        this.resetData();
        if (simpleVideoBean.url instanceof AbstractDataBuilder) {

            // Ready-made builder: the page gets the loading info first, then the builder is
            // completed and stamped with the saved definition, and a new random vvid starts a
            // fresh VideoProps.
            this.notifyListDataReady(simpleVideoBean);
            VideoUtil.setThirdBuilderInfo(resultBean, simpleVideoBean, this.playParams);
            ((AbstractDataBuilder) simpleVideoBean.url).mInfo.currentFt = SettingPreferenceUtils.getftReference();

            String vvid = UUID.randomUUID().toString();
            this.videoProps = new VideoProps();
            videoProps.setBaseProps(vvid, ((AbstractDataBuilder) simpleVideoBean.url).mInfo.sourceUrl)
                    .setCollection(VideoUtil.isCollection(this.videoBean.getListVideoBean()));

            notifyPlayInfo((AbstractDataBuilder) simpleVideoBean.url);
            // Played before DATA_BUILDER_SUCCESS is broadcast; this controller is not on its own
            // observer list, so the broadcast informs the other modules and does not re-enter
            // updateWithDataMsg.
            applyDataBuilder((AbstractDataBuilder) simpleVideoBean.url);

            Msg msg2 = new Msg();
            msg2.msgCode = (MsgCode.DATA_BUILDER_SUCCESS);
            msg2.obj = simpleVideoBean.url;
            msg2.obj4 = this.videoProps;
            setChanged();
            notifyObservers(msg2);

        } else {

            // Only the definition preference is attached here, and arg2 -1 as in the
            // DATA_VIDEOBAEN_SUCCESS request.
            Msg msg1 = new Msg();
            msg1.obj = playParams;
            msg1.obj2 = simpleVideoBean;
            msg1.obj3 = this.videoBean;
            msg1.msgCode = (MsgCode.DATA_GET_EPGBUILDER_BY_ID);
            msg1.arg2 = -1;

            msg1.obj4 = SettingPreferenceUtils.getftReference();
            setChanged();
            notifyObservers(msg1);
        }
    }


    /**
     * Stops the current program and asks the data module for the channel at the given position of
     * the current category, with scale and definition preferences.
     */
    public void selectCarouselChannel(int position) {
        resetMidrollReplay();
        notifyAdDestroy();
        notifyInitStart();
        resetData();
        Msg msg = new Msg();
        msg.msgCode = (MsgCode.DATA_SELECT_CAROUSE_CHANNEL);
        msg.arg1 = position;
        msg.obj = this.videoBean;
        msg.obj2 = this.playParams;
        msg.arg2 = SettingPreferenceUtils.getScaleIndexPreference(null);
        msg.obj4 = SettingPreferenceUtils.getftReference();
        setChanged();
        notifyObservers(msg);
    }

    /**
     * Switches carousel channel by id. In SN mode, missing channel data sends
     * PRE_SELECT_CAROUSE_CHANNEL with the id; otherwise the channel's position is used, or 0 when
     * unknown. In OTT mode the category is set first; an unknown channel is selected as -1 and
     * reported offline.
     */
    public void switchChannel(int categoryId, int channelId) {
        if (DataConfig.sn_carousel_api) {
            if (this.videoBean.getSnCarouselProgramListBean() == null
                    || this.videoBean.getSnCarouselProgramListBean().getCataLinkCarousels() == null
                    || this.videoBean.getSnCarouselProgramListBean().getCataLinkCarousels().size() <= 0) {
                Msg msg = new Msg();
                msg.msgCode = (MsgCode.PRE_SELECT_CAROUSE_CHANNEL);
                msg.arg1 = channelId;
                setChanged();
                notifyObservers(msg);
                LogUtils.e(PLAYER_TAG, "[CommonMsgController][switchChannel][error videoBean is null or snCarouselProgramListBean is null.");
                return;
            }
            int pos = this.videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannelPositionWithId(channelId);
            selectCarouselChannel(-1 == pos ? 0 : pos);
        } else {
            // The OTT path is skipped in EPG carousel mode and when no OTT channel list is stored.
            if (DataConfig.epg_carousel_api || this.videoBean == null || this.videoBean.getOTTCarsouChannelListBean() == null) {
                LogUtils.e(PLAYER_TAG, "[CommonMsgController][switchChannel][error videoBean is null or OTTCarouselChannelListBean is null.");
                return;
            }

            this.videoBean.getOTTCarsouChannelListBean().getData().setCategory_id(categoryId);
            int pos = this.videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getChannelPos(channelId);

            if (pos != -1) {
                selectCarouselChannel(pos);
            } else {
                selectCarouselChannel(-1);
                notifyOfflineChannel(channelId);
                LogUtils.e(PLAYER_TAG, "[CommonMsgController][switchChannel][error categoryId " + categoryId + ", channelId " + channelId + "] ");
            }
        }
    }

	/*--------------------------------------------------------请求OTT/SN类型接口---------------------------------------------*/

    /**
     * @description get OTT carousel program of target channel .
     */
    public void playOTTCarouselChannel(String channelTitle, String type
            , final String stationId
            , String channelId, HashMap<String, String> parameters, IGetCarouseProgramListener programListener) throws PlayErrorException {
        // Plays a program of one OTT channel: the player is reset before the auth check, so a
        // failed auth leaves it stopped; after a successful VipCheckHelper check the request goes
        // out with arg1 0, and the reply also updates ottProgramList.
        LogUtils.i(PLAYER_TAG, "[CommonMsgController][playOTTCarouseChannel][stationId] " + stationId);
        resetMidrollReplay();
        notifyAdDestroy();
        notifyInitStart();
        resetData();

        if (!ThirdProofUtils.getThirdProof().onAuthResult(0)) {
            return;
        }

        new VipCheckHelper(parameters, new VipCheckHelper.OnVipCheckListener() {
            @Override
            public void onCheckStart() {

            }

            @Override
            public void onSuccess() {
                Msg msg = new Msg();
                msg.msgCode = (MsgCode.DATA_GET_OTT_CAROUSE_CHANNEL_PROGRAM);
                msg.obj1 = type;
                msg.obj2 = stationId;
                msg.obj3 = channelId;
                msg.obj5 = channelTitle;
                msg.obj8 = programListener;
                msg.arg1 = 0;
                setChanged();
                notifyObservers(msg);
            }

            @Override
            public void onFailed(Exception e) {
            }
        })
        .check(parameters);

    }

    /**
     * Fetches a channel's program list without touching playback: no resets, no channel id, and
     * arg1 1, so the reply only reaches the listener.
     */
    public void getOTTChannelProgram(String channelTitle
            , String type
            , final String stationId, HashMap<String, String> parameters, IGetCarouseProgramListener programListener) {
        LogUtils.i(PLAYER_TAG, "[CommonMsgController][getOTTChannelProgram][stationId] " + stationId);

        this.playParams = parameters;
        new VipCheckHelper(parameters, new VipCheckHelper.OnVipCheckListener() {
            @Override
            public void onCheckStart() {

            }

            @Override
            public void onSuccess() {
                Msg msg = new Msg();
                msg.msgCode = (MsgCode.DATA_GET_OTT_CAROUSE_CHANNEL_PROGRAM);
                msg.obj1 = type;
                msg.obj2 = stationId;
                msg.obj5 = channelTitle;
                msg.obj8 = programListener;
                msg.arg1 = 1;
                setChanged();
                notifyObservers(msg);
            }

            @Override
            public void onFailed(Exception e) {
            }
        })
        .check(parameters);
    }

    /**
     * The listener is kept for the DATA_OTT_CAROUSE_CHANNEL_CALLBACK reply; a later call replaces
     * it.
     */
    public void getOTTCarouselChannel(String type
            , final String stationId
            , HashMap<String, String> parameters, IGetChannelListListener channelListListener) {
        LogUtils.i(PLAYER_TAG, "[CommonMsgController][getOTTCarouseChannel]");
        this.channelListListener = channelListListener;
        this.playParams = parameters;

        new VipCheckHelper(parameters, new VipCheckHelper.OnVipCheckListener() {
            @Override
            public void onCheckStart() {

            }

            @Override
            public void onSuccess() {
                Msg msg = new Msg();
                msg.msgCode = (MsgCode.DATA_GET_OTT_CAROUSE_CHANNEL);
                msg.obj1 = type;
                msg.obj2 = stationId;
                setChanged();
                notifyObservers(msg);
            }

            @Override
            public void onFailed(Exception e) {
            }
        })
        .check(parameters);
    }

    /**
     * Tells the ad module to destroy its ads and removes the natant view on the main thread,
     * whichever thread calls this.
     */
    final void notifyAdDestroy() {
        Msg msg = new Msg();
        msg.msgCode = (MsgCode.AD_DESTORY);
        setChanged();
        notifyObservers(msg);

        if (videoView != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    videoView.removeNatantAd();
                }
            });
        }
    }


    /**
     * 通知页面开始进度条
     */
    private void notifyProgressStart(AbstractDataBuilder j) {
        // EPG builders first get VIEW_PROGRESS_WORK_FINISH (arg1 0); every builder then gets
        // VIEW_PROGRESS_WORK_START with arg1 1 and the player type in arg2.
        if (j instanceof EpgDataSourceBuilderImpl) {
            Msg msg = new Msg();
            msg.msgCode = (MsgCode.VIEW_PROGRESS_WORK_FINISH);
            msg.arg1 = 0;
            setChanged();
            notifyObservers(msg);
        }
        Msg msg = new Msg();
        msg.msgCode = (MsgCode.VIEW_PROGRESS_WORK_START);
        msg.arg1 = 1;
        msg.arg2 = playerAgent.playerType;
        setChanged();
        notifyObservers(msg);
    }


    /**
     * Announces the next program, or null for end of playback, to observers, and to the auto-play
     * listener on a new thread when parameters exist.
     */
    private void startNewProgram(SimpleVideoBean nextProgram) {
        notifyInitStartWithBean(nextProgram);

        if (this.playParams != null && autoPlayNextListener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    autoPlayNextListener.onPlayNext(playParams, nextProgram);
                }
            }).start();
        }

    }

    /**
     * End of the current carousel program in epoch milliseconds; Long.MAX_VALUE means unknown.
     */
    private long currentEndMillis;
    /**
     * Start and end of the next scheduled program; carouselLiveNext resets them to Long.MAX_VALUE
     * and -1 before computing them.
     */
    private long nextBeginMillis;
    private long nextEndMillis;

    /**
     * At most one watcher is referenced; carouselLiveNext stops the old one before it may start
     * another.
     */
    private CarouselWatchThread watchThread;

    /**
     * Polls every CHECK_INTERVAL_MS while the play info status is 4, 5 or 7. It switches when the
     * current end has passed, or when the current end is unknown and now lies inside the next
     * program's window. Example: end unknown, next 10:00–10:30, now 10:05 → switch.
     */
    public class CarouselWatchThread extends Thread {
        private MediaPlayInfo playInfo;
        public boolean running = true;

        /**
         * Keeps the play info object itself, so status changes made by the player stop the loop.
         */
        public CarouselWatchThread(MediaPlayInfo playInfo) {
            this.playInfo = playInfo;
        }

        @Override
        public void run() {
            while (this.playInfo != null && running &&
                    (playInfo.status == 5
                            || playInfo.status == 7
                            || playInfo.status == 4)) {
                long now = System.currentTimeMillis();
                // currentEndMillis may be moved by a carousel refresh while the thread runs, and
                // the new value applies from the next check on.
                if (currentEndMillis <= now || (nextBeginMillis <= now && nextEndMillis > now && Long.MAX_VALUE == currentEndMillis)) {
                    // changeToNext is posted to the main handler, so the switch does not run on
                    // this thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            changeToNext();
                        }
                    });
                    // The watcher clears the controller's reference before returning, so the next
                    // carouselLiveNext can start a new one.
                    CommonMsgController.this.watchThread = null;
                    return;
                }

                // An interrupt only cuts one sleep short; the loop still ends only through
                // running, the status or a switch.
                try {
                    Thread.sleep((long) CHECK_INTERVAL_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears the midroll data, then requests midroll points only for EPG VOD content (PLAY_TYPE
     * 0), not for userType "3" or "5", and not when epgBuilder's end position is PROBATION.
     */
    final void requestMidAdStrategy(AbstractDataBuilder j) {
        LogUtils.i(PLAYER_TAG, "[CommonMsgController][requestMidAdStrategy]");
        midrollStrategies = null;
        currentMidroll = null;
        if (j instanceof EpgDataSourceBuilderImpl
                && this.playParams != null
                && Integer.parseInt(this.playParams.get("PLAY_TYPE")) == 0
                && (!this.playParams.containsKey("userType") || !(this.playParams.get("userType").equals("3") || this.playParams.get("userType").equals("5")))) {
            if (this.epgBuilder.mInfo.endPos != EndPos.PROBATION) {
                Msg msg = new Msg();
                msg.msgCode = (MsgCode.AD_REQUEST_MIDSTRATEGY);
                msg.obj1 = j.mInfo.sourceUrl;
                msg.obj2 = this.playParams;
                setChanged();
                notifyObservers(msg);
            }
        }
    }

    /**
     * Re-evaluates ad points for a playback position: a midroll check is posted when no midroll is
     * chosen or the chosen one lies behind and has not played; natant and marquee entries are
     * re-chosen when theirs is missing or no longer matches.
     */
    private void checkAdTriggers(long position) {
        if (midrollStrategies != null && midrollStrategies.size() > 0) {
            if (currentMidroll == null || (currentMidroll.time < position && !currentMidroll.isReplay)) {  //尝试触发情况
                postMidrollCheck();
            }
        }

        if (natantStrategies != null && natantStrategies.size() > 0) {
            if (currentNatant == null || currentNatant.time < position) {
                currentNatant = StrategyUtil.getCurrentNatantStrategy(natantStrategies, position);
            }
        }
        if (marqueeStrategies != null && marqueeStrategies.size() > 0) {
            if (currentMarquee == null || currentMarquee.time != position) {
                currentMarquee = StrategyUtil.getCurrentMarqueeStrategy(marqueeStrategies, position);
            }
        }
    }

    /**
     * Runs the midroll check on the main handler with the position read at run time, not when it
     * was posted.
     */
    final void postMidrollCheck() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                checkMidrollTrigger(getCurrentPosition());
            }
        });

    }

    /**
     * Moves every natant point that falls within 30 time units before (or at) a midroll to 10
     * after it. Example: midroll 600, natant 580 → 610; natant 570 stays, since 570 > 570 is
     * false.
     */
    public void alignNatantWithMidroll() {
        if (this.natantStrategies == null || this.midrollStrategies == null) {
            return;
        }
        for (NatantStrategyInfo natant : this.natantStrategies) {
            for (MidrollStrategyInfo midroll : this.midrollStrategies) {
                if (natant != null && midroll != null && natant.time <= midroll.time && natant.time > (midroll.time - 30)) {
                    natant.time = midroll.time + 10;
                }
            }
        }

    }

    /**
     * Same shift as for natant points, applied to marquee points.
     */
    public void alignMarqueeWithMidroll() {
        if (this.marqueeStrategies == null || this.midrollStrategies == null) {
            return;
        }
        for (MarqueeStrategyInfo marquee : marqueeStrategies) {
            for (MidrollStrategyInfo midroll : this.midrollStrategies) {
                if (marquee != null && midroll != null && marquee.time <= midroll.time && marquee.time > (midroll.time - 30)) {
                    marquee.time = midroll.time + 10;
                }
            }
        }
    }


    /***
     * 根据心跳播放时间戳来判断是否满足广告触发条件
     */
    private void checkMidrollTrigger(long position) {

        // At exactly the midroll time the EPG builder's start becomes position + 1 and the midroll
        // starts. In the 9 units before it, AD_PREPARE_MID_AD goes out once; after it, or on
        // replay, the tip is dismissed once. Example: time 600 → tip at 591–599, start at 600,
        // dismiss at 601.
        if (currentMidroll != null && (currentMidroll.time == position && !currentMidroll.isReplay
                && currentBuilder != null && currentBuilder.mInfo != null)) {  //尝试触发情况

            this.epgBuilder.mInfo.startPos = StartPos.USER_SPECIFY.setValue((int) (position + 1));
            Msg msg = new Msg();
            msg.msgCode = (MsgCode.AD_MIDSTRATEGY_START);
            setChanged();
            notifyObservers(msg);
        }
        if (currentMidroll != null && !currentMidroll.isReplay && (currentMidroll.time) < (position + 10) && (currentMidroll.time) > position && !midAdTipShown) {
            midAdTipShown = true;
            Msg msg = new Msg();
            msg.msgCode = (MsgCode.AD_PREPARE_MID_AD);
            setChanged();
            notifyObservers(msg);
        } else if ((currentMidroll == null || (currentMidroll != null && (position > currentMidroll.time || position < (currentMidroll.time - 10) || currentMidroll.isReplay))) && midAdTipShown) {
            midAdTipShown = false;
            Msg msg = new Msg();
            msg.msgCode = (MsgCode.AD_DISS_MID_AD_TIP);
            setChanged();
            notifyObservers(msg);
        }
    }

    /**
     * Natant ads start only on an exact time match, sending the entry's index in the list.
     */
    private void checkNatantTrigger(long position) {
        if (currentNatant != null && currentNatant.time == position) {

            int index = natantStrategies.indexOf(currentNatant);

            Msg msg = new Msg();
            msg.msgCode = (MsgCode.AD_NATANTSTRATEGY_START);
            msg.arg1 = index;
            setChanged();
            notifyObservers(msg);
        }
    }

    /**
     * Marquee ads also need an exact time match, and only start when StrategyUtil accepts the
     * entry's resource.
     */
    private void checkMarqueeTrigger(long position) {
        if (currentMarquee != null && currentMarquee.time == position && StrategyUtil.isCorrectMarqueeResource(currentMarquee)) {
            int index = marqueeStrategies.indexOf(currentMarquee);
            Msg msg = new Msg();
            msg.msgCode = (MsgCode.AD_MARQUEE_STRATEGY_START);
            msg.arg1 = index;
            setChanged();
            notifyObservers(msg);
        }
    }

    /**
     * 根据节目时间判断是否切到下一个节目，否则启动监视线程
     */
    private void carouselLiveNext() {
        // Called when the main player is prepared: stops any watcher and, for PLAY_TYPE 1 only,
        // works out the next program's window and the current program's end from the SN, EPG or
        // OTT data. It switches at once if one of them has already passed, otherwise it starts a
        // watcher.
        LogUtils.i(PLAYER_TAG, "[CommonMsgController][carsouseLiveNext]");
        String beginTime = null;
        String endTime = null;
        String nextBeginTime = null;

        // The old watcher is told to stop and dropped first, so two watchers never decide on the
        // same program.
        if (this.watchThread != null) {
            this.watchThread.running = false;
            watchThread = null;
        }
        if (!(playParams != null && Integer.parseInt(playParams.get("PLAY_TYPE")) == 1)) {
            return;
        }
        if (currentBuilder == null || currentBuilder.mInfo == null) {
            return;
        }

        // Unknown defaults: next start never, next end already over, current end never; a missing
        // time therefore never triggers a switch.
        this.nextBeginMillis = Long.MAX_VALUE;
        this.nextEndMillis = -1;
        this.currentEndMillis = Long.MAX_VALUE;

        if (DataConfig.sn_carousel_api) {
            if (videoBean == null || videoBean.getSnCarouselProgramListBean() == null || videoBean.getSnCarouselProgramListBean().getCurrentCategory() == null) {
                LogUtils.i(PLAYER_TAG, "[CommonMsgController][carsouseLiveNext][video or Category is null]");
                return;
            }
            SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean currentCarouselsBean = videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel();
            if (currentCarouselsBean == null) {
                LogUtils.i(PLAYER_TAG, "[CommonMsgController][carsouseLiveNext][CurrentChannel is null]");
                return;
            }

            // SN data: no next program means nothing to wait for.
            SimpleVideoBean nextProgram = currentCarouselsBean.getNextProgram();
            if (nextProgram == null) {
                LogUtils.i(PLAYER_TAG, "[CommonMsgController][carsouseLiveNext][NextProgram is null]");
                return;
            }

            // The next program's window is used only for a live next program (videoType 4) or
            // while the channel is on backup (status 1).
            if (nextProgram.videoType == 4
                    || 1 == currentCarouselsBean.getBackupStatus()
            ) {
                beginTime = nextProgram.beginTime;
                endTime = nextProgram.endTime;
            }

            // For a live current program its end is taken as the next program's begin time.
            if (currentBuilder.mInfo.videoBean.videoType == 4) {
                if (currentCarouselsBean.getCurrentProgram() != null) {
                    nextBeginTime = currentCarouselsBean.getNextProgram().beginTime;
                }
                if (TextUtils.isEmpty(nextBeginTime)) {
                    nextBeginTime = currentCarouselsBean.getNextProgram().beginTime;
                }
            }

            // With neither a next window nor a current end there is nothing to watch.
            if (beginTime == null && nextBeginTime == null) {
                return;
            }
        } else if (DataConfig.epg_carousel_api && isLoopDataValid(this.videoBean)) {
            // EPG carousel data: the window of a videoType 1 next program, and for a videoType 1
            // current program its end time, falling back to the next program's begin.
            SimpleVideoBean nextProgram = this.videoBean.getCarsouProgramListBean().getCurrentChannel().getNextProgram();

            if (nextProgram.videoType == 1) {
                beginTime = nextProgram.beginTime;
                endTime = nextProgram.endTime;
            }

            if (currentBuilder != null && currentBuilder.mInfo != null
                    && currentBuilder.mInfo.videoBean != null
                    && currentBuilder.mInfo.videoBean.videoType == 1) {
                nextBeginTime = this.videoBean.getCarsouProgramListBean().getCurrentChannel().getCurrentProgram().endTime;
                if (TextUtils.isEmpty(nextBeginTime)) {
                    nextBeginTime = this.videoBean.getCarsouProgramListBean().getCurrentChannel().getNextProgram().beginTime;
                }
            }
        } else {
            // OTT data, with the third-party list first: videoType 2 marks programs with fixed
            // times.
            SimpleVideoBean nextProgram = null;
            // 针对第三方类型计算时间戳
            if (playParams != null
                    && playParams.containsKey("FIELD_TYPE") && playParams.get("FIELD_TYPE").equals("Field_third_c")
                    && ottProgramList != null && ottProgramList.getData() != null
            ) {
                nextProgram = ottProgramList.getData().getNextProgram();
                if (currentBuilder.mInfo.videoBean.videoType == 2) {
                    nextBeginTime = ottProgramList.getData().getCurrentProgram().endTime;
                }
            } else if (isOttLoopDataValid(this.videoBean)
                    && videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel() != null) {
                nextProgram = videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getNextProgram();
                if (currentBuilder.mInfo.videoBean.videoType == 2) {
                    nextBeginTime = this.videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getCurrentProgram().endTime;
                    if (TextUtils.isEmpty(nextBeginTime)) {
                        nextBeginTime = this.videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getNextProgram().beginTime;
                    }
                }
            }
            if (nextProgram != null && nextProgram.videoType == 2) {
                beginTime = nextProgram.beginTime;
                endTime = nextProgram.endTime;
            }
        }

        // SN times are plain millisecond numbers; the other sources are parsed with
        // TimeUtil.getTimeStamp, and a parse error leaves the field in its unknown state.
        long now = System.currentTimeMillis();

        if (!TextUtils.isEmpty(beginTime)) {
            try {
                if (DataConfig.sn_carousel_api) {
                    nextBeginMillis = Long.parseLong(beginTime);
                } else {
                    nextBeginMillis = TimeUtil.getTimeStamp(beginTime);
                }
            } catch (ParseException e) {
                nextBeginMillis = Long.MAX_VALUE;
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(endTime)) {
            try {
                if (DataConfig.sn_carousel_api) {
                    nextEndMillis = Long.parseLong(endTime);
                } else {
                    nextEndMillis = TimeUtil.getTimeStamp(endTime);
                }
            } catch (ParseException e) {
                // An unparsable next end becomes 0, so an already started next program is not
                // switched to.
                nextEndMillis = 0;
                e.printStackTrace();
            }
        }

        // The next program has already begun: switch only while it is still running, otherwise
        // stop without a watcher. Example: window 10:00–10:30, now 10:10 → switch; now 10:40 →
        // return.
        if (nextBeginMillis <= now) {


            if (nextEndMillis >= now) {
                changeToNext();
            }
            return;
        }

        // The current end is read only when the next program has not begun yet.
        if (!TextUtils.isEmpty(nextBeginTime)) {
            try {
                if (DataConfig.sn_carousel_api) {
                    currentEndMillis = Long.parseLong(nextBeginTime);
                } else {
                    currentEndMillis = TimeUtil.getTimeStamp(nextBeginTime);
                }
            } catch (ParseException e) {
                currentEndMillis = Long.MAX_VALUE;
                e.printStackTrace();
            }
        }

        // The current program is already over, so the switch happens now instead of after the
        // first poll.
        if (currentEndMillis <= now) {
            changeToNext();
            return;
        }

        // The watcher shares currentBuilder's play info object, so it ends when that program's
        // status changes.
        if (this.watchThread == null && currentBuilder != null && currentBuilder.mInfo != null) {
            this.watchThread = new CarouselWatchThread(currentBuilder.mInfo);
            this.watchThread.start();
        }
    }


    /**
     * Makes the next setDataSource2 send a reload request.
     */
    public void markReload() {
        this.needReload = true;
    }

    /**
     * Set by requestEpgData for PLAY_CHANGE_TYPE 0; carouselAutoResume sends its message only
     * while it is true.
     */
    private boolean needBackToCarousel = false;

    /**
     * Asks observers to go back to carousel playback with the current parameters; does nothing
     * while needBackToCarousel is false.
     */
    private void carouselAutoResume() {
        LogUtils.i(PLAYER_TAG, "[CommonMsgController][carouselAutoResume] needBackToCarousel = " + needBackToCarousel);
        if (this.needBackToCarousel) {
            Msg msg = new Msg();
            msg.msgCode = (MsgCode.EVENT_CAROUSEL_AUTO_RESUME);  // 进行直播状态下的轮播或者OTT轮播的切换
            msg.obj = playParams;
            setChanged();
            notifyObservers(msg);
        }
    }

    /**
     * True only when an EPG carousel list exists and its data is not empty.
     */
    private boolean isLoopDataValid(VideoBean videoBean) {
        boolean result = false;
        if (videoBean != null && videoBean.getCarsouProgramListBean() != null && videoBean.getCarsouProgramListBean().getData().size() > 0) {
            result = true;
        }
        LogUtils.i(PLAYER_TAG, "[CommonMsgController][isLoopDataValid] = " + result);
        return result;
    }

    /**
     * True only when an OTT channel list with at least one category exists and the current
     * category has a channel list.
     */
    private boolean isOttLoopDataValid(VideoBean videoBean) {
        boolean result = false;
        if (videoBean != null && videoBean.getOTTCarsouChannelListBean() != null
                && videoBean.getOTTCarsouChannelListBean().getData() != null
                && videoBean.getOTTCarsouChannelListBean().getData().getList().size() > 0
                && videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getList_channel() != null) {
            result = true;
        }
        LogUtils.i(PLAYER_TAG, "[CommonMsgController][isOttLoopDataValid] = " + result);
        return result;
    }

    /**
     * 控制暂停其他音乐播放。
     */
    private void sendPauseBroadcast() {
        // Sends the "pause" command broadcast that Android music players listen for, and if music
        // is still active takes audio focus with no listener. A SecurityException is logged and
        // playback goes on.
        if (contextRef.get() != null) {
            LogUtils.i(PLAYER_TAG, "[CommonMsgController][sendPauseBroadcast][send pause broadcast action]");
            //send broadcast(for music-player in the phone)
            Intent intent = new Intent("com.android.music.musicservicecommand");
            intent.putExtra("command", "pause");
            try {
                contextRef.get().sendBroadcast(intent);

                AudioManager am = (AudioManager) contextRef.get().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                if (am.isMusicActive()) {
                    am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                }
            } catch (SecurityException e) {
                LogUtils.i(PLAYER_TAG, "[CommonMsgController][sendPauseBroadcast][send pause broadcast with SecurityException]");
            }

        }
    }

	/*------------------------------------------------------------统计相关方法---------------------------------------------------*/

    /**
     * 初始化统计模块
     */
    final void notifyQosStart() {
        // Starts QoS statistics for the current videoProps; setEngine sends it before switching
        // engines.
        Msg msg = new Msg();
        msg.msgCode = (MsgCode.QOS_START);
        msg.obj4 = videoProps;
        setChanged();
        notifyObservers(msg);
    }


    /**
     * 连播部分暴露接口。
     */
    public void setAutoPlayNextListener(IAutoPlayNextListener mListener) {
        // The listener is informed by startNewProgram on a new thread.
        this.autoPlayNextListener = mListener;
    }

    /**
     * Called at the start of every new program path, so the same midroll entry may fire again for
     * new content.
     */
    private void resetMidrollReplay() {
        if (this.currentMidroll != null) {
            this.currentMidroll.isReplay = false;
        }
    }

    /**
     * Only applied to the next builder in applyDataBuilder; the program already playing keeps its
     * loop mode.
     */
    public void setLooping2(boolean looping) {
        this.looping = looping;
        LogUtils.d(PLAYER_TAG, "[CommonMsgController][setLooping()" + this.looping + "]");
    }

    public boolean isLooping2() {
        LogUtils.d(PLAYER_TAG, "[CommonMsgController][isLooping()" + this.looping + "]");
        return this.looping;
    }


    /**
     * The pitch is fixed at 1.0; false is returned only when there is no agent, i.e. before init2.
     */
    public boolean setPlaybackSpeed(float speed) {
        boolean result = true;
        if (playerAgent != null) {
            playerAgent.setPlaybackParameters(speed, 1.0f);
        } else {
            LogUtils.e(PLAYER_TAG, "[CommonMsgController][setPlaybackParameters() with speed fail because agent=null");
            result = false;
        }
        return result;
    }

}
