/*
 * Static front end that binds any caller-chosen token object, usually a video view, to its own
 * controller, and each controller holds an IPlayerManager that does the real work. The expected
 * order is init once to store the application context and set up logging, ads, statistics and
 * preferences; then initPlayer per token to create the controller and bind the view; then the
 * play, lifecycle and query calls, which look the controller up by token and forward; and finally
 * unInitPlayer to release it and drop the token. Calls for a token with no controller do nothing
 * or return a default such as -1, false, 0, null or an empty array. On API 23 and below, starting,
 * playing or resuming one token first releases the players of every other token. doSdkAuth runs
 * the third-party auth, and when it succeeds with a result it sets up the statistics SDK through
 * initBipParam.
 */
package com.ixraren.ottplayer.external;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixraren.ottplayer.ad.AdPlugin;
import com.ixraren.ottplayer.ad.utils.DirectoryManager;
import com.ixraren.ottplayer.agent.PlayerAgentImp;
import com.ixraren.ottplayer.api.auth.ThirdProofUtils;
import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.app.UserAppConfig;
import com.ixraren.ottplayer.base.IBaseVideoView;
import com.ixraren.ottplayer.base.IStandardBaseViewWrapper;
import com.ixraren.ottplayer.data.VideoUtil;
import com.ixraren.ottplayer.epg.data.local.WatchHistroyDataActionImpl;
import com.ixraren.ottplayer.player.control.PlayerManagerImp;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.AuthBean;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.exception.PlayErrorException;
import com.ixraren.protocols.iplayer.IAdBootListener;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.OnAuthCallback;
import com.ixraren.protocols.iplayer.OnAuthListener;
import com.ixraren.protocols.logger.AndroidLogAdapter;
import com.ixraren.protocols.logger.Logger;
import com.ixraren.protocols.msgmodle.ThirdObserManager;
import com.ixraren.protocols.utils.ApplogManager;
import com.ixraren.protocols.utils.CrashHandler;
import com.ixraren.protocols.utils.FileUtil;
import com.ixraren.protocols.utils.InfoUtils;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.LogcatHelper;
import com.ixraren.protocols.utils.ProtocolNetworkUtils;
import com.ixraren.protocols.utils.SettingPreferenceUtils;
import com.ixraren.protocols.utils.SizeUtil;
import com.ixraren.statistic.bip.StatisticsManager;
import com.ixraren.statistic.bip.helper.BipToolsHelper;
import com.ixraren.statistic.play.PlayHelper;
import com.ixraren.statistic.qos.QosHelper;
import com.mivaro.ottstatistics.StatisticsTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * PPTV ott PlayManager, a proxy around an IPlayerManager. Multiple videoview can bind with multiple OTTPlayerManager
 */
@SuppressWarnings("ALL")
public class OTTPlayerManager {

    /**
     * Set by init(Context, UserAppConfig) and passed into every initVideoView call, so initPlayer
     * must come after init or the managers receive whatever value this still holds, null at first.
     */
    static Context appContext;

    // maintain a videoview stack, this can support multi video.
    @NonNull
    private static WeakHashMap<Object, OTTPlayerManager> controllerStack = new WeakHashMap<>();

    /**
     * Owned by this controller; each controller gets its own PlayerManagerImp, and unInitPlayer
     * sets it to null just before the controller leaves the map.
     */
    private IPlayerManager pManager;

    /**
     * Every static forwarder below reaches the manager through this getter; getAdMediaPlayerStatus
     * is the only one that also checks it for null.
     */
    public IPlayerManager getPlayerManager() {
        return pManager;
    }

    /**
     * unInitPlayer calls this with null once the manager has been uninitialised.
     */
    public void setPlayerManager(IPlayerManager pManager) {
        this.pManager = pManager;
    }

    /**
     * Private, so controllers are created only by the initPlayer overloads, one per token that has
     * none yet.
     */
    private OTTPlayerManager() {
        pManager = new PlayerManagerImp();
    }

    /**
     * sends the DAC of the pause ad
     *
     * @param videoType token of the bound videoview
     */
    public static void sendPauseAdDAC(Object videoType, int playType) {
        // No-op when the token has no controller.
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().sendPauseAdDAC(playType);
        }
    }

    /**
     * Sets up ApplogManager with the caller's URL and test-service flag before the main init runs;
     * the fallback set-up inside initAppContext runs only while ApplogManager's init flag is still
     * false.
     */
    public static void init(@NonNull Context appContext, UserAppConfig config, String applogIUrl, boolean isTestService) {
        ApplogManager.getInstance().init(
                applogIUrl,
                isTestService,
                false,
                appContext,
                FileUtil.existSdCard(),
                InfoUtils.getFormattedAppLogInfo(new InfoUtils.ApplogInfo().init(appContext)));
        init(appContext, config);
    }

    /**
     * VideoUtil.appContext is assigned first because the next three calls read it rather than the
     * parameter.
     */
    private static void initAppContext(@NonNull Context appContext) {
        VideoUtil.appContext = appContext;
        AdPlugin.init(VideoUtil.appContext);
        PlayHelper.setContext(VideoUtil.appContext);
        QosHelper.context = VideoUtil.appContext;
        PlayerAgentImp.init(appContext);
        SizeUtil.initScreenScale(appContext);
        // The crash handler is installed only when the active config enables catchCrash; init
        // assigns a new config before this method runs, so that config decides.
        if(AppConfig.config.catchCrash){
            CrashHandler.getInstance().init(appContext);
        }

        // Fallback when init was called without an applog URL: ApplogManager is set up with a null
        // URL, the test flag false and the third flag true.
        if(!ApplogManager.getInstance().init){
            ApplogManager.getInstance().init(
                    null,
                    false,
                    true,
                    appContext,
                    FileUtil.existSdCard(),
                    InfoUtils.getFormattedAppLogInfo(new InfoUtils.ApplogInfo().init(appContext)));
        }

    }

    /**
     * The passed config is assigned before initAppContext runs, so its catchCrash check and the
     * watch-history trim read the new config.
     */
    public static void init(@NonNull Context appContext, @Nullable UserAppConfig config) {
        Logger.addLogAdapter(new AndroidLogAdapter());

        OTTPlayerManager.appContext = appContext;

        // A null config keeps the AppConfig.config already in place, and AdPlugin.LOG_DEBUG is
        // refreshed from DataConfig.logOn only when a new config is given.
        if (config != null) {
            AppConfig.config = config;
            AdPlugin.LOG_DEBUG = DataConfig.logOn;
        }
        initAppContext(appContext);

        // The watch-history trim runs on a new thread. It reads AppConfig.config.DB_MAX_COUNT when
        // the thread runs, after the assignment above.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                WatchHistroyDataActionImpl.getInstance(appContext).fullHandle(AppConfig.config.DB_MAX_COUNT);
            }
        }).start();
        LogUtils.d("APP--", "[OTTPlayerManager][initPlayer][Dir][log>>path:" + DirectoryManager.AD_DIR + "]");
        LogUtils.d("APP--", "[OTTPlayerManager][initPlayer][Version][ottp][5.0.1.285-snottplayer-SNAPSHOT]");
        // The settings store is opened only if nothing has set it yet, so repeated init calls keep
        // the first SharedPreferences instance.
        if (SettingPreferenceUtils.preferences == null) {
            SettingPreferenceUtils.preferences = appContext.getSharedPreferences("setting_preferences", Context.MODE_PRIVATE);
        }

        // Reads APP_PLAYER_DIR from ApplogManager, which initAppContext or the URL overload has
        // already set up by this point.
        LogcatHelper.init(ApplogManager.getInstance().APP_PLAYER_DIR, "logcat.log");

        // Adds the player version as the PV parameter to the statistics parameters.
        HashMap<String, String> params = new HashMap<>();
        params.put("PV", "5.0.1.285-snottplayer-SNAPSHOT");
        StatisticsManager.getInstance();
        StatisticsManager.addExternalBipPara(params);

        LogUtils.d("APP--", "[OTTPlayerManager][init][after]" + System.currentTimeMillis());
        // Network utilities are set up last, after logging, preferences and statistics.
        ProtocolNetworkUtils.init(appContext);
    }



    /**
     * init player, player will bind with videoview <br/>
     * creates a controller for the token if none exists yet, then inits the videoview.
     *
     * @param playType       play type index
     * @param playerInstance player to use
     * @param videoType      token of the videoview
     * @param baseVideoView  base video view wrapper
     * @param observer       third party observer
     * @return result of the videoview init
     */
    public static boolean initPlayer(int playType, IPlayer playerInstance, Object videoType, @NonNull IStandardBaseViewWrapper baseVideoView, ThirdObserManager observer) {
        // Reuses the token's controller when one exists, so calling initPlayer again for the same
        // token re-inits the view on the same manager instead of making a second one; returns
        // initVideoView's result.
        LogUtils.d("PLAYER--", "----app invoked initPlayer(third index:" + playType + ") method with OTTPlayerManager----");

        if (controllerStack.get(videoType) == null) {
            OTTPlayerManager controller = new OTTPlayerManager();
            controllerStack.put(videoType, controller);
            // This overload logs the view wrapper's hash, while the two below log the token's
            // hash.
            LogUtils.d("app--","new controller for videoview:"+baseVideoView.hashCode());
        }
        return controllerStack.get(videoType).getPlayerManager().initVideoView(appContext, playType, playerInstance, baseVideoView, observer);
    }

    /**
     * Same flow as above, but without a third-party observer: null is passed in its place.
     */
    public static boolean initPlayer(int playType, IPlayer playerInstance, @NonNull Object videoType, IStandardBaseViewWrapper baseVideoView) {
        LogUtils.d("PLAYER--", "----app invoked initPlayer(index:" + playType + ") method with OTTPlayerManager----");

        if (controllerStack.get(videoType) == null) {
            OTTPlayerManager controller = new OTTPlayerManager();
            controllerStack.put(videoType, controller);
            LogUtils.d("app--","new controller for videoview:"+videoType.hashCode());
        }
        return controllerStack.get(videoType).getPlayerManager().initVideoView(appContext, playType, playerInstance, baseVideoView, null);
    }

    /**
     * Simplest form: play type 0, no player instance and no observer, leaving those choices to the
     * manager.
     */
    public static boolean initPlayer(@NonNull Object videoType, IStandardBaseViewWrapper baseVideoView) {
        LogUtils.d("PLAYER--", "----app invoked initPlayer(type) method with OTTPlayerManager----");
        if (controllerStack.get(videoType) == null) {
            OTTPlayerManager controller = new OTTPlayerManager();
            controllerStack.put(videoType, controller);
            LogUtils.d("app--","new controller for videoview:"+videoType.hashCode());
        }
        return controllerStack.get(videoType).getPlayerManager().initVideoView(appContext, 0, null, baseVideoView, null);
    }

    /**
     * release the videoview's linked controller and remove it from the stack.
     *
     * @param videoType
     */
    public static void unInitPlayer(@NonNull Object videoType) {
        // The order matters: the manager is uninitialised, detached and then the token removed,
        // after which every call with this token is a no-op or returns a default until initPlayer
        // runs again.
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().unInitPlayer();
            controllerStack.get(videoType).setPlayerManager(null);
            controllerStack.remove(videoType);
            LogUtils.d("app--", "destroy controller for video token:" + videoType.hashCode());
        }else{
            LogUtils.d("app--","controller is null when unInitPlayer ");
        }
    }

    /**
     * set up the base video view
     *
     * @param videoType
     * @param baseVideoView
     */
    public static void setBaseVideoView(Object videoType, IBaseVideoView baseVideoView) {
        // Swaps the view on an existing controller only; a token with no controller is just
        // logged.
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().setBaseVideoView(baseVideoView);
        }else{
            LogUtils.d("app--","controller is null when set Basevideoview ");
        }
    }

    /**
     * start play
     *
     * @param videoType
     * @param params
     */
    public static void startPlay(Object videoType, final HashMap<String, String> params) {
        // Other tokens' players are released before this one starts, on API 23 and below only.
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).releaseAllPlayerV23();
            controllerStack.get(videoType).getPlayerManager().startPlay(params);
        }else{
            LogUtils.d("app--","controller is null when set startplay ");
        }
    }

    /*
     * on SDK 23 and below, stop the other players before this one starts to play
     */
    private void releaseAllPlayerV23(){
        // Applies only up to API 23 (M). Example: with tokens A and B bound on an API 23 device,
        // startPlay(A) calls B's manager release(STOP_V23) and leaves A alone; on API 24 the loop
        // never runs and both keep playing.
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.M){
            Iterator<Map.Entry<Object, OTTPlayerManager>> iterator = controllerStack.entrySet().iterator();
            for(Map.Entry<Object,OTTPlayerManager> stackEntry=null;iterator.hasNext();){ stackEntry = iterator.next();
                // Skips the calling controller by identity, so only the other tokens are released.
                if(stackEntry.getValue()==this) continue;
                // Entries whose manager was set to null are skipped rather than released.
                if(stackEntry.getValue().pManager!=null){
                    stackEntry.getValue().pManager.release(IPlayer.StopType.STOP_V23);
                }
            }
        }
    }

    /**
     * start LIVE Mode
     *
     * @param videoType
     * @param params
     * @param bean        play bean
     * @param channelType input channel group index;
     */
    public static void play(Object videoType, final HashMap<String, String> params, ListVideoBean bean, int channelType) {
        // A PlayErrorException from the manager is printed and swallowed, so the caller gets no
        // sign that live playback failed to start.
        try {
            if(controllerStack.get(videoType)!=null){
                controllerStack.get(videoType).releaseAllPlayerV23();
                controllerStack.get(videoType).getPlayerManager().play(params, bean, channelType);
            }
        } catch (PlayErrorException e) {
            e.printStackTrace();
        }

    }

    /**
     * start VOD TYPE
     *
     * @param params
     * @param beanList LinkedList
     */
    public static void play(Object videoType, final HashMap<String, String> params, List<SimpleVideoBean> beanList) {
        // Video-on-demand form with a list of programmes; failures are swallowed the same way as
        // in the live form.
        try {
            if (controllerStack.get(videoType) != null) {
                controllerStack.get(videoType).releaseAllPlayerV23();
                controllerStack.get(videoType).getPlayerManager().play(params, beanList);
            }
        } catch (PlayErrorException e) {
            e.printStackTrace();
        }
    }

    /**
     * start ad-play
     *
     * @param videoType
     * @param params
     * @param listener for ad progress callback
     */
    public static boolean playBootAd(Object videoType, final HashMap<String, String> params, IAdBootListener listener){
        // Stays false when the token has no controller; otherwise it is the manager's own answer.
        boolean b = false;
        if (controllerStack.get(videoType) != null) {
            b = controllerStack.get(videoType).getPlayerManager().playBootAd(params, listener);
        }
        return b;
    }

    /**
     * Forwarded only when a controller exists; a callback set before initPlayer is lost.
     */
    public static void setPlayerStatusCallback(Object videoType, IPlayerStatusCallback statusCallback) {
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().setPlayerStatusCallback(statusCallback);
        }

    }

    public static void setPlayInfoChangeListener(Object videoType, IPlayInfoChangeListener listener) {
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().setPlayInfoChangeListener(listener);
        }
    }

    public static void setAutoPlayNextListener(Object videoType, IAutoPlayNextListener nextListener) {
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().setAutoPlayNextListener(nextListener);
        }
    }

    /**
     * set up ad control listener
     *
     * @param videoType
     * @param adControlListener
     */
    public static void setAdControlListener(Object videoType, IAdControlListener adControlListener) {
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().setAdControlListener(adControlListener);
        }
    }

    /**
     * Unlike onResume, restarting does not release the other tokens' players.
     */
    public static void onRestart(Object videoType) {
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().onRestart();
        }
    }

    /**
     * Releases the other tokens' players before resuming, on API 23 and below, like the play
     * paths.
     */
    public static void onResume(Object videoType) {
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).releaseAllPlayerV23();
            controllerStack.get(videoType).getPlayerManager().onResume();
        }
    }

    public static void onPause(Object videoType) {
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().onPause();
        }
    }

    public static void onStop(Object videoType) {
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().onStop();
        }
    }

    public static void resume(Object videoType) {
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().resume();
        }
    }

    /**
     * The adMedia flag goes to the manager unchanged.
     */
    public static void pause(Object videoType, boolean adMedia) {
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().pause(adMedia);
        }
    }

    public static void stop(Object videoType) {
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().stop();
        }

    }

    /**
     * Releases the player with ON_STOP but keeps the controller in the map, unlike unInitPlayer,
     * so the token can still be used for playback.
     */
    public static void release(Object videoType) {
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().release(IPlayer.StopType.ON_STOP);
        }
    }

    /**
     * seek to the given position
     *
     * @param videoType
     * @param currentPosition
     */
    public static void seekTo(Object videoType, int currentPosition) {
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().seekTo(currentPosition);
        }
    }

    /**
     * change resolution
     *  @param videoType
     * @param definition
     */
    public static int changeFt(Object videoType, IPlayer.Definition definition) {
        // Returns 0 when the token has no controller, otherwise the manager's result.
        if (controllerStack.get(videoType) != null) {
            return controllerStack.get(videoType).getPlayerManager().changeFt(definition);
        }
        return 0;
    }

    public static void changeScale(Object videoType, String scale) {
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().changeScale(scale);
        }
    }

    public static void showNatantAd(Object videoType) {
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().showNatantAd();
        }
    }

    public static void switchEpisode(Object videoType, int sortIndex) {
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().switchEpisode(sortIndex);
        }
    }

    /**
     * Single-id form; maps to the manager's switchChannel.
     */
    public static void selectChannel(Object videoType, int channelId) {
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().switchChannel(channelId);
        }
    }

    /**
     * @param videoType
     * @param secondChannelId
     * @param firstChannelId
     */
    public static void selectChannel(Object videoType, int secondChannelId, int firstChannelId) {
        // Note that the second-level id comes before the first-level id, in both this signature
        // and the call it makes.
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().switchChannel(secondChannelId, firstChannelId);
        }
    }

    // set playback engine
    public static void setEngine(Object videoType, int v) {
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().setEngine(v);
        }
    }

    /**
     * When there is no controller, logs an error and reports false.
     */
    public static boolean setPlaybackParameters(Object videoType, float pitch) {
        if (controllerStack.get(videoType) != null) {
            return controllerStack.get(videoType).getPlayerManager().setPlaybackParameters(pitch);
        }
        LogUtils.e("PLAYER--","[OTTPlayerManager][setPlaybackParameters][PlayManager is null]");
        return false;
    }

    /**
     * Despite the annotation, returns an empty array rather than null when the token has no
     * controller; with a controller it returns whatever the manager returns.
     */
    @Nullable
    public static String[] getEngineNames(Object videoType) {
        if (controllerStack.get(videoType) != null) {
            return controllerStack.get(videoType).getPlayerManager().getEngineNames();
        }
        return new String[]{};
    }

    /**
     * -1 signals that no controller is bound; the same sentinel is used by the duration, speed and
     * status getters below.
     */
    public static int getCurrentPosition(Object videoType) {
        if (controllerStack.get(videoType) != null) {
            return controllerStack.get(videoType).getPlayerManager().getCurrentPosition();
        }
        return -1;
    }

    public static int getDuration(Object videoType) {
        if (controllerStack.get(videoType) != null) {
            return controllerStack.get(videoType).getPlayerManager().getDuration();
        }
        return -1;
    }

    /**
     * Returns null, not an empty list, when the token has no controller.
     */
    public static List<String> getScaleList(Object videoType) {
        if (controllerStack.get(videoType) != null) {
            return controllerStack.get(videoType).getPlayerManager().getScaleList();
        }
        return null;
    }

    public static int getVideoDataSpeed(Object videoType) {
        if (controllerStack.get(videoType) != null) {
            // The public name says data speed, but it reads the manager's loading speed.
            return controllerStack.get(videoType).getPlayerManager().getVideoLoadingSpeed();
        }
        return -1;
    }

    public static int getMediaPlayerStatus(Object videoType) {
        if (controllerStack.get(videoType) != null) {
            return controllerStack.get(videoType).getPlayerManager().getMediaPlayerStatus();
        }
        return -1;
    }

    public static boolean isLooping(Object videoType) {
        if (controllerStack.get(videoType) != null) {
            return controllerStack.get(videoType).getPlayerManager().isLooping();
        }
        return false;
    }

    public static void setLooping(Object videoType, boolean z) {
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().setLooping(z);
        }
    }

    public static int getAdMediaPlayerStatus(Object videoType) {
        // The only getter that also guards against a controller whose manager was set to null,
        // returning -1 in both cases.
        if (controllerStack.get(videoType) == null || controllerStack.get(videoType).getPlayerManager() == null) {
            return -1;
        }
        return controllerStack.get(videoType).getPlayerManager().getAdMediaPlayerStatus();
    }

    /**
     * third invoke , do auth
     */
    public static void doSdkAuth(final Application application , String token, String dataServerUtl, String playVodUrl, String playLiveUrl, OnAuthListener authListener) {
        // The caller's authListener is handed straight to doAuths; the extra callback only sets up
        // statistics on success and ignores a null result.
        LogUtils.d("PLAYER--","----app invoked doSdkAuth() method with OTTPlayerManager----");
        ThirdProofUtils.getThirdProof().doAuths(token,dataServerUtl,playVodUrl,playLiveUrl, authListener, new OnAuthCallback() {
            @Override
            public void onAuthSuccessCallback(Object obj) {
                if(obj!=null){
                    initBipParam((AuthBean)obj,application);
                }
            }
        });
    }

    /**
     * bip initialization
     * @param bean
     */
    public static void initBipParam(AuthBean bean, Application application) {
        // Runs only when the auth result carries a config bean; it then turns on
        // DataConfig.suNStatistics and starts the statistics SDK for the given application.
        if(bean!=null&&bean.configBean != null){
            DataConfig.suNStatistics =true;
            // Automatic launch reporting is off, so setAppStart just below records the start
            // explicitly.
            StatisticsTools.init()
                    .enableDebug(true)
                    .setAppName("YOUR_STATISTICS_APP_NAME")
                    .setUrlsitOrprd(1)
                    .autolanuch(false)
                    .start(application);
            StatisticsTools.setAppStart("",null);
            // The download channel comes from the auth config's bip_channel_id, so it is only set
            // after a successful auth.
            StatisticsTools.setDownloadChannel(bean.configBean.bip_channel_id);
            BipToolsHelper.initSaStatistics();
        }
    }


    /**
     * start auto play carouse channel
     * @param videoType
     * @param channelId
     * @param sceneId
     * @param programStartTime
     * @param defaultDefinition
     * @param params
     * @param carouseProgramListener
     */
    public static void playCarouseChannel(Object videoType, String channelId, String sceneId, String programStartTime,
                                          String defaultDefinition, HashMap<String,String> params,
                                          IGetCarouseProgramListener carouseProgramListener) {
        // Forwarded only when the token has a controller; the listener is never called otherwise.
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().playCarouseChannel(channelId, sceneId, programStartTime,defaultDefinition,params,carouseProgramListener);
        }
    }

    /**
     * @param videoType
     * @param sceneId
     * @param token
     * @param channelProgramListener
     */
    public static void getOTTCarouseChannel(Object videoType, String sceneId,
                                            String token, HashMap<String, String> params,
                                            IGetChannelListListener channelProgramListener) {
        // The channel list request needs a bound controller as well, even though it only fetches
        // data.
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().getOTTCarouseChannel(sceneId, token, params, channelProgramListener);
        }
    }

    public static void getOTTChannelProgram(Object videoType, String channelId, String usid,
                                            String applogIUrl, HashMap<String, String> params,
                                            IGetCarouseProgramListener carouseProgramListener) {
        // Same rule as the carousel calls above: no controller means no request and no callback.
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().getOTTChannelProgram(channelId, usid, applogIUrl,params, carouseProgramListener);
        }
    }

    /**
     * auto play next 智能跳转播放下一集
     * @param videoType
     */
    public static void preloadNextProgram(Object videoType) {
        if (controllerStack.get(videoType) != null) {
            // The stored skip preference is cleared before the manager is asked to preload the
            // next programme.
            SettingPreferenceUtils.saveSkipReference(false);
            controllerStack.get(videoType).getPlayerManager().preloadNextVodProgram();
        }
    }

    /**
     * The rate goes to the manager unchanged, with no range check here.
     */
    public static void setVolume(Object videoType, float rate) {
        if (controllerStack.get(videoType) != null) {
            controllerStack.get(videoType).getPlayerManager().setVolume(rate);
        }
    }

    public static void stopServices(@NonNull Context context) {
        // Counterpart of the PlayerAgentImp.init call in initAppContext; it is not tied to any
        // token and leaves the controller map untouched.
        PlayerAgentImp.unit(context);
    }
}
