/*
 * Runs one playback session for an embedded video player: it builds the concrete IPlayer by
 * reflection, binds it to a view, and routes play, stop, remove, release and quit requests through
 * a private HandlerThread so that they run in the order they were sent. For P2P sources
 * (sourceType 0, no DRM), the stream is first registered with P2PEngineAgent on a worker thread.
 * Playback then starts from the SetPlayInfoListener callback, which posts the play back onto the
 * handler thread. Definition changes, live seeks and resumes after a long pause run on short-lived
 * threads. Those threads block on a fresh play XML request, remove the old stream and replay the
 * shared dataBuilder. The player, dataBuilder, serialNum and DRM token are state shared by all of
 * these threads and callbacks.
 */
package com.ixraren.ottplayer.agent;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixraren.ottplayer.entity.play.DRMToken;
import com.ixraren.ottplayer.service.DataServiceMgr;
import com.ixraren.ottplayer.utils.P2PEngineAgent;
import com.ixraren.ottplayer.utils.P2PEngineUtil;
import com.ixraren.ottplayer.utils.PlayUrlUtils;
import com.ixraren.ottplayer.utils.WasUtil;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.BaseStatusListener;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.PlayURL;
import com.ixraren.protocols.databean.StartPos;
import com.ixraren.protocols.datasource.AbstractDataBuilder;
import com.ixraren.protocols.datasource.AgentPassageway;
import com.ixraren.protocols.datasource.DataCallback;
import com.ixraren.protocols.datasource.P2PInfoCallback;
import com.ixraren.protocols.datasource.SetPlayInfoCallback;
import com.ixraren.protocols.datasource.SwitchStreamCallback;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.error.Type;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.IResizeModeView;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.iplayer.ResizeMode;
import com.ixraren.protocols.logger.Logger;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.ReflectUtil;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

public class PlayerAgentImp {
    /**
     * Handler of the current media thread. It is volatile because quitMediaThread sets it to null
     * on the media thread, while callers on other threads recreate it lazily through
     * getMediaHandler.
     */
    private volatile MediaHandler mediaHandler;
    private final static String[] engineNames;
    /**
     * The CALL_DOWNLOAD_* values tell SetPlayInfoListener what to do once the P2P engine accepts a
     * URL: remember it as preloaded, start playback, switch stream seamlessly, or nothing.
     */
    public final static int CALL_DOWNLOAD_PRE = 0;
    public final static int CALL_DOWNLOAD_PLAY = 1;
    public final static int CALL_DOWNLOAD_SWITCH_STREAM = 2;
    public final static int CALL_DOWNLOAD_SWITCH_PRGRAM = 3;
    /**
     * The what codes handled by MediaHandler. MSG_MEDIA_QUIT is private because only destroy sends
     * it.
     */
    public final static int MSG_MEDIA_PLAY = 10010;
    public final static int MSG_MEDIA_REMOVE = 10011;
    private final static int MSG_MEDIA_QUIT = 20011;
    public final static int MSG_MEDIA_CHANGE_FT = 10013;
    public final static int MSG_MEDIA_STOP = 10014;
    public final static int MSG_MEDIA_RELEASE = 10015;
    /**
     * Index of the engine behind the current player, written by buildPlayer. mediaPlay compares it
     * with the builder's engIndex to decide whether a new player is needed.
     */
    private volatile int engineIndex;
    /**
     * Static and shared by all instances. unit clears only index 1.
     */
    private static boolean[] pluginLoaded = new boolean[]{false, false};
    public volatile int playerType;
    /**
     * Kept so that playBuilder can reapply the last speed from setPlaybackParameters each time a
     * new play starts.
     */
    private float playbackSpeed=1.0f;
    private static List<String> scaleList;
    private AgentPassageway passageway;  //消息通道
    IPlayer player;
    DRMToken drmToken;
    private HandlerThread mediaThread;
    /**
     * True once the current media thread has been asked to quit; quitMediaThread checks it so the
     * thread is quit only once.
     */
    private volatile boolean threadQuit;
    private String token;
    /**
     * P2P serial number of the running stream. playBuilder resets it to null, and changeFt fills
     * it in from the current URL; it is then used by switchStream and by closeP2pStream.
     */
    volatile String serialNum;
    WasUtil wasUtil;
    AbstractDataBuilder dataBuilder;
    P2PInfoListener p2pInfoListener;
    private IResizeModeView surfaceView;
    private SwitchStreamListener switchStreamListener;
    /**
     * URLs that the P2P engine accepted ahead of play (CALL_DOWNLOAD_PRE). checkUrlDownload
     * consumes each one at most once.
     */
    private ArrayList<String> pendingUrls = new ArrayList<>();

    /**
     * Every instance starts its own media thread right away, so destroy must be called to stop
     * that thread.
     */
    public PlayerAgentImp(String token) {
        this.token = token;
        initMediaHandler();
    }

    /**
     * Quits any existing media thread before starting a new one, so at most one looper per
     * instance keeps receiving new messages. Messages still queued on the old looper are dropped
     * by quit.
     */
    private MediaHandler initMediaHandler() {
        if (null != mediaThread) {
            mediaThread.quit();
            threadQuit = true;
            logDebug("initMediaHandler", "mediathread quit");
        }
        mediaThread = new HandlerThread("PLAYER--");
        mediaThread.start();
        threadQuit = false;
        mediaHandler = new MediaHandler(mediaThread.getLooper(), this);
        logDebug("initMediaHandler", "initMediaHandler---");
        return mediaHandler;
    }

    private void sendMessage2(Message msg) {
        // A false return means the handler's looper has quit, for example after MSG_MEDIA_QUIT,
        // and the rejected message has been recycled and cleared. So a new Message with the same
        // what, obj, arg1 and arg2 is made first; after a rejection a new thread and handler are
        // built and the copy is sent in place of the rejected one.
        Message copy = new Message();
        copy.what = msg.what;
        copy.obj = msg.obj;
        copy.arg1 = msg.arg1;
        copy.arg2 = msg.arg2;
        if (!getMediaHandler().sendMessage(msg)) {
            initMediaHandler();
            boolean isOk = getMediaHandler().sendMessage(copy);
            logDebug("sendMessage", "send message:" + copy.what + "  isOk:" + isOk);
        }
    }

    /**
     * quitMediaThread sets mediaHandler to null, so the next caller gets a new thread here instead
     * of posting to a looper that has quit.
     */
    private MediaHandler getMediaHandler() {
        if (mediaHandler == null)
            return initMediaHandler();
        else
            return mediaHandler;
    }

    static {
        // The engine list is fixed once per process. With the system player only, it holds a
        // single entry, and getEngineNames returns null in that case anyway.
        if (isSystemPlayerOnly()) {
            engineNames = new String[]{"系统播放器"};
        } else {
            engineNames = new String[]{"系统播放器", "自研播放器"};
        }
    }

    /**
     * Callers must have set player and player.currentInfo first. Only P2P-style sources
     * (sourceType 0) get a passageway; it is created once and reused for later plays, and every
     * other source gets null.
     */
    final AgentPassageway getPassageway() {
        if (player.currentInfo.sourceType == 0) {
            if(passageway == null) {
                passageway = new AgentPassageway() {
                    @Override
                    public void setP2PStatus(String serialnum, String url, int status) {
                        P2PEngineAgent.setPlayStatus(serialnum, url, status);
                        logDebug("setP2PStatus()", serialnum + "   ,  " + url + "  ,  " + status);
                    }

                    @Override
                    public void setPlayBuffer(String serialnum, String url, int bufferSize) {
                        P2PEngineAgent.setBufferSize(serialnum, url, bufferSize);
                    }

                    @Override
                    public void setPlayCurrentPos(String serialnum, String url, int curpos) {
                        P2PEngineAgent.setPlayerCurrentPos(serialnum, url, curpos);
                    }

                    @Override
                    public int[] getP2PBufferTimes(String serialnum) {
                        return P2PEngineAgent.getBufferTimes(serialnum);
                    }

                    // Called back by the player once DRM playback is ready. It hands the current
                    // info and the parsed token to the WasUtil built in prepareDrmUrl; if no
                    // WasUtil exists, nothing happens.
                    @Override
                    public void onDrmPlayReady() {
                        if (wasUtil != null) {
                            wasUtil.processToken(player.currentInfo, drmToken);
                        }
                    }
                };
            }
            return passageway;
        }
        return null;
    }

    /**
     * 缓存url地址
     */
    public SetPlayInfoCallback callP2pDownload(final MediaPlayInfo obj, final int type) {
        if (obj.sourceType == 0 && !obj.isDrm) {
            if (!checkUrlDownload(obj.url)) {
                if (!TextUtils.isEmpty(obj.url)) {
                    if(obj.startPos.getValue()>0&&obj.mediaType==MediaType.VOD) {//点播要拼上秒数
                        // For a VOD start at 30 s, "&seek=30" is URL-encoded to "%26seek%3D30" and
                        // appended to obj.url. The new URL is also the one the listener keeps.
                        String preseekStr = URLEncoder.encode("&seek=" + obj.startPos.getValue());
                        logDebug("callP2pDownload(MediaPlayInfo info)","preseekStr="+preseekStr);
                        obj.url=obj.url+preseekStr;
                    }
                    SetPlayInfoListener listener = new SetPlayInfoListener(this, obj.url, type);
                    setPlayInfo(listener, obj);
                    return listener;
                }
            }
        }
        return null;
    }


    /**
     * Runs on the media thread before P2P setup. It needs a bound surfaceView for its Context and
     * a token from parseDrmToken. An empty result from makeUrl leaves drmPlayUrl unchanged.
     */
    private void prepareDrmUrl() {
        if (player.currentInfo.isDrm && drmToken != null) {
            wasUtil = new WasUtil();
            String url = wasUtil.makeUrl(surfaceView.getView().getContext(), player.currentInfo, drmToken);
            if (!TextUtils.isEmpty(url)) {
                player.currentInfo.drmPlayUrl = url;
            }
        }
    }

    /**
     * The token is used only when drm is "1". It is Base64-decoded and the bytes are parsed as
     * JSON into DRMToken; otherwise drmToken is cleared so that a previous program's token is not
     * reused.
     */
    private void parseDrmToken(PlayURL playURL) {
        if (playURL != null && "1".equals(playURL.drm)) {
            String token = playURL.token;
            if (!TextUtils.isEmpty(token)) {
                String deCodeString = new String(Base64.decode(token.getBytes(), Base64.DEFAULT));
                Gson gson = new Gson();
                drmToken = gson.fromJson(deCodeString, new TypeToken<DRMToken>() {
                }.getType());
            } else {
                drmToken = null;
            }
        } else {
            drmToken = null;
        }
    }

    /**
     * Called on the media thread after each remove, so that DRM work does not outlive the stream
     * it was built for.
     */
    private void stopWas() {
        if (wasUtil != null) {
            wasUtil.stop();
            wasUtil = null;
        }
    }

    /**
     * Callers treat a return of 0 as success and any other value as an error code, which is
     * reported in sdkError.serverCode.
     */
    private long resolveStream(PlayURL url) {
        parseDrmToken(url);
        return PlayUrlUtils.getStream(url);
    }

    /**
     * Blocks the calling thread until the play API answers through either callback. Callers
     * therefore run it on their own worker threads, after the old stream has been removed, and
     * then replay dataBuilder.
     */
    private void requestPlayXml(IPlayer.Definition ft, HashMap<String, String> requestMap) {
        logWithToken("requestPlayXml", "requestPlayXml with ft=" + ft);
        logDebug("requestPlayXml", " -----startpos=" + player.currentInfo.startPos.getValue());
        final CountDownLatch cd = new CountDownLatch(1);
        DataServiceMgr.getPlayApiInThread(player.currentInfo.playObj.vvid, requestMap
                , new DataCallback() {

                    @Override
                    public void onGetUrls(long ip, long dragotEncent, String playXml, String url) {
                        // The URL and result code are stored even when playXml turns out to be
                        // empty, so the error event still carries them.
                        player.currentInfo.url = url;
                        player.currentInfo.playObj.result_code = ip;
                        //check playXml
                        if (TextUtils.isEmpty(playXml)) {
                            player.currentInfo.sdkError = new SdkError();
                            player.currentInfo.sdkError.code_type = Type.TYPE_API;
                            player.currentInfo.sdkError.urlEnum = "P1";
                            player.currentInfo.sdkError.code_real = 131;
                            player.currentInfo.sdkError.serverCode = String.valueOf(ip);
                            player.currentInfo.sdkError.msg = "api获取play接口返回的xml数据为null，程序异常";
                            player.onEventCallback(17, player.currentInfo);
                        } else {
                            // On success the whole playObj is replaced, which includes the urlType
                            // and playXml that the next P2P registration reads.
                            player.currentInfo.playObj = PlayUrlUtils.parsePlayInfoXml(dragotEncent, playXml, null, requestMap);
                        }
                        cd.countDown();
                    }


                    @Override
                    public void onException(String msg) {
                        player.currentInfo.sdkError = new SdkError();
                        player.currentInfo.sdkError.code_type = Type.TYPE_SDK;
                        player.currentInfo.sdkError.urlEnum = "D2";
                        player.currentInfo.sdkError.code_real = 139;
                        player.currentInfo.sdkError.msg = msg;
                        player.onEventCallback(17, player.currentInfo);
                        logDebug("requestPlayXml", " onError,msg:" + msg);
                        cd.countDown();
                    }
                },
                ft.ordinal(), player.currentInfo.startPos.getValue());
        try {
            logDebug("requestPlayXml", "--wait");
            // If the wait is interrupted, the stack trace is printed and the caller carries on
            // with whatever currentInfo holds at that point.
            cd.await();
            logDebug("requestPlayXml", "--wait-finish");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only sourceType 0 is registered. The engine call, the buffer sizing and the info callback
     * registration run on a new thread, and the result arrives later through
     * listener.setPlayInfoSuccess.
     */
    public void setPlayInfo(final SetPlayInfoCallback listener, final MediaPlayInfo info) {
        if (info.sourceType == 0) {
            logDebug("setPlayInfo", "setPlayInfo invoked");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    logDebug("setPlayInfo", "setPlayInfo run");
                    // The bitrate of the current definition must be empty or a decimal integer
                    // string. A non-numeric value throws from parseInt, which ends this thread
                    // before the engine is called.
                    String bitRate = info.urls.get(info.currentFt).bitrate;
                    int downTime = 30;
                    int bandWidth = DataConfig.P2P_BUFFER_SIZE;
                    if (!bitRate.isEmpty()) {
                        int bitRateInt = Integer.parseInt(bitRate);
                        // Buffer for 30 s of stream: a bitrate of 2000 gives 2000 / 8 = 250, then
                        // 250 * 30 = 7500, and shifting left by 10 multiplies by 1024, giving
                        // 7,680,000 bytes. An empty bitrate keeps DataConfig.P2P_BUFFER_SIZE.
                        bitRateInt = bitRateInt / 8;// kb/s
                        bandWidth = bitRateInt * downTime;
                        bandWidth = bandWidth << 10;//Bytes
                    }
                    P2PEngineAgent.setDownloadBufferSize("setPlayInfo", bandWidth);
                    ReflectUtil.invokeStaticMethod("com.ixraren.ottplayer.utils.P2PEngineAgent"
                            , "setPlayInfo"
                            , new Class[]{String.class, String.class, String.class, String.class, SetPlayInfoCallback.class}
                            , new Object[]{"[XPlayImpl[setPlayInfo]]", info.playObj.urlType, info.playObj.playXml, info.url, listener});
                    //添加p2p callback,用于获取p2p task 状态
                    if (p2pInfoListener == null) {
                        // One P2PInfoListener is created per agent and then registered again on
                        // every call, so the engine always reports to this agent.
                        p2pInfoListener = new P2PInfoListener(PlayerAgentImp.this);
                    }
                    P2PEngineAgent.setP2PInfoCallback(p2pInfoListener);
                }
            }).start();
        }
    }

    /**
     * For sourceType 0 the URL is resolved if it is empty, and the program is queued on the player
     * only after the engine answers setPlayInfo. That happens whatever the result flag is. Other
     * sources are queued at once.
     */
    public void addNextProgram(final MediaPlayInfo obj) {
        if (obj.sourceType == 0) {
            if (obj.sourceType == 0) {
                if (TextUtils.isEmpty(obj.url)) {
                    resolveStream(obj.urls.get(obj.currentFt));
                    obj.url = obj.urls.get(obj.currentFt).url;
                }
            }


            P2PEngineAgent.setPlayInfo("AgentImpl", obj.playObj.urlType, obj.playObj.playXml, obj.url, new SetPlayInfoCallback() {
                @Override
                public void setPlayInfoSuccess(boolean result, String msg) {
                    logDebug("addNextProgram", "setPlayInfoSuccess");
                    player.addMediaTask(obj);
                    logDebug("addNextProgram", "add success");
                }
            });
        } else {
            player.addMediaTask(obj);
        }

    }

    public void removePendingProgram(MediaPlayInfo obj) {
        player.removeMediaTask(obj);
    }

    public void setPlayer(IPlayer mPlayer) {
        logDebug("setPlayer(IPlayer mPlayer)", "method invoked");
        this.player = mPlayer;
    }

    /**
     * Static shutdown of the P2P engine for the whole app. It does nothing unless P2P is enabled,
     * and it marks the plugin at index 1 as not loaded.
     */
    static public void unit(Context context) {
        if (DataConfig.enableP2P) {
            LogUtils.d("APP--", "[OttPlayerManager][initXplayer][log>>>==begin deload p2pPlugins==]");
            Context appContext = context.getApplicationContext();

            P2PEngineAgent.stopP2PEngine(appContext);
            pluginLoaded[1] = false;
        }
    }

    /**
     * Static start-up of the data service, using the application Context so that no Activity is
     * held.
     */
    static public void init(Context context) {
        LogUtils.d("APP--", "[OttPlayerManager][initXplayer][log>>>==begin load p2pPlugins==]");
        Context appContext = context.getApplicationContext();
        P2PEngineAgent.dataservice_init(appContext);
    }

    /**
     * Index 0 selects the system player class and any other index selects the self-developed one.
     * The class is loaded by name and built with its no-argument constructor. If loading or
     * construction throws, the exception is logged and null is returned. this.engineIndex is
     * updated before any of that, even when building fails.
     */
    public IPlayer buildPlayer(int currentEngIndex) {
        logDebug("buildPlayer(int currentEngIndex)", "method invoked: " + currentEngIndex);
        this.engineIndex = currentEngIndex;
        IPlayer player = null;
        try {
            String defaultPath;
            Class clazz = null;
            if (currentEngIndex == 0) {
                defaultPath = "com.ixraren.xplayer.player.SystemPlayerImp";
            } else {
                defaultPath = "com.ixraren.xplayer.player.XPlayerImp";
            }
            clazz = Class.forName(defaultPath).asSubclass(IPlayer.class);
            player = (IPlayer) clazz.getConstructor().newInstance();
        } catch (Exception e) {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][buildPlayer][exception:" + e.toString() + "]");
            e.printStackTrace();
        }
        return player;
    }

    /**
     * A null builder returns at once. Otherwise the player is reused unless there is none yet, or
     * playerType is 0 and the requested engine differs from the current one. The listener,
     * surface, stream-switch flag and scale are then applied before the play is queued.
     */
    public void mediaPlay(AbstractDataBuilder builder, IResizeModeView surfaceView, BaseStatusListener listener) {
        logDebug("mediaPlay(AbstractDataBuilder builder, IResizeModeView surface)", "method invoked");
        if (builder == null) {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][mediaPlay(builder)][invoked fail because builder is null]");
            return;
        }
        // Is set only when an existing player is being replaced because the engine changed.
        boolean fromOtherEngine=false;      //原有播放器与将要建立的播放器类型一致且都是p2p内核
        if(playerType == 0&&engineIndex != builder.mInfo.engIndex&&player!=null) {
            fromOtherEngine=true;
        }
        if ((playerType == 0 && engineIndex != builder.mInfo.engIndex) || player == null) {
            if(isSystemPlayerOnly()) {
                builder.mInfo.engIndex=0;
            }
            // buildPlayer has already set engineIndex to the new index, so the setEngine call
            // below passes the new engine index, not the old one.
            player = buildPlayer(builder.mInfo.engIndex);
            if(fromOtherEngine)
                player.setEngine(engineIndex);
            logDebug("mediaPlay", "build player with mid:" + player.hashCode());
        }
        player.setListener(listener);
        bindSurfaceView2(surfaceView);
        // Seamless stream switching is off at the start of every play; isStreamSwitchEnabled stays
        // false until something sets this flag on the player.
        player.canSwitchStream = false;
        setDisplayMode2(builder.mInfo.currentScaleIndex);
        playBuilder(builder);
    }

    /**
     * Resolves the URL on the calling thread if needed, and then hands the builder to the media
     * thread. A resolve error raises event 17 on the player and nothing is queued.
     */
    private void playBuilder(AbstractDataBuilder dataBuilder) {
        logDebug("mediaPlay(MediaPlayInfo info)", "method invoked");
        // The DRM token is taken from the current definition's PlayURL only when a URL is already
        // set. When the URL is empty, resolveStream below parses it instead.
        if (dataBuilder.mInfo.isDrm) {
            if (!TextUtils.isEmpty(dataBuilder.mInfo.url))
                parseDrmToken(dataBuilder.mInfo.urls.get(dataBuilder.mInfo.currentFt));
        }
        if (dataBuilder.mInfo.sourceType == 0 && TextUtils.isEmpty(dataBuilder.mInfo.url)) {
            long MSG_MEDIA_PLAY_url_rerun_code = resolveStream(dataBuilder.mInfo.urls.get(dataBuilder.mInfo.currentFt));
            dataBuilder.mInfo.url = dataBuilder.mInfo.urls.get(dataBuilder.mInfo.currentFt).url;
            if (MSG_MEDIA_PLAY_url_rerun_code != 0) {
                LogUtils.e("mediaPlay", "MSG_MEDIA_PLAY getStreamUrl rerun url is " + dataBuilder.mInfo.url + ",stop play and return.");
                dataBuilder.mInfo.sdkError = new SdkError();
                dataBuilder.mInfo.sdkError.code_type = Type.TYPE_SDK;
                dataBuilder.mInfo.sdkError.urlEnum = "S1";
                dataBuilder.mInfo.sdkError.code_real = 140;
                dataBuilder.mInfo.sdkError.serverCode = String.valueOf(MSG_MEDIA_PLAY_url_rerun_code);
                dataBuilder.mInfo.sdkError.msg = "更新播放地址异常,请重试";
                player.onEventCallback(17, dataBuilder.mInfo);
                return;
            }
        }
        // Clearing serialNum forces changeFt to look it up again for the new stream.
        serialNum = null;
        if(player!=null) {
            player.playbackSpeed=playbackSpeed;
            logDebug("mediaPlay","set playbackSpeed "+playbackSpeed);
        }
        // Any MSG_MEDIA_PLAY still waiting is dropped, so when plays are requested quickly one
        // after another, only the latest builder reaches the player.
        getMediaHandler().removeMessages(MSG_MEDIA_PLAY);
        Message message = Message.obtain();
        message.what = MSG_MEDIA_PLAY;
        message.obj = dataBuilder;
        sendMessage2(message);
        logDebug("mediaPlay", "send_MSG_MEDIA_PLAY");
    }

    /**
     * Returns true at most once per add: a URL added once by CALL_DOWNLOAD_PRE is removed from the
     * list on the first positive check.
     */
    public boolean checkUrlDownload(String url) {
        boolean downladed = pendingUrls.contains(url);
        if (downladed) {
            pendingUrls.remove(url);
        }
        return downladed;
    }

    //region 暂停&恢复
    public void pause() {
        if (null == this.player) {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][pause()][mplayer is null]");
        } else
            player.pause();
    }

    /**
     * Only when mStatus is 7 and the source is a non-DRM VOD stream with sourceType 0 is the pause
     * length checked. If it is too long, the stream is refreshed on a worker thread instead of
     * being resumed in place.
     */
    public void resume() {
        logDebug("resume()", "method invoked");
        if (null != this.player) {
            if (player.mStatus == 7) {
                if (player.currentInfo.sourceType == 0 && player.currentInfo.mediaType == MediaType.VOD && !player.currentInfo.isDrm) {
                    final int currentMts = (int) (System.currentTimeMillis() / 1000);
                    // Both times are in seconds. With pause_threshold at 300, a pause at 100 and a
                    // resume at 400 gives 300, so the stream is refreshed; a resume at 399 resumes
                    // normally.
                    if (currentMts - player.lastPauseMts >= DataConfig.pause_threshold) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                logDebug("resume", "currentMts-lastPauseMts=" + (currentMts - player.lastPauseMts));
                                player.isInCDNRefreshMode = true;
                                // The refreshed play resumes from the position reached before the
                                // pause. It follows the same remove, request, replay order as
                                // changeFt and the live seek.
                                player.currentInfo.startPos = StartPos.USER_SPECIFY.setValue(player.currentInfo.currentPos);
                                remove(IPlayer.StopType.CDN_REFRESH);
                                requestPlayXml(player.currentInfo.currentFt, dataBuilder.requestMap);
                                dataBuilder.mInfo = player.currentInfo;
                                playBuilder(dataBuilder);
                            }
                        }).start();
                        return;
                    }
                }
            }
            player.resume();
        } else
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][resume()][exception with null player]");
    }
    //endregion

    //region 停止，删除，移除
    public void stop(IPlayer.StopType stopType) {
        logDebug("stop(IPlayer.StopType type)", "method invoked");
        if (null != this.player) {
            Message stopMessage = Message.obtain();
            stopMessage.what = MSG_MEDIA_STOP;
            stopMessage.obj = stopType;
            sendMessage2(stopMessage);
            logDebug("stop", "send_MSG_MEDIA_STOP");
        } else
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][stop()][exception with null player]");
    }

    /**
     * The P2P connections are closed here on the calling thread. The player's own remove is queued
     * on the media thread, and stopWas runs there as well.
     */
    public void remove(IPlayer.StopType stopType) {
        logDebug("remove(IPlayer.StopType type)", "method invoked");
        if (null != this.player) {
            closeP2pStream(stopType);

            Message removeMessage = Message.obtain();
            removeMessage.what = MSG_MEDIA_REMOVE;
            removeMessage.obj = stopType;
            sendMessage2(removeMessage);
            logDebug("remove", "send_MSG_MEDIA_REMOVE");
        } else
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][remove()][error with mPlayer = " + player + " --mediaHandler= " + mediaHandler + "]");
    }

    /**
     * Calls the player directly on the calling thread, bypassing the queue and without closing P2P
     * connections.
     */
    public void removeImmediately(IPlayer.StopType stopType) {
        logDebug("removeImmediately(IPlayer.StopType type)", "method invoked");
        if (player != null)
            player.remove(stopType);
    }

    /**
     * Acts only on non-DRM streams with sourceType 0 and a URL. For a new program or a live shift,
     * the engine stream handle is closed before the M3U8 connection. The serial-number connection
     * is closed only when serialNum is set, which requires it to be a decimal integer string.
     */
    private void closeP2pStream(IPlayer.StopType stopType) {
        if (player.currentInfo != null && player.currentInfo.url != null && player.currentInfo.sourceType == 0 && !player.currentInfo.isDrm) {
            //先关闭stream，然后关闭url
            if (stopType == IPlayer.StopType.NEW_PROGRAM || stopType == IPlayer.StopType.LIVE_SHIFT) {
                P2PEngineAgent.closeStreamSdk(player.currentInfo.playObj.handle); //关闭stream
            }
            closeM3U8Stream(player.currentInfo.url);
            if (!TextUtils.isEmpty(serialNum))
                P2PEngineUtil.closeM3U8Connection(Integer.parseInt(serialNum));
        }
    }

    public void closeM3U8Stream(String url) {
        P2PEngineAgent.closeM3U8Connection(url);
    }
    //endregion

    //region 清晰度
    public void changeFt(final IPlayer.Definition ft) {
        logDebug("changeFt(final IPlayer.Definition ft)", "method invoked");
        if (null == player || null == player.currentInfo || player.currentInfo.urls == null || player.currentInfo.urls.get(ft) == null || !player.currentInfo.urls.containsKey(ft)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The serial number is needed later by switchStream; for DRM it is not looked up.
                if (TextUtils.isEmpty(serialNum) && !player.currentInfo.isDrm) {
                    serialNum = P2PEngineUtil.getSerialNum(player.currentInfo.url);
                }
                // A full replay needs the old stream removed first. Seamless switching keeps it
                // running until the engine has switched.
                if (!isStreamSwitchEnabled() || player.currentInfo.isDrm) {
                    remove(IPlayer.StopType.CHANGE_FT);
                }
                // VOD restarts at the current position; live keeps its start position. A position
                // of 0 keeps the previous startPos.
                if (player.currentInfo.mediaType == MediaType.VOD && player.currentInfo.currentPos > 0) {
                    player.currentInfo.startPos = StartPos.USER_SPECIFY.setValue(player.currentInfo.currentPos);
                }
                player.currentInfo.seekType = 1;
                player.currentInfo.currentFt = ft;
                if (player.currentInfo.sourceType == 0) {
                    if (player.currentInfo.mediaType == MediaType.LIVE) {
                        //get new ft play.xml
                        requestPlayXml(ft, dataBuilder.requestMap);
                    } else {
                        long code = resolveStream(player.currentInfo.urls.get(ft));
                        if (code != 0) {
                            LogUtils.e("PLAYER--", "changeFt_with result " + code + ",stop changeft and return.");
                            player.currentInfo.sdkError = new SdkError();
                            player.currentInfo.sdkError.code_type = Type.TYPE_API;
                            player.currentInfo.sdkError.urlEnum = "S1";
                            player.currentInfo.sdkError.code_real = 140;
                            player.currentInfo.sdkError.serverCode = String.valueOf(code);
                            player.currentInfo.sdkError.msg = "更新播放地址异常,请重试";
                            player.onEventCallback(17, player.currentInfo);
                            // On a resolve error the definition has already been changed on
                            // currentInfo, but nothing is replayed.
                            return;
                        } else {
                            player.currentInfo.url = player.currentInfo.urls.get(ft).url;
                            logDebug("changeFt", "changeFt_with url is " + player.currentInfo.url);
                        }
                    }
                } else {
                    player.currentInfo.url = player.currentInfo.urls.get(ft).url;
                }
                player.changeFt(ft);
                // Seamless path: the new URL is registered with CALL_DOWNLOAD_SWITCH_STREAM, and
                // on success switchStream hands it to the engine under serialNum. Otherwise the
                // shared builder is replayed with the updated info.
                if (isStreamSwitchEnabled() && !player.currentInfo.isDrm) {//无感切换开启
                    player.isNoPerceptionSwitch = true;
                    prepareSwitchStream(player.currentInfo.url);
                } else {
                    player.isNoPerceptionSwitch = false;
                    dataBuilder.mInfo = player.currentInfo;
                    playBuilder(dataBuilder);
                }
                LogUtils.d("PLAYER--", "XPlayer changeFt_with url:" + player.currentInfo.url);
            }
        }).start();
    }

    public TreeMap<IPlayer.Definition, PlayURL> getFtList() {
        if (null != this.player)
            return player.getFtList();
        else {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][getFtList()][exception with null player]");
            return null;
        }
    }

    //endregion

    public int getPosition() {
        if (null != this.player)
            return player.getPosition();
        else {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][getPosition()][exception with null player]");
            return 0;
        }
    }

    public int getDuration() {
        if (null != this.player && null != this.player.currentInfo)
            return player.getDuration();
        else {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][getDuration()][exception with null player]");
            return 0;
        }
    }

    /**
     * A live seek on a non-DRM source with sourceType 0 cannot seek in place. On a worker thread
     * it calls liveSeek, removes with LIVE_SHIFT, fetches play XML and replays. Every other case
     * seeks the player directly on the calling thread.
     */
    public void seekTo(int position, int seekType) {
        LogUtils.d("PLAYER--", "seekto " + position);
        if (null != this.player && null != this.player.currentInfo) {
            player.currentInfo.seekType = seekType;
            if (player.currentInfo.mediaType == MediaType.LIVE && player.currentInfo.sourceType == 0 && !player.currentInfo.isDrm) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        logDebug("seekto()", "liveshift:" + position);
                        player.liveSeek(player.currentInfo);
                        remove(IPlayer.StopType.LIVE_SHIFT);
                        requestPlayXml(player.currentInfo.currentFt, dataBuilder.requestMap);
                        dataBuilder.mInfo = player.currentInfo;
                        playBuilder(dataBuilder);
                    }
                }).start();
            } else {
                player.seekTo(position, seekType);
            }
        } else {
            logDebug("seekTo", "player is null,aborting seekTo action");
        }
    }

    /**
     * Any release still queued is dropped first, so that at most one release waits on the media
     * thread.
     */
    public void release() {
        logDebug("release()", "method invoked");
        if (null != this.player) {
            getMediaHandler().removeMessages(MSG_MEDIA_RELEASE);
            Message releaseMessage = Message.obtain();
            releaseMessage.what = MSG_MEDIA_RELEASE;
            sendMessage2(releaseMessage);
            logDebug("release", "send_MSG_MEDIA_RELEASE");
        } else
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][release()][exception with null player]");
    }

    /**
     * Runs on the media thread. quit lets the current message finish, so the player.destroy call
     * that follows in MSG_MEDIA_QUIT still runs. Nulling mediaHandler makes the next send build a
     * new thread.
     */
    private void quitMediaThread() {
        logDebug("destroyWithMsg()", "method invoked");
        if (!threadQuit && mediaThread != null) {
            this.mediaThread.quit();
            threadQuit = true;
            mediaHandler = null;
            logDebug("destroyWithMsg", "mediathread quit");
        }
    }

    public void reset() {
        logDebug("reset()", "method invoked");
        if (null != this.player) {
            player.reset();
        } else {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][reset()][exception with null player]");
        }
    }

    public void setEngine(int currentEngine) {
        logDebug("setEngine(int index)", "method invoked");
        if (null != this.player) {
            player.setEngine(currentEngine);
        }else{
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][setEngine()][exception with null player]");
        }
    }

    /**
     * Returns null when only the system player is allowed, and otherwise the static array shared
     * by every instance.
     */
    public String[] getEngineNames() {
        if (isSystemPlayerOnly())
            return null;
        else
            return engineNames;
    }

    /**
     * With no player, nothing is stored and false is returned. Otherwise the speed is kept for
     * later plays even if the player rejects it.
     */
    public boolean setPlaybackParameters(float speed,float pitch){
       if(player!=null){
           playbackSpeed=speed;
           return player.setPlaybackParameters(speed,pitch);
       }
       return false;
    }

    private static boolean isSystemPlayerOnly() {
        int sdkInt = Build.VERSION.SDK_INT;
        return true;
    }

    /**
     * Returns -1 both when P2P is disabled and when there is no player.
     */
    public int getSpeed() {
        if (DataConfig.enableP2P) {
            if (null != this.player) {
                return player.getSpeed();
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    public int getCurrentStatus(){
        if(null!=this.player)
            return player.getCurrentStatus();
        else {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][getCurrentStatus()][exception with null player]");
            return 0;
        }
    }

    /**
     * Does nothing if there is no player or the handler is already null. Otherwise the quit is
     * queued behind earlier messages, so pending plays and removes are handled first.
     */
    public void destroy() {
        logDebug(" destroy()", "method invoked");
        if (null != this.player) {
            if (mediaHandler != null) {
                mediaHandler.sendEmptyMessage(MSG_MEDIA_QUIT);
                logDebug("destroy", "send_MSG_MEDIA_QUIT");
            }
        } else {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][destroy()][exception with null player]");
        }
    }

    public void sendSignal(int signal) {
        player.sendSignal(signal);
    }


    /**
     * A null view leaves the previous surfaceView and listener in place. When a bound view reports
     * that it is invisible, the stream is removed with ON_SURFACE_WINDOW_DESTROY.
     */
    private void bindSurfaceView2(IResizeModeView view) {
        logDebug("bindSurfaceView(IResizeModeView view)", "method invoked");
        if (view == null) {
            logDebug("bindSurfaceView(IResizeModeView view)", "[view null]");
            return;
        }
        this.surfaceView = view;
        surfaceView.setOnSurfaceInVisibleListener(new IResizeModeView.OnSurfaceInVisibleListener() {
            @Override
            public void onSurfaceInVisible(boolean invisible) {
                if (invisible) {
                    logDebug("bindSurfaceView", "on surface invisible listener true");
                    remove(IPlayer.StopType.ON_SURFACE_WINDOW_DESTROY);
                }
            }
        });
        player.bindSurfaceView(surfaceView);
        logDebug("bindSurfaceView()", "[bindSurfaceView][view:" + view.toString() + "]");
    }

    /**
     * Built once and shared statically. Its order matches setDisplayMode2: index 0 is fit and
     * index 1 is full fill.
     */
    public List<String> getScaleList() {
        if (scaleList == null) {
            scaleList = new ArrayList<>();
            scaleList.add("自适应");
            scaleList.add("全屏拉伸");
        }
        return scaleList;
    }


    /**
     * Does nothing until getScaleList has created the list. An unknown label gives indexOf -1,
     * which setDisplayMode2 treats as fit.
     */
    public void changeScale(String scale) {
        logDebug("changeScale(String scale)", "method invoked");
        if (scaleList != null) {
            this.setDisplayMode2(scaleList.indexOf(scale));
        } else {
            logDebug("changeScale(String scale)", "changeScale fail because  scales =null");
        }
    }

    /**
     * When DataConfig.MEDIA_PLAYER_SCALE is set, the index is passed to the player as is;
     * otherwise the view is resized, and any index other than 1 means fit.
     */
    private void setDisplayMode2(int index) {
        logDebug("setDisplayMode(int index)", "method invoked");
        if (DataConfig.MEDIA_PLAYER_SCALE) {
            if (player != null) {
                player.setVideoScaleMode(index);
            }
        } else {
            if (surfaceView != null) {
                logDebug("setDisplayMode(int index)", "[setDisplayMode(" + index + ")]");
                switch (index) {
                    case 0:
                        surfaceView.setResizeMode(ResizeMode.RESIZE_MODE_FIT);
                        break;
                    case 1:
                        surfaceView.setResizeMode(ResizeMode.RESIZE_MODE_FULL_FILL);
                        break;
                    default:
                        surfaceView.setResizeMode(ResizeMode.RESIZE_MODE_FIT);
                        break;
                }
            } else {
                logDebug("setDisplayMode(int index)", "changeScale fail because disPlayView is empty");
            }
        }
    }

    public void setVolume(float volume) {
        if (player != null)
            player.setVolume(volume);
    }

    /**
     * Requires both the global switch and the player's own flag. mediaPlay clears the flag on
     * every play, and SwitchStreamListener clears it after a failed switch.
     */
    final boolean isStreamSwitchEnabled() {
        return DataConfig.switchStreamConfig && player.canSwitchStream;
    }

    private void prepareSwitchStream(String url) {
        setPlayInfo(new SetPlayInfoListener(this,url,CALL_DOWNLOAD_SWITCH_STREAM), player.currentInfo);
    }

    /**
     * The listener is created once and reused. The engine reports the result through it under the
     * same serialNum.
     */
    private void switchStream(String url){
        if(switchStreamListener==null) {
            switchStreamListener=new SwitchStreamListener(this);
        }
        P2PEngineAgent.switchStream(serialNum,url,player.currentInfo.playObj.playXml,switchStreamListener);
    }


    /**
     * Holds the agent weakly, so a late engine callback neither keeps a destroyed agent alive nor
     * touches one that has been collected. The URL and the type are fixed at creation.
     */
    static class SetPlayInfoListener implements SetPlayInfoCallback {
        WeakReference<PlayerAgentImp> owner;
        private long startTimeMs;
        private String url;
        private int type;

        public SetPlayInfoListener(PlayerAgentImp owner, String url, int type){
            this.owner=new WeakReference<>(owner);
            this.url = url;
            this.type = type;
            startTimeMs=System.currentTimeMillis();
        }

        @Override
        public void setPlayInfoSuccess(boolean result, String msg) {
            if (owner == null || owner.get() == null) {
                LogUtils.e("PLAYER--", "setPlayInfoSuccess but play fail because self is null");
                return;
            }
            // Measures preparation time from construction of the listener to the callback: created
            // at 1000 ms and called at 1350 ms gives 350 ms.
            owner.get().player.currentInfo.p2pPrepareCostMs = System.currentTimeMillis()- startTimeMs;
            LogUtils.d("mp--","setPlayInfo--finish with result:" + result+",with time cost:"+owner.get().player.currentInfo.p2pPrepareCostMs);
            owner.get().logDebug("setPlayInfoSuccess","setPlayInfo--finish with result:" + result+",with time cost:"+owner.get().player.currentInfo.p2pPrepareCostMs);
            switch (type) {
                case CALL_DOWNLOAD_PRE:
                    if (result) {
                        owner.get().pendingUrls.add(url);
                    }
                    break;
                case CALL_DOWNLOAD_PLAY:
                    if (result) {
                        // Playback is posted to the media thread, so the player starts on the same
                        // thread that handles the stop and remove messages.
                        owner.get().getMediaHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                owner.get().player.play(owner.get().player.currentInfo, owner.get().getPassageway());
                            }
                        });
                    } else {//p2p播放失败，回调错误
                        if (owner.get().player != null) {
                            // A failed registration raises event 17. An empty engine message is
                            // replaced by a fixed text.
                            owner.get().player.currentInfo.sdkError = new SdkError();
                            owner.get().player.currentInfo.sdkError.code_type = Type.TYPE_SDK;
                            owner.get().player.currentInfo.sdkError.urlEnum = "D2";
                            owner.get().player.currentInfo.sdkError.code_real = 139;
                            owner.get().player.currentInfo.sdkError.msg = TextUtils.isEmpty(msg) ? "未知因素" : msg;
                            owner.get().player.onEventCallback(17, owner.get().player.currentInfo);
                        }
                    }
                    break;
                case CALL_DOWNLOAD_SWITCH_STREAM:
                    if (result) {
                        owner.get().switchStream(url);
                    } else {
                        LogUtils.e("PLAYER--", "switchStream fail because setPlayinfo fail");
                    }
                    break;
                case CALL_DOWNLOAD_SWITCH_PRGRAM:
                    break;
            }
        }
    }



    final void logDebug(String methodName, String msg) {
        LogUtils.d("PLAYER--", "[PlayerAgentImp][" + methodName + "][TOKEN:" + this.token + "][AID:" + this.hashCode() + "][ThreadId:" + Thread.currentThread().getId() + "][msg:" + msg + "]");
    }

    private void logWithToken(String methodName, String methodParams) {
        LogUtils.v("PLAYER--", "[PlayerAgentImp][" + methodName + "][TOKEN:" + this.token + "][AID:" + this.hashCode() + "][ThreadId:" + Thread.currentThread().getId() + "][msg:" + methodParams + "]");
    }

    //inner class
    static class P2PInfoListener implements P2PInfoCallback {
        private WeakReference<PlayerAgentImp> owner;

        public P2PInfoListener(PlayerAgentImp playerAgentImp) {
            owner = new WeakReference<>(playerAgentImp);
        }

        @Override
        public void onP2PInfoCallback(int code, String msg) {
            if (owner == null || owner.get() == null) {
                LogUtils.e("PLAYER--", "onP2PInfoCallback success but onEventCallback fail because self is null");
                return;
            }
            owner.get().logDebug("setPlayInfo", "onP2PInfoCallback:" + code);
            switch (code) {
                case 1000:
                    owner.get().player.onEventCallback(19, owner.get().player.currentInfo);

                    break;
            }
        }
    }


    /**
     * A result of 0 raises event 7 on the player. Any other result turns seamless switching off
     * and runs changeFt again for the same definition, which then takes the remove-and-replay
     * path.
     */
    static class SwitchStreamListener implements SwitchStreamCallback {
        private WeakReference<PlayerAgentImp> owner;

        public SwitchStreamListener(PlayerAgentImp playerAgentImp) {
            owner = new WeakReference<>(playerAgentImp);
        }

        @Override
        public void switchStreamCallback(String serialnum, long errorNumber) {
            Logger.d("switchStreamCallback","serialnum:"+serialnum+"   errorCode:"+errorNumber);
            if(errorNumber==0){
                owner.get().player.onEventCallback(7, owner.get().player.currentInfo);
            }else{
                owner.get().player.canSwitchStream=false;
                owner.get().changeFt(owner.get().player.currentInfo.currentFt);
            }
        }
    }

    /**
     * Every request for the player that goes through the queue is handled here on the media
     * thread, in the order it was sent. The agent is held weakly, and messages arriving after it
     * has been collected are logged and dropped.
     */
    private static class MediaHandler extends Handler {
        private WeakReference<PlayerAgentImp> owner;

        public MediaHandler(Looper looper, PlayerAgentImp playerAgentImp) {
            super(looper);
            owner = new WeakReference<>(playerAgentImp);
        }

        @Override
        public void handleMessage(Message msg) {
            if (owner.get() == null) {
                LogUtils.e("PLAYER--", "[PlayerAgentImp][MediaHandler][handleMessage][handle Message:" + msg.what + " fail because self.get() is null");
                return;
            }
            switch (msg.what) {
                case MSG_MEDIA_PLAY:
                    owner.get().logDebug("handleMessage", "MSG_MEDIA_PLAY");
                    // currentInfo and dataBuilder are replaced together here, so later changeFt,
                    // seek and resume calls replay this builder.
                    owner.get().player.currentInfo = ((AbstractDataBuilder) msg.obj).mInfo;
                    owner.get().dataBuilder = (AbstractDataBuilder) msg.obj;
                    owner.get().prepareDrmUrl();
                    SetPlayInfoCallback listener = owner.get().callP2pDownload(owner.get().player.currentInfo, CALL_DOWNLOAD_PLAY);
                    // A null listener means that no P2P registration was started, so the player
                    // starts at once with the built info. Otherwise SetPlayInfoListener starts it
                    // after the engine answers.
                    if (listener == null)
                        owner.get().player.play(owner.get().dataBuilder.build(), owner.get().getPassageway());
                    break;
                case MSG_MEDIA_REMOVE:
                    owner.get().logDebug("handleMessage", "MSG_MEDIA_REMOVE");
                    owner.get().player.remove((IPlayer.StopType) msg.obj);
                    owner.get().stopWas();
                    break;
                case MSG_MEDIA_QUIT:
                    owner.get().logDebug("handleMessage", "MSG_MEDIA_QUIT");
                    // The thread is marked to quit before the player is destroyed. Messages still
                    // queued behind this one are dropped when the looper stops.
                    owner.get().quitMediaThread();
                    owner.get().player.destroy();
                    break;
                case MSG_MEDIA_CHANGE_FT:
                    owner.get().logDebug("handleMessage", "MSG_MEDIA_CHANGE_FT");
                    owner.get().player.changeFt((IPlayer.Definition) msg.obj);
                    break;
                case MSG_MEDIA_STOP:
                    owner.get().logDebug("handleMessage", "MSG_MEDIA_STOP");
                    owner.get().player.stop((IPlayer.StopType) msg.obj);
                    break;
                case MSG_MEDIA_RELEASE:
                    owner.get().logDebug("handleMessage", "MSG_MEDIA_RELEASE");
                    owner.get().player.release();
                    break;
            }
        }
    }

}
