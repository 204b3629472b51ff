/*
 * Wraps a player SDK view in a layout that implements the app's VideoPlayer interface and plays
 * live carousel channels. setVideoPath takes the station name, station id and requested quality
 * from its extras map and calls initVideo. initVideo either asks the SDK to authorize, or binds a
 * BaseVideoView, registers this object as the status callback and starts the channel. The SDK then
 * reports through onStatus, which updates the playing state, builds the quality list and posts
 * ready or error tasks to the UI thread. release undoes initVideo's one-time setup, so the next
 * request reports and initializes again.
 */
package com.brivelia.player.Media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.ixraren.ottplayer.app.UserAppConfig;
import com.ixraren.ottplayer.base.BaseVideoView;
import com.ixraren.ottplayer.external.IGetCarouseProgramListener;
import com.ixraren.ottplayer.external.IPlayerStatusCallback;
import com.ixraren.ottplayer.external.OTTPlayerManager;
import com.ixraren.ottplayer.player.VodLogicUnit;
import com.ixraren.protocols.Constants;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.iplayer.IPlayer.Definition;
import com.ixraren.protocols.utils.CollectionUtils;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SettingPreferenceUtils;
import com.mivaro.ottstatistics.StatisticsTools;
import com.mivaro.ottstatistics.tools.StatisticConstant;
import com.brivelia.autofitviews.FrameLayout;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.http.MainThreadRunner;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.player.controller.ControllerManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The MediaPlayer listener methods are implemented but left empty or return false; the playback
 * events handled here come through the IPlayerStatusCallback and ad callbacks.
 */
@SuppressWarnings("deprecation")
public class LivePPVideo extends FrameLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnSeekCompleteListener, IPlayerStatusCallback, VideoPlayer {

    final static String tag = "LivePPVideo";
    /**
     * Static, so the SDK's global configuration in the constructor runs once per process rather
     * than once per view.
     */
    private static boolean initialized;
    /**
     * Sent as PLAY_TYPE in the channel request; nothing here changes it from 1.
     */
    private int playType = 1;
    private String stationId;
    private String stationName;
    /**
     * Qualities offered by the stream, rebuilt on each status 5; switchDefinition matches against
     * this list.
     */
    private List<Definition> definitions;
    /**
     * Requested quality ordinal from the def extra, always 0 to 4 or BD's ordinal; onStatus picks
     * the best offered quality not above it.
     */
    private int definition = 0;
    BaseVideoView videoView;
    /**
     * Offered qualities keyed by ordinal; onStatus clears and refills this same instance, which
     * getDefinitionList hands out.
     */
    private SparseArray<VideoUrl> definitionMap = new SparseArray<VideoUrl>();
    /**
     * True when the next initVideo should send the page-entry statistics; it starts true and
     * release sets it back.
     */
    private boolean pageReported = true;
    /**
     * Counts every setVideoPath call, including calls with null extras that start nothing.
     */
    public long requestCount = 0;
    /**
     * Shared by all instances: initVideo starts playback only when it is set, and otherwise asks
     * the SDK to authorize.
     */
    public static boolean sdkAuthorized;

    public LivePPVideo(Context context) {
        super(context);

        // Global SDK setup runs only the first time: the DataConfig switches, a P2P buffer of 500
        // * 1024 = 512000, engine index 1 and OTTPlayerManager.init with a VodLogicUnit; later
        // views reuse it.
        synchronized (this) {
            if (!initialized) {
                LogUtil.i(tag, "start initLivePPVideo");
                initialized = true;
                DataConfig.detail_api_epg = false;
                DataConfig.epg_carousel_api = false;
                DataConfig.sn_carousel_api = false;
                DataConfig.P2P_BUFFER_SIZE = 500 * 1024;
                DataConfig.ftPriorityMode = DataConfig.FtPriorityMode.PREFERENCE_FIRST;

                DataConfig.setDefaultEngIndex(0x01, context, false); // 播放引擎设置

                DataConfig.thirdIpStrategy = DataConfig.IpStrategy.NORMAL;
                UserAppConfig userAppConfig = new UserAppConfig();
                userAppConfig.vodLogicUnit = new VodLogicUnit();
                OTTPlayerManager.init(context, userAppConfig);
                Constants.HOST_LEVEL = Constants.ProductDataLevel.PRD;
                LogUtil.i(tag, "end initLivePPVideo");
            }
        }

        // Each instance gets its own SDK view filling this layout, and every OTTPlayerManager call
        // below is keyed by it.
        videoView = new BaseVideoView(context);
        playerInitialized = false;
        LogUtil.i(tag, "LivePPVideo create");
        addView(videoView, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setVideoPath(String path, Map<String, String> exdata) {
        requestCount++;
        // The path is only logged; playback is driven by stationId and stationName from the
        // extras, so null extras start nothing.
        if (exdata != null) {
            stationName = exdata.get("stationName");
            stationId = exdata.get("stationId");
            definition = parseDefinition(exdata.get("def"));

            LogUtil.i(tag, "setVideoPath:" + path + ",station:" + stationName + ",id:" + stationId + " def = " + definition);
            initVideo();
        }
    }

    /**
     * Accepts only ordinals 0 to 4; null, non-numbers and out-of-range values fall back to BD's
     * ordinal. For example "3" gives 3, while "7" or null gives BD.ordinal().
     */
    private static int parseDefinition(String def) {
        int definition = -1;
        try {
            definition = Integer.parseInt(def);
            if (definition >= 0 && definition <= 4) {
                return definition;
            }
        } catch (Exception e) {
        }
        return Definition.BD.ordinal();
    }

    public void setMediaController(ControllerManager controller) {

    }

    @Override
    public void setOnErrorListener(ErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    @Override
    public void setOnInfoListener(InfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    @Override
    public void setOnBufferingUpdateListener(BufferingUpdateListener onBufferingUpdateListener) {

    }

    @Override
    public void setOnCompletionListener(CompletionListener completionListener) {
        this.onCompletionListener = completionListener;
    }

    @Override
    public void setOnSeekCompleteListener(SeekCompleteListener onSeekCompleteListener) {

    }

    /**
     * Listeners set by the caller; each is checked for null before use.
     */
    PreparedListener onPreparedListener;
    ErrorListener onErrorListener;

    private InfoListener onInfoListener;

    @Override
    public void setOnPreparedListener(final PreparedListener preparedListener) {
        this.onPreparedListener = preparedListener;
    }

    @Override
    public void setOnVideoSizeChangedListener(VideoSizeChangedListener onVideoSizeChangedListener) {

    }


    @Override
    public void setOnTimedTextChangedListener(TimedTextListener onTimedTextChangedListener) {

    }

    @Override
    public void setSurface(Surface surface) {

    }

    @Override
    public void reset() {
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    private CompletionListener onCompletionListener;

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
    }

    @Override
    public void setSubtitlePath(Uri uri, long timeOffset) {
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int precent) {
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }


    /**
     * Whether initPlayer has run for videoView since construction or since the last release.
     */
    private boolean playerInitialized = false;

    @Override
    public void onResume() {
        OTTPlayerManager.onResume(videoView);
    }

    @Override
    public void onPasue() {
        OTTPlayerManager.onPause(videoView);
    }

    @Override
    public void start() {
        LogUtil.i(tag, "start");

    }

    @Override
    public void stop() {
        LogUtils.d(tag, "stop");
        // Marks the view as stopped; initVideo clears the flag on the next request.
        stopped = true;
        OTTPlayerManager.stop(videoView);
    }

    @Override
    public void release() {
        LogUtils.d(tag, "release");
        // Set before the exit report so that the next initVideo sends a fresh entry report.
        pageReported = true;
        {
            LogUtil.e(tag, "退出页面上报");
            Map<String, String> nmmp = new HashMap<>();
            nmmp.put("curl", "pgtp=播放器;pgnm=轮播频道页");
            StatisticsTools.setTypeParams(getContext(), StatisticConstant.DataType.ONPAUSE, nmmp);
        }
        // Stop comes before release, and playerInitialized is cleared so that initVideo calls
        // initPlayer again for this view.
        OTTPlayerManager.stop(videoView);
        OTTPlayerManager.release(videoView);
        playerInitialized = false;
    }

    @Override
    public void pause() {

    }

    @Override
    public long getVideoDuration() {
        return 0;
    }

    /**
     * The ready and error paths are posted to the UI thread through MainThreadRunner, but the info
     * callback for status 5 is invoked directly on the thread the SDK reports from.
     */
    @Override
    public void onStatus(int status, MediaPlayInfo playInfo) {
        LogUtils.d(tag, "onStatus:" + status + " " + Thread.currentThread());
        // Statuses 0, 1 and 6 count as idle (state 0, not playing); every other status sets state
        // 3 and leaves playing as it is.
        if (status == 6 || status == 1 || status == 0) {
            currentState = 0;
            playing = false;
        } else {
            currentState = 3;
        }
        // selectedDefinition restarts at -1 on each status 5. With requested quality 2 and offered
        // 0, 1 and 3 it ends at 1; if every offered ordinal is above the request it stays -1.
        if (status == 5) {
            selectedDefinition = -1;
            if (onInfoListener != null) {
                onInfoListener.onInfo(this, 702, 0, null);
            }
            LogUtils.d(tag, "cur def:" + playInfo.currentFt);
            if (playInfo.urls != null) {
                // The URL map goes through dressFtlist with the count of Definition values before
                // its keys become the quality list.
                playInfo.urls = SettingPreferenceUtils.dressFtlist(playInfo.urls, Definition.values().length);
                definitions = CollectionUtils.set2list(playInfo.urls.keySet(), false);
                // Cleared before refilling so qualities from an earlier channel do not linger.
                definitionMap.clear();
                for (Definition definition : definitions) {
                    VideoUrl urlItem = new VideoUrl();
                    urlItem.quality = definition.ordinal();
                    urlItem.name = getDefinitionName(definition.ordinal());
                    // keep the highest available quality not above the requested one
                    if (urlItem.quality > selectedDefinition && urlItem.quality <= this.definition) {
                        selectedDefinition = urlItem.quality;
                    }
                    Log.d("dev", "videoUrl.quality = " + urlItem.quality + " videoUrl.name = " + urlItem.name);
                    definitionMap.put(definition.ordinal(), urlItem);
                }
                // currentQuality follows the quality the SDK reports as current, which can differ
                // from selectedDefinition.
                VideoUrl videoUrl1 = new VideoUrl();
                videoUrl1.quality = playInfo.currentFt.ordinal();
                currentQuality = videoUrl1.quality;
                videoUrl1.name = getDefinitionName(videoUrl1.quality);
                // The station id is saved to settings each time a quality list arrives.
                SettingPrefs.putString("stationId", stationId);
            }
            // Posted even when urls is null, so the ready task does not depend on a quality list.
            MainThreadRunner.runOnUiThread(new PrepareFinishTask(this));
        } else if (status == 2) {
            // Status 2 is handed, with its play info, to ErrorNotifyTask on the UI thread.
            MainThreadRunner.runOnUiThread(new ErrorNotifyTask(this, playInfo));
        }

    }

    @Override
    public void onEvent(int eventType, MediaPlayInfo mediaPlayInfo) {
    }

    public SparseArray<VideoUrl> getDefinitionList() {
        return definitionMap;
    }

    /**
     * Maps a quality ordinal to its display label; 14 and 22 also have labels, and any unlisted
     * value such as 5 yields an empty string.
     */
    private static String getDefinitionName(int definition) {
        String name = "";
        switch (definition) {
            case -1:
                name = "未知码率";
                break;
            case 0:
                name = "流畅";
                break;

            case 1:
                name = "标清";
                break;

            case 2:
                name = "高清";
                break;

            case 3:
                name = "蓝光";
                break;

            case 4:
                name = "原画";
                break;
            case 14:
                name = "4k";
                break;
            case 22:
                name = "杜比高清";
                break;
        }
        return name;
    }

    public View getTranslateView() {
        return videoView;
    }

    public int getDecodeType() {
        return 0;
    }

    public void setDecodeType(int decodeType) {
    }

    @Override
    public int getVideoViewWidth() {
        // Returns 0 when there is no view; otherwise it returns the laid-out size, which is also 0
        // before layout.
        if (videoView == null) {
            return 0;
        }
        return videoView.getWidth();
    }

    @Override
    public int getVideoViewHeight() {
        if (videoView == null) {
            return 0;
        }
        return videoView.getHeight();
    }

    boolean stopped;

    @Override
    public void preparePlayVideo() {
        LogUtils.d(tag, "preparePlayVideo");
    }

    @Override
    public void preparePlayVideoAd() {
        LogUtils.d(tag, "preparePlayVideoAd");
    }

    /**
     * Ads send the same info code 702 as a status-5 report, so the caller receives it when an ad
     * starts and again on every countdown tick.
     */
    @Override
    public void onAdStarted(int adLen) {
        LogUtils.d(tag, "onAdStarted:");
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, 702, 0, null);
        }
    }

    @Override
    public void onAdLoading() {
        LogUtils.d(tag, "onAdLoading:");
    }

    @Override
    public void onAdFinished() {
        LogUtils.d(tag, "onAdFinished:");
    }

    @Override
    public void preparePlayImageAd(String adLen, Bitmap adBitmap) {
        LogUtils.d(tag, "preparePlayImageAd");
    }

    @Override
    public void onAdCountDown(int adLen) {
        LogUtils.d(tag, "onAdCountDown:" + adLen);
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, 702, 0, null);
        }
    }

    @Override
    public void onAdLoadError(int vvid, int errorCode) {
        LogUtils.d(tag, "onAdLoadError:" + vvid);
    }

    /**
     * Data preparation failures reach the error listener with 0, 0 as codes; the SDK message is
     * only logged.
     */
    @Override
    public void onDataPreparingError(SdkError sdkError) {
        LogUtils.d(tag, "onDataPreparingError:" + sdkError.msg);
        if (onErrorListener != null) {
            onErrorListener.onError(this, 0, 0);
        }
    }

    /**
     * One carousel listener per view, passed to every playCarouseChannel call.
     */
    private IGetCarouseProgramListener carouselListener = new CarouselListener(this);

    /**
     * Without sdkAuthorized the call only starts SDK authorization with an AuthListener for this
     * view and plays nothing. With it, the entry report and initPlayer each run once until the
     * next release. The view binding, auto-play-next listener and status callback are then set
     * again before each channel request, so onStatus reaches this object.
     */
    final void initVideo() {
        LogUtil.i(tag, "initVideo:" + sdkAuthorized);
        stopped = false;
        if (sdkAuthorized) {
            if (pageReported) {
                {
                    LogUtil.e(tag, "进入页面上报");
                    Map<String, String> nmmp = new HashMap<>();
                    nmmp.put("curl", "pgtp=播放器;pgnm=轮播频道页");
                    StatisticsTools.setTypeParams(getContext(), StatisticConstant.DataType.ONRESUME, nmmp);
                }
                pageReported = false;
            }
            if (!playerInitialized) {
                playerInitialized = true;
                OTTPlayerManager.initPlayer(videoView, null); // 初始化播放器
            }
            OTTPlayerManager.setBaseVideoView(videoView, videoView); // 播放器与View绑定
            OTTPlayerManager.setAutoPlayNextListener(videoView, new PlayNextListener(this));
            OTTPlayerManager.setPlayerStatusCallback(videoView, this);// 设置回调监听

            // The request map carries the play type, the gateway channel and sign, and the app
            // version and id fields; only PLAY_TYPE varies, taken from playType.
            final int PLAY_TYPE_CAROUSEL_PROGRAM = playType;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("PLAY_TYPE", String.valueOf(PLAY_TYPE_CAROUSEL_PROGRAM));


            map.put("ssgw-channel", "ott.example");
            map.put("ssgw-sign", "YOUR_APP_ID");

            // 版本信息
            map.put("appvername", "2.1.0");             // 字符串  应用版本名称（如2.1.0）
            map.put("appvercode", "2.1.0.101");         // 字符串   应用版本号（如2.1.0.101）
            map.put("apkName", "CIBN聚体育");        // 字符串  apk名称
            map.put("appid", "pptv.atv.sdk");               // 字符串   应用标识


            OTTPlayerManager.playCarouseChannel(videoView, "YOUR_APP_ID", "YOUR_APP_KEY", stationId, stationName, map, carouselListener); // 发起轮播频道
        } else {
            LogUtil.i(tag, "doSdkAuth :");
            OTTPlayerManager.doSdkAuth(ComponentContext.getApplication(), "YOUR_APP_ID", "YOUR_APP_KEY", "ott.example", "YOUR_APP_ID", new AuthListener(LivePPVideo.this));
        }
    }


    /**
     * Sends the app session length, the current time minus startTime in milliseconds, only when
     * the SDK is authorized; a startTime 60000 ms ago reports "60000".
     */
    public static void reportAppLogout(long startTime) {
        LogUtil.i(tag, "appLogout");
        if (sdkAuthorized) {
            {
                LogUtil.i(tag, "退出应用上报");
                StatisticsTools.setAppLogout(null, "test", String.valueOf(System.currentTimeMillis() - startTime));
            }
        }
    }

    /**
     * Ordinal of the quality reported as current by the latest status 5.
     */
    int currentQuality = 0;
    /**
     * 0 or 3 depending on the last onStatus, returned by getCurrentState.
     */
    private int currentState = 0;
    /**
     * Set only by handlePrepared and cleared by idle statuses in onStatus; isPlaying returns it
     * and switchDefinition requires it.
     */
    boolean playing;

    /** The SDK player is ready: from now on the view counts as playing. */
    static void handlePrepared(LivePPVideo video) {
        video.playing = true;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /**
     * Highest offered quality not above the request, or -1 when none fits; recomputed on each
     * status 5.
     */
    int selectedDefinition = 0;

    @Override
    public long getPosition() {
        return 0;
    }

    @Override
    public void seekTo(long pos) {
    }

    @Override
    public void setRate(float rate) {
    }


    @Override
    public boolean isPlaybackState() {
        return false;
    }

    @Override
    public int getCurrentState() {
        return currentState;
    }

    @Override
    public int getTargetState() {
        return 0;
    }

    @Override
    public void setSubtitleOffset(long offset) {
    }

    /**
     * Does nothing unless playing. def must equal the ordinal of a quality in the last offered
     * list, otherwise no change is requested, and only the first match is sent to changeFt.
     */
    public final void switchDefinition(int def) {
        LogUtil.i(tag, "switchDefinition:" + def);
        if (isPlaying()) {
            for (Definition definition : definitions) {
                if (def == definition.ordinal()) {
                    LogUtil.i(tag, "switchDefinition:" + definition);
                    OTTPlayerManager.changeFt(videoView, definition);
                    break;
                }
            }
        }
    }

}
