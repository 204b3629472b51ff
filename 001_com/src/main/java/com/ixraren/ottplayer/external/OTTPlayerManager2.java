/*
 * Holds the player SDK's static setup and forwards the app's player calls to a replaceable
 * IPlayerManager. The static init overloads store the application context and the given
 * UserAppConfig, then hand the context to the ad, statistics, QoS, agent and screen-size helpers.
 * After that, init starts a background trim of the watch-history database and sets up preferences,
 * the log cache, start-up statistics and network monitoring. Instance methods pass work to
 * playerManagerImp, which defaults to a PlayerManagerImp. The initPlayer overloads pass it the
 * static appContext, so init must run first or that context is null.
 */
package com.ixraren.ottplayer.external;

import android.app.Application;
import android.content.Context;

import com.ixraren.ottplayer.ad.AdPlugin;
import com.ixraren.ottplayer.ad.utils.DirectoryManager;
import com.ixraren.ottplayer.agent.PlayerAgentImp;
import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.app.UserAppConfig;
import com.ixraren.ottplayer.base.IBaseVideoView;
import com.ixraren.ottplayer.base.IStandardBaseViewWrapper;
import com.ixraren.ottplayer.data.VideoUtil;
import com.ixraren.ottplayer.epg.data.local.WatchHistroyDataActionImpl;
import com.ixraren.ottplayer.player.control.PlayerManagerImp;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.exception.PlayErrorException;
import com.ixraren.protocols.iplayer.IAdBootListener;
import com.ixraren.protocols.iplayer.IPlayer;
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
import com.ixraren.statistic.play.PlayHelper;
import com.ixraren.statistic.qos.QosHelper;

import java.util.HashMap;
import java.util.List;

public class OTTPlayerManager2 {

	/**
	 * Static and shared by every instance; set only by init, and read by initPlayer and the
	 * history-trim thread.
	 */
	static Context appContext;
	/**
	 * Built when the facade is constructed; setPlayerManager may swap it, and the null checks
	 * below turn the guarded calls into no-ops or fallback returns when it is null.
	 */
	private IPlayerManager playerManagerImp = new PlayerManagerImp();


	public IPlayerManager getPlayerManager(){
		return playerManagerImp;
	}

	/**
	 * Accepts any implementation, including null.
	 */
	public void setPlayerManager(IPlayerManager playerManager){
		playerManagerImp = playerManager;
	}


	public void sendPauseAdDAC(final int eventId) {
		if (playerManagerImp != null) { playerManagerImp.sendPauseAdDAC(eventId); }
	}

	/**
	 * Hands the same context to static fields and init methods of the helper classes, so they must
	 * all be ready before any playback call.
	 */
	private static void initAppContext(Context context){
		VideoUtil.appContext = context;
		AdPlugin.init(context);
		PlayHelper.setContext(context);
		QosHelper.context = context;
		PlayerAgentImp.init(context);
		SizeUtil.initScreenScale(context);
		//CrashException错误检测工具
		if (AppConfig.config.catchCrash) {
			CrashHandler.getInstance().init(context);
		}

		// ApplogManager is set up here only when its init flag is false; this call passes a null
		// user id and true as the third argument, where the four-argument init passes its own user
		// id and false.
		if(!ApplogManager.getInstance().init){
			ApplogManager.getInstance().init(null, false, true, context, FileUtil.existSdCard(),
					InfoUtils.getFormattedAppLogInfo(new InfoUtils.ApplogInfo().init(context)));// 调用函数初始化
		}
	}

	/**
	 * 带统计上报参数的初始化
	 */
	public static void init(final Context context,UserAppConfig config,String userId, boolean statisticsTest) {
		// Sets up ApplogManager with the caller's user id and statistics-test flag before the
		// shared setup runs.
		ApplogManager.getInstance().init(userId, statisticsTest, false, context, FileUtil.existSdCard(),
				InfoUtils.getFormattedAppLogInfo(new InfoUtils.ApplogInfo().init(context)));// 调用函数初始化
		init(context,config);
	}

	/** 初始化统一入口 */
	public static void init(final Context context,UserAppConfig config) {
		// Each call to init registers one more new AndroidLogAdapter.
		Logger.addLogAdapter(new AndroidLogAdapter());
		appContext = context;
		// A null config keeps whatever AppConfig.config already holds and leaves
		// AdPlugin.LOG_DEBUG unchanged.
		if (config != null) {
			AppConfig.config = config;
			// AdPlugin.LOG_DEBUG copies DataConfig.logOn as it is at this moment; later changes to
			// logOn are not mirrored.
			if (DataConfig.logOn) {
				AdPlugin.LOG_DEBUG = true;
			} else {
				AdPlugin.LOG_DEBUG = false;
			}
		}
		// This runs after AppConfig.config is replaced above, so its catchCrash check reads the
		// config passed in.
		initAppContext(appContext);
		// The history trim runs off the calling thread, and DB_MAX_COUNT is read only when the
		// thread runs, after the config assignment above.
		new Thread(new Runnable() {
			@Override
			public void run() {
				//watchHistory数据库超出上限后，处理数据
				WatchHistroyDataActionImpl.getInstance(appContext).fullHandle(AppConfig.config.DB_MAX_COUNT);
			}
		}).start();
		LogUtils.d("APP--","[OTTPlayerManager][initPlayer][Dir][log>>path:" + DirectoryManager.AD_DIR + "]");
		LogUtils.d("APP--", "[OTTPlayerManager][initPlayer][Version][ottp][5.0.1.285-snottplayer-SNAPSHOT]");

		// The preferences object is created only on the first init; later calls keep that
		// instance.
		if (SettingPreferenceUtils.preferences == null){
			SettingPreferenceUtils.preferences = context.getSharedPreferences("setting_preferences", Context.MODE_PRIVATE);
		}

		//日志缓存
		LogcatHelper.init(ApplogManager.getInstance().APP_PLAYER_DIR, "logcat.log");

		// Extra statistics parameters: the key PV carries the same version string that is logged
		// above.
		HashMap<String, String> startMap = new HashMap<>();
		startMap.put("PV", "5.0.1.285-snottplayer-SNAPSHOT");
		// The returned instance is discarded; only the side effect of obtaining the singleton
		// matters before the static addExternalBipPara call.
		StatisticsManager.getInstance();
		StatisticsManager.addExternalBipPara(startMap);
		LogUtils.d("APP--", "[OTTPlayerManager][init][after]" + System.currentTimeMillis());
		//网络状态检测
		ProtocolNetworkUtils.init(appContext);
	}

	/**
	 * 初始化player
	 * @param videoMode
	 * @param player
	 * @param container
	 * @param twoScreenListener
	 */
	public boolean initPlayer(int videoMode, IPlayer player, IStandardBaseViewWrapper container, ThirdObserManager twoScreenListener){
		LogUtils.d("PLAYER--", "----app invoked initPlayer(third index:" + videoMode + ") method with OTTPlayerManager----");
		// The context comes from the static field set by init, not from the caller; the listener
		// is passed through unchanged.
		return playerManagerImp.initVideoView(appContext, videoMode, player, container, twoScreenListener);
	}

	public boolean initPlayer(int videoMode, IPlayer player, IStandardBaseViewWrapper container){
		LogUtils.d("PLAYER--", "----app invoked initPlayer(index:" + videoMode + ") method with OTTPlayerManager----");
		// The same as the four-argument overload, with no listener.
		return playerManagerImp.initVideoView(appContext, videoMode, player, container, null);
	}

	public boolean initPlayer(IStandardBaseViewWrapper container){
		LogUtils.d("PLAYER--", "----app invoked initPlayer(type) method with OTTPlayerManager----");
		// Uses video mode 0 and no IPlayer, so the manager has only the container to work with.
		return playerManagerImp.initVideoView(appContext, 0, null, container, null);
	}

	/**
	 * 反初始化player
	 */
	public void unInitPlayer() {
		if(playerManagerImp !=null){
			playerManagerImp.unInitPlayer();
			// The logged hash code belongs to this facade, not to the manager it forwards to.
			LogUtils.d("app--", "destroy controller for video view:" + hashCode());
		}else{
			LogUtils.d("app--", "controller is null when unInitPlayer ");
		}
	}

	public void setBaseVideoView(IBaseVideoView videoView) {
		if (playerManagerImp != null) {
			playerManagerImp.setBaseVideoView(videoView);
		} else {
			LogUtils.d("app--", "controller is null when set Basevideoview ");
		}
	}

	public void startPlay(HashMap<String, String> startParams) {
		if (playerManagerImp != null) {
			playerManagerImp.startPlay(startParams);
		} else {
			LogUtils.d("app--", "controller is null when set startplay ");
		}
	}

	public void play(HashMap<String, String> other, ListVideoBean listVideoBean, int defaultSelect) {
		// A PlayErrorException is only printed, so the caller gets no sign that playback failed to
		// start.
		try {
			if (playerManagerImp != null) {
				playerManagerImp.play(other, listVideoBean, defaultSelect);
			}
		} catch (PlayErrorException e) {
			e.printStackTrace();
		}

	}

	public void play(HashMap<String, String> other, List<SimpleVideoBean> listVideoBean) {
		if (playerManagerImp == null) {
			return;
		}
		// As in the other play overload, a PlayErrorException ends here with only a stack trace.
		try {
			playerManagerImp.play(other, listVideoBean);
		} catch (PlayErrorException e) {
			e.printStackTrace();
		}
	}

	public boolean playBootAd(HashMap<String, String> other, IAdBootListener listener) {
		if (playerManagerImp != null) {
			// Forwards the manager's answer; false is also returned when no manager is set.
			return playerManagerImp.playBootAd(other, listener);
		}
		return false;
	}

	public void setPlayerStatusCallback(IPlayerStatusCallback playerStatusCallback) {
		if (playerManagerImp != null) {
			playerManagerImp.setPlayerStatusCallback(playerStatusCallback);
		}
	}

	public void setPlayInfoChangeListener(IPlayInfoChangeListener playInfoChangeListener) {
		if (playerManagerImp != null) {
			playerManagerImp.setPlayInfoChangeListener(playInfoChangeListener);
		}
	}

	public void setAutoPlayNextListener(IAutoPlayNextListener autoPlayNextListener) {
		if (playerManagerImp != null) {
			playerManagerImp.setAutoPlayNextListener(autoPlayNextListener);
		}
	}

	public void setAdControlListener(IAdControlListener adControlListener) {
		if (playerManagerImp != null) {
			playerManagerImp.setAdControlListener(adControlListener);
		}
	}

	public void onRestart() {
		if (playerManagerImp != null) {
			playerManagerImp.onRestart();
		}
	}

	public void onResume() {
		if (playerManagerImp != null) {
			playerManagerImp.onResume();
		}
	}

	public void onPause() {
		if (playerManagerImp == null) {
			return;
		}
		playerManagerImp.onPause();
	}

	public void onStop() {
		if (playerManagerImp != null) {
			playerManagerImp.onStop();
		}
	}

	public void resume() {
		if (playerManagerImp != null) {
			playerManagerImp.resume();
		}
	}

	public void pause(boolean showAd) {
		if (playerManagerImp != null) {
			playerManagerImp.pause(showAd);
		}
	}

	public void stop() {
		if (playerManagerImp != null) {
			playerManagerImp.stop();
		}
	}

	public void release() {
		if (playerManagerImp != null) {
			// Release always uses StopType.ON_STOP, whatever the cause of the release.
			playerManagerImp.release(IPlayer.StopType.ON_STOP);
		}
	}

	public void seekTo(int whereto) {
		if (playerManagerImp != null) {
			playerManagerImp.seekTo(whereto);
		}
	}

	public int changeFt(IPlayer.Definition ft) {
		if (playerManagerImp != null) {
			return playerManagerImp.changeFt(ft);
		}
		// 0 is returned when there is no manager, so callers cannot tell this from a manager
		// result of 0.
		return 0;
	}

	/**
	 * 对外接口，修改调整画面显示比例。
	 * @param mode
	 */
	public void changeScale(String mode) {
		if (playerManagerImp != null) {
			playerManagerImp.changeScale(mode);
		}
	}

	/**
	 * 调出浮层广告
	 */
	public void showNatantAd() {
		if (playerManagerImp != null) {
			playerManagerImp.showNatantAd();
		}
	}

	/**
	 * 选集
	 * @param pos
	 */
	public void switchEpisode(int pos) {
		if (playerManagerImp != null) {
			playerManagerImp.switchEpisode(pos);
		}
	}

	/**
	 * 选台
	 * @param pos
	 */
	public void selectChannel(int pos) {
		if (playerManagerImp != null) {
			// Selecting a channel maps to the manager's switchChannel; the two-argument form
			// addresses a channel by group and by position within it.
			playerManagerImp.switchChannel(pos);
		}
	}

	public void selectChannel(int groupPos, int childPos) {
		if (playerManagerImp != null) {
			playerManagerImp.switchChannel(groupPos, childPos);
		}
	}

	public void setEngine(int engineIndex) {
		if (playerManagerImp != null) {
			playerManagerImp.setEngine(engineIndex);
		}
	}

	public boolean setPlaybackParameters(float speed) {
		if (playerManagerImp != null) {
			return playerManagerImp.setPlaybackParameters(speed);
		}
		LogUtils.e("PLAYER--", "[OTTPlayerManager][setPlaybackParameters][PlayManager is null]");
		return false;
	}

	public String[] getEngineNames() {
		if (playerManagerImp != null) {
			return playerManagerImp.getEngineNames();
		}
		// An empty array rather than null, so callers can loop over the result without a check.
		return new String[]{};
	}

	public int getCurrentPosition() {
		if (playerManagerImp != null) {
			return playerManagerImp.getCurrentPosition();
		}
		// -1 marks "no manager", since 0 is a valid position; getDuration, getVideoDataSpeed and
		// the status getters use the same marker.
		return -1;
	}


	public int getDuration() {
		if (playerManagerImp != null) {
			return playerManagerImp.getDuration();
		}
		return -1;
	}

	public List<String> getScaleList(){
		if (playerManagerImp != null) {
			return playerManagerImp.getScaleList();
		}
		// Unlike getEngineNames, this fallback is null, so callers must check before using it.
		return null;
	}

	public int getVideoDataSpeed() {
		if (playerManagerImp != null) {
			// The public name differs from the manager method it forwards to,
			// getVideoLoadingSpeed.
			return playerManagerImp.getVideoLoadingSpeed();
		}
		return -1;
	}

	/**
	 * @return 获取播放器状态，如STATE_PLAYING,STATE_PAUSE,STATE_STOP等
	 */
	public int getMediaPlayerStatus() {
		if (playerManagerImp != null) {
			// The value is whatever state code the manager reports, such as the playing, paused or
			// stopped states named in the doc comment.
			return playerManagerImp.getMediaPlayerStatus();
		}
		return -1;
	}

	/**
	 * @return 获取是单集循环还是播放全部循环
	 */
	public boolean isLooping() {
		if (playerManagerImp != null) {
			return playerManagerImp.isLooping();
		}
		return false;
	}

	/**
	 * 设置循环模式（单集循环 或 播放全部循环）
	 */
	public void setLooping(boolean looping) {
		playerManagerImp.setLooping(looping);
	}

    public int getAdMediaPlayerStatus(){
        if(playerManagerImp != null){
           return playerManagerImp.getAdMediaPlayerStatus();
        }else{
           return -1;
        }
    }

	public void doSdkAuth(Application application, String channelFirst, String channelSecond, String fupin, String domainType, OnAuthListener authListener) {
		// The channel, fupin and domain-type strings and the listener go straight to the manager;
		// the result comes back through authListener.
		playerManagerImp.doSdkAuth(application, channelFirst, channelSecond, fupin, domainType, authListener);
	}

	public void playCarouseChannel(String channelFirst, String channelSecond, String fupin, String channelId, HashMap<String, String> other, IGetCarouseProgramListener programListener) {
		// Playback of a carousel channel; program data is reported to programListener.
		playerManagerImp.playCarouseChannel(channelFirst, channelSecond, fupin, channelId, other, programListener);
	}

	public void getOTTCarouseChannel(String channelFirst, String channelSecond, HashMap<String, String> params, IGetChannelListListener channelListener) {
		// The channel list comes back through channelListener, not as a return value.
		playerManagerImp.getOTTCarouseChannel(channelFirst, channelSecond, params, channelListener);
	}

	public void getOTTChannelProgram(String channelFirst, String channelSecond, String channelId, HashMap<String, String> other, IGetCarouseProgramListener programListener) {
		playerManagerImp.getOTTChannelProgram(channelFirst, channelSecond, channelId, other, programListener);
	}

	public void preloadNextProgram() {
		// The skip preference is saved as false before the manager is asked to preload the next
		// VOD program.
		SettingPreferenceUtils.saveSkipReference(false);
		playerManagerImp.preloadNextVodProgram();
	}

	public void setVolume(Object o, float volume) {
		// The Object argument is ignored; only the volume reaches the manager.
		playerManagerImp.setVolume(volume);
	}
}
