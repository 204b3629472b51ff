/*
 * Forwards an app's playback, lifecycle, ad and carousel calls to a CommonMsgController that
 * initVideoView creates. Nearly every method checks that controller for null first, and if it is
 * missing, logs and returns a fallback (-1, null, false or 0) or does nothing. Methods that start
 * new content (startPlay, both switchChannel forms, switchEpisode, playBootAd, playCarouseChannel)
 * first call release with NEW_PROGRAM, then hand the new source to the controller. The
 * shouldResume flag ties onStop and onRestart to onResume so that playback restarts when the app
 * returns. doSdkAuth runs the third-party auth and, on a non-null success result, starts
 * statistics from the returned config.
 */
package com.ixraren.ottplayer.player.control;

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
import com.ixraren.protocols.iplayer.IPlayer.Definition;
import com.ixraren.protocols.iplayer.IPlayer.StopType;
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
    private static final String TAG = PlayerManagerImp.class.getSimpleName();
    /**
     * Holds the result of the most recent init2 call; it is false until initVideoView runs.
     */
    private boolean initSuccess;
    /**
     * The main controller. Each initVideoView replaces it and unInitPlayer sets it to null, so
     * every forwarding method below has to cope with null.
     */
    private CommonMsgController controller;
    /**
     * A second controller, created lazily by getOTTCarouseChannel without a view wrapper.
     * initVideoView and unInitPlayer do not touch it, so it outlives the main controller.
     */
    private CommonMsgController carouselController;
    // 用于后台恢复播放的标志位
    private boolean shouldResume;

    public PlayerManagerImp() {
        initSuccess = false;
    }

    @Override
    public void setBaseVideoView(IBaseVideoView baseview) {
        // The view is only attached to an existing controller; called before initVideoView, the
        // view is dropped and only logged.
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][setBaseVideoView][controller is null]");
            return;
        }
        controller.setVideoView(baseview);
    }

    @Override
    public boolean initVideoView(Context context, int type, IPlayer player, IStandardBaseViewWrapper baseView, ThirdObserManager manager) {
        // Destroys any previous controller before building a new one, so a second initVideoView
        // call ends the first session rather than leaving two controllers on the same player and
        // view.
        if (controller != null) {
            controller.onDestroy();
            controller = null;
        }
        controller = new CommonMsgController();
        // The boolean from init2 is both stored in initSuccess and returned to the caller.
        initSuccess = controller.init2(context, type, player, baseView, manager);
        LogUtils.d("PLAYER--", "---app invoked initVideoView() method with OTTPlayerManager--after,token:" + controller.hashCode());
        return initSuccess;
    }

    @Override
    public void play(HashMap<String, String> params, ListVideoBean videoBean, int startPosition) {
        LogUtils.d("PLAYER--", "---app invoked play() method with via OTTPlayerManager--" + ((controller != null) ? ("mid:" + controller.hashCode()) : ""));
        LogUtils.e("PLAYER--", "sdk auth failed");
    }

    @Override
    public void play(HashMap<String, String> params, List<SimpleVideoBean> videoBeans) {
        LogUtils.d("PLAYER--", "---app invoked play() method with via OTTPlayerManager--" + ((controller != null) ? ("mid:" + controller.hashCode()) : ""));
        LogUtils.e("PLAYER--", "sdk auth failed");
    }

    @Override
    public void startPlay(HashMap<String, String> params) {
        LogUtils.d("PLAYER--", "--app invoked startPlay() method with via OTTPlayerManager---" + ((controller != null) ? ("mid:" + controller.hashCode()) : ""));
        try {
            // Playback goes ahead only when the third-party check onAuthResult(1) passes. A
            // PlayErrorException from the check or from the controller calls is caught below and
            // only printed, so the caller gets no error back.
            if (ThirdProofUtils.getThirdProof().onAuthResult(1)) {
                // A null params map is rejected together with a missing controller, under the same
                // log message.
                if (controller == null || params == null) {
                    LogUtils.e("PLAYER--", "[PlayerManagerImp][startPlay][controller is null]");
                    return;
                }
                // Order matters: the current program is released first, then the controller is
                // refreshed, and only then does it get the new data source, so the new params
                // start on a stopped player.
                release(IPlayer.StopType.NEW_PROGRAM);
                controller.requestRefresh();
                controller.setDataSource2(params);
            } else {
                LogUtils.e("PLAYER--", "sdk auth failed");
            }
        } catch (PlayErrorException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart() {
        LogUtils.d("PLAYER--", "----app invoked onRestart() method with OTTPlayerManager----" + ((controller != null) ? ("mid:" + controller.hashCode()) : ""));
        // Returns early only when there is no controller and shouldResume is still false. In every
        // other case the flag is set, for example with a live controller and no earlier onStop, so
        // the next onResume will call restartPlay.
        if (controller == null && !shouldResume) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][onRestart][controller is null or shouldResume = " + shouldResume + "]");
            return;
        }
        shouldResume = true;
    }

    @Override
    public void onResume() {
        LogUtils.d("PLAYER--", "----app invoked onResume() method with OTTPlayerManager----" + ((controller != null) ? ("mid:" + controller.hashCode()) : ""));
        if (shouldResume) {
            // The flag is cleared before the restart, so a second onResume with no new onStop or
            // onRestart does nothing. The flag is used up even if the controller has since become
            // null.
            shouldResume = false;
            if (controller != null) {
                controller.restartPlay();
            }
        } else {
            LogUtils.d("PLAYER--", "onResume() restartPlay fail because shouldResume=" + shouldResume);
        }
    }

    @Override
    public void onPause() {
        LogUtils.d("PLAYER--", "----app invoked onPause() method with OTTPlayerManager---" + ((controller != null) ? ("mid:" + controller.hashCode()) : ""));
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][onPause][controller is null]");
            return;
        }
        controller.onPause();
    }

    @Override
    public void onStop() {
        LogUtils.d("PLAYER--", "----app invoked onStop() method with OTTPlayerManager---" + ((controller != null) ? ("mid:" + controller.hashCode()) : ""));
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][onStop][controller is null]");
            return;
        }
        // Set before controller.onStop so that the next onResume, with or without onRestart in
        // between, calls restartPlay.
        shouldResume = true;
        controller.onStop();
    }

    @Override
    public void unInitPlayer() {
        LogUtils.d("PLAYER--", "----app invoked unInitPlayer() method with OTTPlayerManager---" + ((controller != null) ? ("mid:" + controller.hashCode()) : ""));
        // After this, every forwarding method falls back to its null-controller default until
        // initVideoView is called again.
        if (controller != null) {
            controller.onDestroy();
            controller = null;
        }
        // The third-party proof object is released even when no controller existed.
        if (ThirdProofUtils.getThirdProof() != null) {
            ThirdProofUtils.getThirdProof().release();
        }
    }

    @Override
    public void pause(boolean mandatory) {
        LogUtils.d("PLAYER--", "---app invoked pause() method with OTTPlayerManager----" + ((controller != null) ? ("mid:" + controller.hashCode()) : ""));
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][pause][controller is null]");
            return;
        }
        controller.pause(mandatory);
    }

    @Override
    public void resume() {
        LogUtils.d("PLAYER--", "--app invoked resume() method with OTTPlayerManager-----" + ((controller != null) ? ("mid:" + controller.hashCode()) : ""));
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][resume][controller is null]");
            return;
        }
        controller.resume();
    }

    @Override
    public void stop() {
        LogUtils.d("PLAYER--", "---app invoked stop() method with OTTPlayerManager----" + ((controller != null) ? ("mid:" + controller.hashCode()) : ""));
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][stop][controller is null]");
            return;
        }
        controller.stop();
    }

    @Override
    public void release(StopType stop) {
        // Does nothing silently when there is no controller. The content-switching methods in this
        // class also call it, with NEW_PROGRAM, before loading new content.
        if (controller != null) {
            LogUtils.d("PLAYER--", "PlayerManagerImp invoke release" + ((controller != null) ? ("mid:" + controller.hashCode()) : ""));
            controller.release(stop);
        }
    }

    /**
     * Without a controller from initVideoView, this gives null and the looping methods below give
     * false or do nothing.
     */
    @Override
    public HashMap<String, String> getPlayMap() {
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][getPlayMap][controller is null]");
            return null;
        }
        return controller.getPlayParams2();
    }

    @Override
    public boolean isLooping() {
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][isLooping][controller is null]");
            return false;
        }
        // Both looping methods pass straight through to the controller's looping2 methods; with no
        // controller the getter answers false and the setter only logs.
        return controller.isLooping2();
    }

    @Override
    public void setLooping(boolean looping) {
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][setLooping][controller is null]");
            return;
        }
        controller.setLooping2(looping);
    }

    @Override
    public void preloadNextVodProgram() {
        if (controller != null) {
            LogUtils.d("PLAYER--", "PlayerManagerImp invoke preloadNextVodProgram" + ((controller != null) ? ("mid:" + controller.hashCode()) : ""));
            controller.prepareNextProgram();
        }
    }

    @Override
    public void setVolume(float volume) {
        if (controller != null) {
            LogUtils.d("PLAYER--", "PlayerManagerImp invoke setVolume" + ((controller != null) ? ("mid:" + controller.hashCode()) : ""));
            controller.setVolume2(volume);
        }
    }

    @Override
    public int getVideoLoadingSpeed() {
        // -1 means there is no controller, here and in getDuration, getCurrentPosition and the two
        // status getters.
        return (controller != null) ? controller.getSpeed() : -1;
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
        return controller.getPosition();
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
    public void setEngine(int engineIndex) {
        // No log and no effect when the controller is missing, as with setVolume and
        // preloadNextVodProgram.
        if (controller != null) {
            LogUtils.d("PLAYER--", "[PlayerManagerImp][setEngine][app invoked]");
            controller.setEngine(engineIndex);
        }
    }

    @Override
    public void seekTo(int position) {
        try {
            // A seek needs both a passing onAuthResult(1) check and a controller; otherwise it is
            // dropped without notice. The second argument 5 is passed unchanged to the
            // controller's seekTo.
            if (ThirdProofUtils.getThirdProof().onAuthResult(1) && controller != null) {
                controller.seekTo(position, 5);
            }
        } catch (PlayErrorException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int changeFt(Definition df) {
        // Without a controller this returns 0, unlike the -1 fallback used by the other int
        // getters.
        return (controller != null) ? controller.changeFt(df) : 0;
    }

    @Override
    public void changeScale(String scaleType) {
        if (controller != null) {
            controller.changeScaleType(scaleType);
        } else {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][changeScale][controller is null]");
        }
    }

    @Override
    public void switchChannel(int ChannelId) {
        LogUtils.d("PLAYER--", "---app invoked switchChannel() method with OTTPlayerManager----" + ((controller != null) ? ("mid:" + controller.hashCode()) : ""));
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][innerPlay][controller is null]");
            return;
        }
        // This single-argument form selects a carousel channel through selectCarouselChannel,
        // while the two-argument form below uses switchChannel2 with the caller's dataType.
        release(StopType.NEW_PROGRAM);
        controller.selectCarouselChannel(ChannelId);
    }

    @Override
    public void switchChannel(int channelId, int dataType) {
        LogUtils.d("PLAYER--", "---app invoked switchChannel() method with OTTPlayerManager----" + ((controller != null) ? ("mid:" + controller.hashCode()) : ""));
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][innerPlay][controller is null]");
            return;
        }
        release(StopType.NEW_PROGRAM);
        controller.switchChannel2(channelId, dataType);
    }

    @Override
    public void switchEpisode(int episodeId) {
        LogUtils.d("PLAYER--", "----app invoked switchEpisode() method with OTTPlayerManager-----" + ((controller != null) ? ("mid:" + controller.hashCode()) : ""));
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][switchEpisode][controller is null]");
            return;
        }
        release(StopType.NEW_PROGRAM);
        controller.switchEpisode2(episodeId);
    }

    /**
     * Reads its fields from authBean.configBean without any null check, so both must be non-null.
     * Besides returning the map, it sets the StatisticsManager source as a side effect.
     */
    private HashMap<String,String> buildStatisticsMap(AuthBean authBean){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("E","5.0.1.285-snottplayer-SNAPSHOT");
        params.put("Y1",authBean.configBean.bip_channel_id);
        params.put("C1",authBean.configBean.app_version_type);

        params.put("C2","2");
        params.put("D7",authBean.configBean.app_number);
        params.put("D6",authBean.configBean.mac);
        params.put("C",authBean.configBean.app_cate);

        StatisticsManager.setSource("source_1");
        return params;
    }

    @Override
    public int getMediaPlayerStatus() {
        return (controller != null) ? controller.getPlayStatus() : -1;
    }

    @Override
    public int getAdMediaPlayerStatus() {
        return (controller != null) ? controller.getAdType() : -1;
    }

    @Override
    public void setAdControlListener(IAdControlListener listener) {

    }

    @Override
    public boolean setPlaybackParameters(float speed) {
        if (controller != null) {
            // The controller's boolean is returned as is; with no controller the answer is false.
            return controller.setPlaybackSpeed(speed);
        }
        LogUtils.e("PLAYER--", "[PlayerManagerImp][setPlaybackParameters][controller is null]");
        return false;
    }

    @Override
    public boolean playBootAd(HashMap<String, String> param, IAdBootListener adBootListener) {
        LogUtils.d("PLAYER--", "----app invoked playBootAd() method with OTTPlayerManager----");
        boolean ret = false;
        // Returns true only when a controller exists and param is non-null. A null param returns
        // false without a log and leaves current playback running, because release is skipped.
        if (controller == null) {
            LogUtils.e("PLAYER--", "[PlayerManagerImp][playBootAd][controller is null]");
        } else if (param != null) {
            // Current playback is released before the boot ad starts on the same controller.
            release(StopType.NEW_PROGRAM);
            controller.startBootAd(param, adBootListener);
            ret = true;
        }
        return ret;
    }

    @Override
    public void showNatantAd() {
        LogUtils.d("PLAYER--", "----app invoked showNatantAd() method with OTTPlayerManager----");
        if (controller != null) {
            controller.showNatantAd2();
        }
    }

    @Override
    public void sendPauseAdDAC(int status) {
        if (controller != null) {
            controller.sendPauseAdDAC(status);
        }
    }

    @Override
    public void setPlayInfoChangeListener(IPlayInfoChangeListener playInfoChangeListener) {
        if (controller != null) {
            // The listener is stored on the current controller object, as with the other listener
            // and callback setters below. Set before initVideoView, it is lost, and after
            // initVideoView creates a new controller it has to be set again.
            controller.playInfoListener = playInfoChangeListener;
        }
    }

    @Override
    public void setAutoPlayNextListener(IAutoPlayNextListener listener) {
        if (controller != null) {
            controller.setAutoPlayNextListener2(listener);
        }
    }

    @Override
    public void setPlayerStatusCallback(IPlayerStatusCallback statusCallback) {
        if (controller != null) {
            controller.setStatusCallback(statusCallback);
        } else {
            LogUtils.d("PLAYER--", "[PlayerManagerImp][setPlayerStatusCallback failed ,reason:controller is null]");
        }
    }

    @Override
    public void doSdkAuth(final Application application, String cookieID,String channelId, String appNumber,String DevicesMAC,OnAuthListener authListener) {
        LogUtils.d("PLAYER--", "----app invoked doSdkAuth() method with OTTPlayerManager----");
        // The caller's authListener goes straight to doAuths. The inner callback is an extra hook
        // that this class uses to start statistics when auth succeeds.
        ThirdProofUtils.getThirdProof().doAuths(cookieID,channelId, appNumber,DevicesMAC, authListener, new OnAuthCallback() {
            @Override
            public void onAuthSuccessCallback(Object result) {
                if(result != null) {
                    // The success result is cast to AuthBean, so doAuths has to deliver that type
                    // here or a ClassCastException follows.
                    AuthBean authBean = (AuthBean) result;
                    initStatistics(authBean,application);
                }
            }
        });
    }

    private void initStatistics(AuthBean authBean,Application application){
        // Statistics are skipped entirely when the auth result has no config.
        if (authBean == null || authBean.configBean == null) {
            return;
        }
        String appName = "YOUR_STATISTICS_APP_NAME";
        // The DataConfig flag is set before the statistics tools are started, with debug enabled,
        // automatic launch turned off and mode 1 passed to setUrlsitOrprd.
        DataConfig.suNStatistics = true;
        com.mivaro.ottstatistics.StatisticsTools.init()
                .enableDebug(true)
                .setAppName(appName)
                .setUrlsitOrprd(1)
                .autolanuch(false)
                .start(application);
        com.mivaro.ottstatistics.StatisticsTools.setAppStart("",null);

        // The download channel is taken from the config's bip_channel_id, the same field
        // buildStatisticsMap stores under Y1.
        StatisticsTools.setDownloadChannel(authBean.configBean.bip_channel_id);
        BipToolsHelper.initSaStatistics();
    }

    @Override
    public void getOTTCarouseChannel(String url, String caKey, HashMap<String, String> params, IGetChannelListListener callback) {
        LogUtils.d("PLAYER--", "--app invoked getOTTCarouseChannel() method with via OTTPlayerManager---");
        // Created on the first request and reused after that. initControlThread gets no view
        // wrapper, so this controller only serves channel-list requests.
        if (carouselController == null) {
            carouselController = new CommonMsgController();
            carouselController.initControlThread((IStandardBaseViewWrapper) null);
        }
        carouselController.getOttCarouselChannel(url, caKey, params, callback);
    }


    @Override
    public void getOTTChannelProgram(String url, String caKey, String lid, HashMap<String,String> params,IGetCarouseProgramListener callback) {
        LogUtils.d("PLAYER--", "--app invoked getOTTChannelProgram() method with stationId = " + lid);

        // Program listings go through the main controller, not carouselController, so they need
        // initVideoView first. Otherwise nothing happens and the callback is never handed on.
        if (controller != null) {
            controller.getOttChannelProgram(url,caKey,lid,params,callback);
        }
    }

    @Override
    public void playCarouseChannel(String url, String caKey, String sid, String begin, HashMap<String, String> params, IGetCarouseProgramListener callback) {
        LogUtils.d("PLAYER--", "---app invoked playCarouseChannel() method with stationId =" + sid);

        if (controller != null) {
            try {
                // Current playback is released before the carousel channel starts. A
                // PlayErrorException from starting the channel is only printed, so the caller sees
                // no failure.
                release(StopType.NEW_PROGRAM);
                controller.playOttCarouselChannel(url,caKey,sid, begin, params, callback);
            } catch (PlayErrorException e) {
                e.printStackTrace();
            }
        }
    }


}
