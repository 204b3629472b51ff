/*
 * Exposes the player manager interface to the app by forwarding most calls to a PlayerController
 * it owns. Calls made while that controller is absent, before initVideoView or after unInitPlayer,
 * only log and then return or yield a default such as null, false, 0 or -1. initVideoView creates
 * the controller and unInitPlayer destroys it, then releases the auth helper from ThirdProofUtils.
 * Calls that load new content first release the current playback with the NEW_PROGRAM stop type;
 * these are startPlay, the channel and episode switches, playBootAd and playCarouseChannel. The
 * shouldResume flag carries state from onStop or onRestart to onResume, and a separate carousel
 * controller serves channel-list lookups.
 */
package com.ixraren.ottplayer.player.impl;

import android.app.Application;
import android.content.Context;

import com.ixraren.ottplayer.api.auth.ThirdProofUtils;
import com.ixraren.ottplayer.base.IBaseVideoView;
import com.ixraren.ottplayer.base.IStandardBaseViewWrapper;
import com.ixraren.ottplayer.external.IAdControlListener;
import com.ixraren.ottplayer.external.IAutoPlayNextListener;
import com.ixraren.ottplayer.external.IGetCarouseProgramListener;
import com.ixraren.ottplayer.external.IGetChannelListListener;
import com.ixraren.ottplayer.external.IPlayInfoChangeListener;
import com.ixraren.ottplayer.external.IPlayerManager;
import com.ixraren.ottplayer.external.IPlayerStatusCallback;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.AuthBean;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.exception.PlayErrorException;
import com.ixraren.protocols.iplayer.IAdBootListener;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.OnAuthCallback;
import com.ixraren.protocols.iplayer.OnAuthListener;
import com.ixraren.protocols.msgmodle.ThirdObserManager;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.statistic.bip.StatisticsManager;
import com.ixraren.statistic.bip.helper.BipToolsHelper;
import com.mivaro.ottstatistics.StatisticsTools;

import java.util.HashMap;
import java.util.List;

public class PlayerManagerImp implements IPlayerManager {
    private static final String TAG = "b";
    /**
     * Holds the result of the most recent init2 call; only initVideoView sets it, and it is
     * returned from there.
     */
    private boolean initialized = false;
    /**
     * Target of nearly every delegated call; null until initVideoView runs and again after
     * unInitPlayer, and replaced by a new instance on each initVideoView.
     */
    private PlayerController controller;
    /**
     * Set to true by onStop and by onRestart, and cleared by onResume, so onResume restarts
     * playback only once after a stop or restart.
     */
    private boolean shouldResume;
    /**
     * Second controller created lazily by getOTTCarouseChannel, with only its control thread
     * started; it is independent of the main controller's lifecycle and survives initVideoView and
     * unInitPlayer.
     */
    private PlayerController carouselController;

    @Override
    public void setBaseVideoView(IBaseVideoView videoView) {
        // The view can only be attached after initVideoView has created a controller; otherwise
        // the call is dropped with an error log.
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][setBaseVideoView][controller is null]");
            return;
        }
        controller.setVideoView(videoView);
    }

    @Override
    public boolean initVideoView(Context context, int decodeType, IPlayer player,
                       IStandardBaseViewWrapper surfaceWrapper, ThirdObserManager manager) {
        // Destroys any earlier controller before building a new one, so calling initVideoView
        // twice does not leave the first controller alive alongside the second.
        if (controller != null) {
            controller.onDestroy();
            controller = null;
        }
        controller = new PlayerController();
        // Everything set earlier on the old controller is lost with it; status callbacks,
        // listeners and looping must be set again after this call.
        initialized = controller.init2(context, decodeType, player, surfaceWrapper, manager);
        // The controller's hashCode is logged as a token here and as "mid" in the other calls,
        // which ties log lines to one controller instance.
        LogUtils.d("PLAYER--", "---app invoked initVideoView() method with OTTPlayerManager--after"
                + ","+ "token:" + controller.hashCode());
        return initialized;

    }

    @Override
    public void play(HashMap<String, String> playMap, ListVideoBean bean, int tvode) {
        LogUtils.d("PLAYER--", "---app invoked play() method with via OTTPlayerManager--" + (controller!=null?"mid:" + controller.hashCode():""));
        LogUtils.e("PLAYER--", "sdk auth failed");
    }

    @Override
    public void play(HashMap<String, String> playMap, List<SimpleVideoBean> simList) {
        LogUtils.d("PLAYER--", "---app invoked play() method with via OTTPlayerManager--" + (controller!=null? "mid:" + controller.hashCode() :""));
        LogUtils.e("PLAYER--", "sdk auth failed");
    }

    @Override
    public void startPlay(HashMap<String, String> playMap) {
        LogUtils.d("PLAYER--", "--app invoked startPlay() method with via OTTPlayerManager---" + (controller!=null?"mid:" + controller.hashCode():""));
        try {
            // Playback begins only when the auth helper returns true for argument 1; a
            // PlayErrorException thrown here is caught below and ends the call.
            if (!ThirdProofUtils.getThirdProof().onAuthResult(1)) {
                LogUtils.e("PLAYER--", "sdk auth failed");
                return;
            }
            // A null playMap aborts the call just as a missing controller does, and nothing is
            // released in either case.
            if (controller == null || playMap == null) {
                LogUtils.e("PLAYER--", "[PlayerManagerImp][startPlay][controller is null]");
                return;
            }
            // The old program is released first, then the controller is marked for reload, then
            // setDataSource2 is given the new parameters.
            release(IPlayer.StopType.NEW_PROGRAM);
            controller.markReload();
            controller.setDataSource2(playMap);
        } catch (PlayErrorException e) {
            e.printStackTrace();
            return;
        }

    }

    @Override
    public void onRestart() {
        LogUtils.d("PLAYER--", "----app invoked onRestart() method with OTTPlayerManager----" + (controller!=null?"mid:" + controller.hashCode():""));
        // The call returns early only when there is no controller and no pending resume. In every
        // other case it sets shouldResume, so a later onResume restarts playback if a controller
        // exists by then.
        if (controller == null && (!shouldResume)) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][onRestart][controller is null or shouldResume = " + shouldResume + "]");
            return;
        }
        shouldResume = true;
    }

    @Override
    public void onResume() {
        LogUtils.d("PLAYER--", "----app invoked onResume() method with OTTPlayerManager----"+ (controller!=null?"mid:" + controller.hashCode():""));
        // Without a preceding onStop or onRestart, onResume does nothing.
        if (!shouldResume) {
            LogUtils.d("PLAYER--", "onResume() restartPlay fail because shouldResume="+shouldResume);
            return;
        }
        // The flag is cleared before restartPlay, so a second onResume in a row does not restart
        // playback again.
        shouldResume = false;
        if (controller != null) {
            controller.restartPlay();
        }
    }


    @Override
    public void onPause() {
        LogUtils.d("PLAYER--", "----app invoked onPause() method with OTTPlayerManager---"+ (controller!=null?"mid:" + controller.hashCode():""));
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][onPause][controller is null]");
            return;
        }
        controller.onPause();
    }


    @Override
    public void onStop() {
        LogUtils.d("PLAYER--", "----app invoked onStop() method with OTTPlayerManager---"+ (controller!=null?"mid:" + controller.hashCode():""));
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][onStop][controller is null]");
            return;
        }
        // The flag is set before stopping so that the next onResume calls restartPlay; this
        // happens only when a controller exists.
        shouldResume = true;
        controller.onStop();

    }

    @Override
    public void unInitPlayer() {
        LogUtils.d("PLAYER--", "----app invoked unInitPlayer() method with OTTPlayerManager---"+ (controller!=null?"mid:" + controller.hashCode():""));
        // Destroying the controller and nulling the field makes every later delegated call fall
        // back to its null-controller path until initVideoView runs again.
        if (controller != null) {
            controller.onDestroy();
            controller = null;
        }
        // Releases the shared auth helper as well, so later auth checks depend on a new doSdkAuth.
        if (ThirdProofUtils.getThirdProof() != null) {
            ThirdProofUtils.getThirdProof().release();
        }
    }

    @Override
    public void pause(boolean pauseAd) {
        LogUtils.d("PLAYER--", "---app invoked pause() method with OTTPlayerManager----"+ (controller!=null?"mid:" + controller.hashCode():""));
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][pause][controller is null]");
            return;
        }
        controller.pause(pauseAd);
    }

    @Override
    public void resume() {
        LogUtils.d("PLAYER--", "--app invoked resume() method with OTTPlayerManager-----"+ (controller!=null?"mid:" + controller.hashCode():""));
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][resume][controller is null]");
            return;
        }
        controller.resume();
    }

    @Override
    public void stop() {
        LogUtils.d("PLAYER--", "---app invoked stop() method with OTTPlayerManager----"+ (controller!=null?"mid:" + controller.hashCode():""));
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][stop][controller is null]");
            return;
        }
        controller.stop();
    }

    @Override
    public void release(IPlayer.StopType type) {
        // Used internally before loading new content; it does nothing when there is no controller.
        if (controller != null) {
            LogUtils.d("PLAYER--", "PlayerManagerImp invoke release" + (controller!=null?"mid:" + controller.hashCode():""));
            controller.release(type);
        }
    }

    @Override
    public HashMap<String, String> getPlayMap() {
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][getPlayMap][controller is null]");
            return null;
        }
        // Returns whatever parameter map the controller currently holds; with no controller the
        // result is null, which callers must handle.
        return controller.getPlayParams();
    }

    @Override
    public boolean isLooping() {
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][isLooping][controller is null]");
            return false;
        }
        // False is also the answer when no controller exists, so false cannot tell "not looping"
        // from "not initialized".
        return controller.isLooping2();
    }

    @Override
    public void setLooping(boolean loop) {
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][setLooping][controller is null]");
            return;
        }
        controller.setLooping2(loop);
    }

    @Override
    public void preloadNextVodProgram() {
        if (controller != null) {
            LogUtils.d("PLAYER--", "PlayerManagerImp invoke preloadNextVodProgram" + (controller!=null?"mid:" + controller.hashCode():""));
            // Preloading the next VOD program is done by switching the controller into its
            // enableSsMode.
            controller.enableSsMode();
        }
    }

    @Override
    public void setVolume(float v) {
        if (controller != null) {
            LogUtils.d("PLAYER--", "PlayerManagerImp invoke setVolume" + (controller!=null?"mid:" + controller.hashCode():""));
            controller.setVolume(v);
        }
    }

    @Override
    public int getVideoLoadingSpeed() {
        if (controller != null) {
            return controller.getSpeed();
        }
        // -1 marks "no controller"; getDuration, getCurrentPosition and the status getters below
        // use the same value.
        return -1;
    }

    @Override
    public int getDuration() {
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][getDuration][controller is null]");
            return -1;
        }
        return controller.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][getCurrentPosition][controller is null]");
            return -1;
        }
        return controller.getCurrentPosition();
    }

    @Override
    public List<String> getScaleList() {
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][getScaleList][controller is null]");
            return null;
        }
        return controller.getScaleList();
    }

    @Override
    public String[] getEngineNames() {
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][getEngineNames][controller is null]");
            return null;
        }
        return controller.getEngineNames();
    }

    @Override
    public void setEngine(int index) {
        if (controller != null) {
            LogUtils.d("PLAYER--", "[PlayerManagerImp][setEngine][app invoked]");
            controller.setEngine(index);
        }
    }

    @Override
    public void seekTo(int seachtime) {
        try {
            // Seeks only when the auth check passes and a controller exists; the requested time
            // and the constant 5 are passed to the controller unchanged.
            if (ThirdProofUtils.getThirdProof().onAuthResult(1)&&controller != null) {
                controller.seekTo(seachtime, 5);
            }
        } catch (PlayErrorException e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    public int changeFt(IPlayer.Definition ft) {
        if (controller != null) {
            return controller.changeFt(ft);
        }
        // With no controller the result is 0; otherwise the controller's own return value for the
        // definition change is passed back.
        return 0;
    }

    @Override
    public void changeScale(String scaleKey) {
        if (controller != null) {
            controller.changeScaleType(scaleKey);
        } else {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][changeScale][controller is null]");
        }
    }

    /**
     * change Carousel channel
     */
    @Override
    public void switchChannel(final int direction) {
        LogUtils.d("PLAYER--", "---app invoked switchChannel() method with OTTPlayerManager----" + (controller!=null?"mid:" + controller.hashCode():""));
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][innerPlay][controller is null]");
            return;
        }
        // The current program is released before the controller moves to the neighbouring carousel
        // channel in the given direction.
        release(IPlayer.StopType.NEW_PROGRAM);
        controller.selectCarouselChannel(direction);
    }

    @Override
    public void switchChannel(int diff, int episode) {
        LogUtils.d("PLAYER--", "---app invoked switchChannel() method with OTTPlayerManager----" + (controller!=null?"mid:" + controller.hashCode():""));
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][innerPlay][controller is null]");
            return;
        }
        release(IPlayer.StopType.NEW_PROGRAM);
        // Same release-then-switch order as the single-argument overload, but it hands both diff
        // and episode to the controller's switchChannel.
        controller.switchChannel(diff, episode);
    }


    @Override
    public void switchEpisode(int i) {
        LogUtils.d("PLAYER--", "----app invoked switchEpisode() method with OTTPlayerManager-----" + (controller!=null?"mid:" + controller.hashCode():""));
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][switchEpisode][controller is null]");
            return;
        }
        release(IPlayer.StopType.NEW_PROGRAM);
        // Releases the current episode before the controller loads episode i.
        controller.switchEpisode(i);
    }

    private HashMap<String, String> buildStatParams(AuthBean bean){
        HashMap<String, String> initParams = new HashMap<String, String>();
        initParams.put("Y1",bean.configBean.bip_channel_id);
        initParams.put("E", "5.0.1.285-snottplayer-SNAPSHOT");//播放sdk版本号
        initParams.put("C1", bean.configBean.app_version_type);//版本号
        initParams.put("C2","2");
        initParams.put("D7", bean.configBean.app_number);
        initParams.put("D6", bean.configBean.mac);//mac_num
        initParams.put("C", bean.configBean.app_cate);//app_cate
        StatisticsManager.setSource("source_1");
        return initParams;
    }

    @Override
    public int getMediaPlayerStatus() {
        if (controller != null) {
            // Reports the main controller's current player status; -1 when no controller exists.
            return controller.getCurrentStatus();
        }
        return -1;
    }

    @Override
    public int getAdMediaPlayerStatus(){
        if (controller != null) {
            // Reports the ad player's status separately from the main player status.
            return controller.getAdPlayStatus();
        }
        return -1;
    }

    @Override
    public boolean setPlaybackParameters(float speed) {
        boolean flag = false;
        if (controller != null) {
            // The result is true only when a controller exists and accepts the requested speed.
            flag = controller.setPlaybackSpeed(speed);
        } else {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][setPlaybackParameters][controller is null]");
        }
        return flag;
    }

    @Override
    public boolean playBootAd(HashMap<String, String> playMap, IAdBootListener adBootListener) {
        LogUtils.d("PLAYER--", "----app invoked playBootAd() method with OTTPlayerManager----");
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][playBootAd][controller is null]");
            return false;
        }
        boolean boolrst = false;
        // Returns true once the boot ad has been handed to the controller; it does not report
        // whether the ad actually played. A null playMap returns false without releasing current
        // playback.
        if(playMap!=null) {
            release(IPlayer.StopType.NEW_PROGRAM);
            controller.startBootAd(playMap, adBootListener);
            boolrst = true;
        }
        return boolrst;
    }

    @Override
    public void showNatantAd() {
        LogUtils.d("PLAYER--", "----app invoked showNatantAd() method with OTTPlayerManager----");
        if (controller != null) {
            controller.showNatantAd();
        }
    }

    @Override
    public void setAutoPlayNextListener(IAutoPlayNextListener autoPlayNextListener) {
        if (controller != null) {
            // Listeners are stored on the current controller only; one set before initVideoView is
            // dropped, and a new controller starts without it.
            controller.setAutoPlayNextListener(autoPlayNextListener);
        }
    }


    @Override
    public void setAdControlListener(IAdControlListener adControlListener) {
    }


    @Override
    public void sendPauseAdDAC(int pauseAdType) {
        if (controller != null) {
            controller.sendPauseAdDAC(pauseAdType);
        }
    }

    @Override
    public void setPlayInfoChangeListener(IPlayInfoChangeListener playInfoChangeListener) {
        if (controller != null) {
            // Assigns the controller's field directly instead of calling a setter, and like the
            // other listeners it is lost when initVideoView replaces the controller.
            controller.playInfoListener = playInfoChangeListener;
        }
    }

    @Override
    public void setPlayerStatusCallback(IPlayerStatusCallback playerStatusCallback) {
        if (controller != null) {
            controller.setPlayerStatusCallback(playerStatusCallback);
        } else {
            LogUtils.d("PLAYER--", "[PlayerManagerImp][setPlayerStatusCallback failed ,reason:controller is null]");
        }
    }

    @Override
    public void doSdkAuth(final Application application, String userId, String apiPlatformId, String accessKey, String channelId, OnAuthListener onAuthListener) {
        LogUtils.d("PLAYER--", "----app invoked doSdkAuth() method with OTTPlayerManager----");
        // The app's onAuthListener receives the auth outcome, while the extra callback starts
        // statistics on success; the result object is cast to AuthBean, and the Application is
        // captured for that step.
        ThirdProofUtils.getThirdProof().doAuths(userId,apiPlatformId,accessKey,channelId,onAuthListener, new OnAuthCallback() {
            @Override
            public void onAuthSuccessCallback(Object authBean) {
                if(authBean!=null) {
                    initStatistics((AuthBean) authBean,application);
                }
            }
        });
    }

    /**
     * Does nothing unless the bean carries a configBean. Otherwise it sets the DataConfig
     * statistics flag and starts StatisticsTools with debugging on and auto-launch off. It then
     * records the app start and the download channel taken from bip_channel_id, and initializes
     * the SA statistics helper.
     */
    final void initStatistics(AuthBean bean, Application application){
        if (bean != null&&bean.configBean!=null) {
            DataConfig.suNStatistics = true;
            StatisticsTools.init()
                    .enableDebug(true)
                    .setAppName("<APP_ID>")//根据分配的appid填写
                    .setUrlsitOrprd(1)
                    .autolanuch(false)
                    .start(application);
            StatisticsTools.setAppStart("", null);//app启动
            StatisticsTools.setDownloadChannel(bean.configBean.bip_channel_id);//设置下载渠道号
            BipToolsHelper.initSaStatistics();
        }
    }


    @Override
    public void getOTTCarouseChannel(final String domain, String version_name, final HashMap<String, String> playMap, IGetChannelListListener channelListener) {
        LogUtils.d("PLAYER--", "--app invoked getOTTCarouseChannel() method with via OTTPlayerManager---");
        // Created on first use with only initControlThread(null) and no init2, so channel lists
        // can be fetched before or without a video view.
        if (carouselController == null) {
            carouselController = new PlayerController();
            carouselController.initControlThread(null);
        }
        carouselController.getOTTCarouselChannel(domain, version_name, playMap, channelListener);
    }

    @Override
    public void getOTTChannelProgram(String domain, String paramUrl, String station_id, HashMap<String, String> playMap, IGetCarouseProgramListener carouseprogramListener) {
        LogUtils.d("PLAYER--", "--app invoked getOTTChannelProgram() method with stationId = " + station_id);
        // Program lookups go through the main controller rather than the carousel one, so they are
        // silently skipped before initVideoView.
        if (controller != null) {
            controller.getOTTChannelProgram(domain, paramUrl, station_id, playMap, carouseprogramListener);
        }
    }

    @Override
    public void playCarouseChannel(final String domain, String paramUrl, final String station_id, final String channel_id,
                                   final HashMap<String, String> playMap, IGetCarouseProgramListener playProgramListener) {
        LogUtils.d("PLAYER--", "---app invoked playCarouseChannel() method with stationId =" + station_id);
        if (controller != null) {
            try {
                // The current program is released before the carousel channel for the given
                // station and channel ids starts playing.
                release(IPlayer.StopType.NEW_PROGRAM);
                controller.playOTTCarouselChannel(domain, paramUrl, station_id, channel_id, playMap, playProgramListener);
            } catch (PlayErrorException e1) {
                e1.printStackTrace();
                return;
            }
        }
    }

}
