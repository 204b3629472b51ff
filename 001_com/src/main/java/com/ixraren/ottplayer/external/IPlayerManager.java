package com.ixraren.ottplayer.external;

import android.app.Application;
import android.content.Context;

import com.ixraren.ottplayer.base.IBaseVideoView;
import com.ixraren.ottplayer.base.IStandardBaseViewWrapper;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.exception.PlayErrorException;
import com.ixraren.protocols.iplayer.IAdBootListener;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.OnAuthListener;
import com.ixraren.protocols.msgmodle.ThirdObserManager;

import java.util.HashMap;
import java.util.List;

/** The player manager behind OTTPlayerManager: one per video view token. */
public interface IPlayerManager {
    HashMap<String, String> getPlayMap();

    List<String> getScaleList();

    String[] getEngineNames();

    boolean initVideoView(Context context, int playType, IPlayer player, IStandardBaseViewWrapper wrapper, ThirdObserManager manager);

    boolean isLooping();

    boolean playBootAd(HashMap<String, String> params, IAdBootListener listener);

    boolean setPlaybackParameters(float speed);

    int changeFt(IPlayer.Definition definition);

    int getAdMediaPlayerStatus();

    int getCurrentPosition();

    int getDuration();

    int getMediaPlayerStatus();

    int getVideoLoadingSpeed();

    void changeScale(String scaleType);

    void doSdkAuth(Application application, String appId, String appKey, String source, String channelKey, OnAuthListener listener);

    void getOTTCarouseChannel(String appId, String appKey, HashMap<String, String> params, IGetChannelListListener listener);

    void getOTTChannelProgram(String appId, String appKey, String stationId, HashMap<String, String> params, IGetCarouseProgramListener listener);

    void onPause();

    void onRestart();

    void onResume();

    void onStop();

    void pause(boolean requestAd);

    void play(HashMap<String, String> params, List<SimpleVideoBean> list) throws PlayErrorException;

    void play(HashMap<String, String> params, ListVideoBean listVideoBean, int index) throws PlayErrorException;

    void playCarouseChannel(String appId, String appKey, String stationId, String stationName, HashMap<String, String> params, IGetCarouseProgramListener listener);

    void preloadNextVodProgram();

    void release(IPlayer.StopType stopType);

    void resume();

    void seekTo(int position);

    void sendPauseAdDAC(int pauseDAC);

    void setAdControlListener(IAdControlListener listener);

    void setAutoPlayNextListener(IAutoPlayNextListener listener);

    void setBaseVideoView(IBaseVideoView videoView);

    void setEngine(int engIndex);

    void setLooping(boolean looping);

    void setPlayInfoChangeListener(IPlayInfoChangeListener listener);

    void setPlayerStatusCallback(IPlayerStatusCallback callback);

    void setVolume(float volume);

    void showNatantAd();

    void startPlay(HashMap<String, String> params);

    void stop();

    void switchChannel(int index);

    void switchChannel(int index, int uiIndex);

    void switchEpisode(int index);

    void unInitPlayer();
}
