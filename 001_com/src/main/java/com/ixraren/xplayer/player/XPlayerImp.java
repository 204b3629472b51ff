/*
 * Wraps an ExoPlayer instance behind the IPlayer contract for MediaPlayInfo items. The public
 * play, pause, resume, seekTo, remove and getPosition calls only post messages to a Handler on the
 * main looper, which then runs the matching private method, so player work happens on that thread.
 * A player can only be built once the bound display view has a surface: off the main thread
 * initXplayer waits on a lock that the surface callback notifies, and on the main thread it
 * defers, letting onCreate send play again. Player state changes become status codes
 * (onListenerCallback) and event codes (onEventCallback), delivered to the listener on new threads
 * and mirrored to the P2P passageway. Live position and duration are computed from server and
 * machine timestamps instead of the stream length.
 */
package com.ixraren.xplayer.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.BaseStatusListener;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.PlayURL;
import com.ixraren.protocols.databean.StartPos;
import com.ixraren.protocols.datasource.AgentPassageway;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.error.Type;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.IResizeModeView;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.iplayer.RatioSurfaceView;
import com.ixraren.protocols.iplayer.RatioTextureView;
import com.ixraren.protocols.iplayer.SurfaceEventCallback;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.ReflectUtil;
import com.ixraren.protocols.utils.TimeUtil;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.lang.ref.WeakReference;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

public class XPlayerImp extends IPlayer<MediaPlayInfo> {
    /**
     * Message codes for XPlayerHandler; each public call that is queued uses its own code, so
     * removeMessages on that code drops only older requests of the same kind.
     */
    private static final int XPLAYER_PLAY = 5001;
    private static final int XPLAYER_REMOVE = 5002;
    private static final int XPLAYER_SEEK = 5003;
    private static final int XPLAYER_QUIT = 5004;
    private static final int XPLAYER_PAUSE = 5005;
    private static final int XPLAYER_RESUME = 5006;
    private static final int XPLAYER_GET_POS = 5007;

    /**
     * Created lazily by getXplayerHandler and set to null by destroyWithMsg, so the next queued
     * call after a quit builds a fresh handler.
     */
    private XPlayerHandler xPlayerHandler;
    /**
     * Used only by the HLS branch of buildMediaSource; other content types get a
     * DefaultDataSourceFactory instead.
     */
    private OkHttpClient client = CloudyTraceUtil.getOkHttpClient2();
    /**
     * Monitor shared by initXplayer and surfaceEventCallback.onCreate: initXplayer waits on it for
     * up to 3000 ms, and onCreate sets the surface and notifies while holding it.
     */
    Object lock = new Object();
    IResizeModeView displayView;
    /**
     * Counts first ready transitions since the last doCleanUp; while it is 0, the next STATE_READY
     * is treated as the first one and sends duration, statuses 4 and 5 and event 0.
     */
    AtomicInteger readyCount = new AtomicInteger();
    /**
     * Replaced by the array from passageway.getP2PBufferTimes in xGetPosition; entry 0 is copied
     * to setBufferTime and entry 1 to calBufferTime, so that array needs at least two entries.
     */
    private int[] bufferTimes = new int[]{0, 0};//播放器内部controll时间、打点时间
    volatile SimpleExoPlayer player;
    /**
     * Written by bindSurfaceView, initXplayer and onCreate and cleared by onDestroy; a null value
     * makes initXplayer wait or defer.
     */
    volatile Object surface;// the target surface
    /**
     * Player position in whole seconds, reset to 0 by doCleanUp and refreshed by xGetPosition.
     */
    volatile int engPos;
    volatile BaseStatusListener listener;
    /**
     * Set by destroyWithMsg; once it is true, callbackToWork drops the listener right after
     * delivering status 1.
     */
    volatile boolean xplayerThreadQuit;
    volatile boolean surfacePending;// play is waiting on the main thread for onCreate
    int addedSources;// sources appended by addMediaSource to the current concatenation
    /**
     * All in seconds except the two load times. firstPlayTs is only written while it is 0, so it
     * keeps the server time of the first live play, while currentPlayTs takes each play's server
     * time; the two load times use -1 for "not set".
     */
    volatile long firstPlayTs,//直播第一次播放服务器时间
            mediaListloadedTime=-1L,//播放地址加载完毕
            mediaListLoadStartTime=-1L,
            currentPlayTs;//直播当次播放服务器时间

    /**
     * Lazily builds the handler; after destroyWithMsg clears it, the next caller gets a new
     * handler bound to the main looper.
     */
    private XPlayerHandler getXplayerHandler(){
        if(xPlayerHandler==null){
            return initXplayerHandler();
        }
        return  xPlayerHandler;
    }

    private XPlayerHandler initXplayerHandler(){
        xPlayerHandler=new XPlayerHandler(Looper.getMainLooper(),this);
        logger("initXplayerHandler","initXplayerHandler---");
        return xPlayerHandler;
    }


    /**
     * Holds the player only through a WeakReference, so queued messages do not keep it reachable;
     * once it has been collected, messages are logged and dropped.
     */
    static class XPlayerHandler extends Handler{
        private WeakReference<XPlayerImp> self;
        public XPlayerHandler(Looper mainLooper, XPlayerImp self) {
            super(mainLooper);
            this.self=new WeakReference<XPlayerImp>(self);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(self==null||self.get()==null){
                LogUtils.e("MP--", "xplayer handlerMessage fail because self is null");
                return;
            }
            // Each case calls the private method that does the real work; the REMOVE case takes
            // its StopType from msg.obj, and SEEK takes position and type from arg1 and arg2.
            switch (msg.what){
                case XPLAYER_PLAY:
                    self.get().play();
                    break;
                case XPLAYER_REMOVE:
                    self.get().xRemove((StopType) msg.obj);
                    break;
                case XPLAYER_SEEK:
                    self.get().xSeekTo(msg.arg1,msg.arg2);
                    break;
                case XPLAYER_QUIT:
                    self.get().destroyWithMsg();
                    break;
                case XPLAYER_PAUSE:
                    self.get().xPause();
                    break;
                case XPLAYER_RESUME:
                    self.get().xResume();
                    break;
                case  XPLAYER_GET_POS:
                    self.get().xGetPosition();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setListener(BaseStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void play(MediaPlayInfo info, AgentPassageway passageway) {
        // Stores the new info and passageway right away, but the player is only rebuilt when the
        // queued message runs; removing pending PLAY messages first collapses quick repeated calls
        // into a single play of the latest info.
        this.passageway=passageway;
        currentInfo = info;
        getXplayerHandler().removeMessages(XPLAYER_PLAY);
        getXplayerHandler().sendEmptyMessage(XPLAYER_PLAY);
    }

    private  void play(){
        logger("play()","x play() invoked info = " +currentInfo.toString());
        // Live items with sourceType 0 record the machine time and the server time in seconds;
        // these values feed the position and duration formulas in xGetPosition and setDuration.
        if(currentInfo.sourceType==0&&currentInfo.mediaType== MediaType.LIVE){//LIVE source
            firstPlayMachineTs=System.currentTimeMillis()/1000;
            if(firstPlayTs==0){
                firstPlayTs=currentInfo.playObj.svrTime;
            }
            currentPlayTs=currentInfo.playObj.svrTime;
        }
        // Resets the ready counter and engine position before the old player is torn down, so the
        // new player's first STATE_READY is seen as the first ready.
        doCleanUp();
        // A player still in place is stopped and released with NEW_PROGRAM, which reports statuses
        // 6 and 1, before a new instance is built.
        if (player != null) {
            logger("play()","check status validity,make sure status is IDLE before play");
            xRemove(StopType.NEW_PROGRAM);
        }
        // initXplayer returns null when no surface is available yet; doPlay is skipped and play is
        // retried from onCreate or ends in error 138.
        player=initXplayer();
        if(player!=null){
            doPlay();
        }
    }

    private SimpleExoPlayer initXplayer() {
        synchronized (lock) {
            logger("initXplayer()","surface start");
            // Falls back to the view's current surface target when no surface has arrived through
            // the callback.
            if(surface==null&&displayView!=null){
                surface=displayView.getSurfaceTarget();
            }
            // The branch is chosen by thread: on the main looper it defers, on any other thread it
            // blocks until onCreate notifies or the wait runs out.
            if (surface == null && Looper.myLooper() == Looper.getMainLooper()) {
                // The surface callbacks also run on the main thread, so waiting here would block
                // them. Play is sent again from onCreate, or 138 is reported after 3000 ms.
                logger("initXplayer()","surface-- is not created yet,play continues on surface create");
                // surfacePending stops repeated play calls from scheduling more than one
                // surfaceTimeout while the surface is still missing.
                if (!surfacePending) {
                    surfacePending = true;
                    getXplayerHandler().postDelayed(surfaceTimeout, 3000);
                }
                return null;
            }
            // Blocks the calling thread on lock for up to 3000 ms; onCreate's notify ends the wait
            // early, and an interrupt or a wake-up without a surface falls through to the null
            // check below.
            if (surface == null) {
                try {
                    logger("initXplayer()","surface-- is not created yet,surface is not ready,waiting...");
                    lock.wait(3000);
                } catch (InterruptedException e) {
                    logger_e("initXplayer()","x_surface is not created yet,surface is not ready,waiting..finished.");
                    e.printStackTrace();
                }
            }
            // Still no surface after waiting: error 138 is sent as status 2 directly to the
            // listener on this thread, without changing mStatus.
            if (surface == null) {
                logger_e("MP--","surface create timeout with displayView:"+displayView);
                if (listener != null&&currentInfo!=null) {
                    logger_e("MP--","surface create timeout throw error:138");
                    currentInfo.sdkError = new SdkError();
                    currentInfo.sdkError.code_type = Type.TYPE_SDK;
                    currentInfo.sdkError.urlEnum = "S0";
                    currentInfo.sdkError.code_player = "138";
                    listener.onStatus(2, currentInfo);
                }
                return null;
            }
        }
        logger("initXplayer()","surface is ready");
        // The surface is present, so any deferred play no longer needs surfaceTimeout to report.
        surfacePending = false;

        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // Reads the context from displayView, so bindSurfaceView must have run before the first
        // play.
        player = ExoPlayerFactory.newSimpleInstance(displayView.getView().getContext(), trackSelector);
        player.setVolume(1.0f);
        logger("initXPlayer()","create new xplayer");
        // The view type decides how video output is attached: a texture view, a surface view, or
        // otherwise the stored surface if it is a SurfaceHolder, and null if not.
        if (displayView instanceof RatioTextureView) {
            player.setVideoTextureView((TextureView) displayView);
        } else if (displayView instanceof RatioSurfaceView) {
            player.setVideoSurfaceView((SurfaceView) displayView);
        } else {
            player.setVideoSurfaceHolder(surface instanceof SurfaceHolder?(SurfaceHolder)surface:null);
        }

        player.addAnalyticsListener(new EventLogger(trackSelector));
        // CLOSEST_SYNC moves each seek to the nearest sync frame, which trades exact position for
        // a faster start after seeking.
        player.setSeekParameters(SeekParameters.CLOSEST_SYNC);
        return player;
    }




    /**
     * Posted 3000 ms after a deferred play. It does nothing when surfacePending was already
     * cleared by onCreate, initXplayer or xRemove, or when a surface has arrived; otherwise it
     * reports error 138 as status 2.
     */
    private final Runnable surfaceTimeout = new Runnable() {
        @Override
        public void run() {
            if (!surfacePending) {
                return;
            }
            surfacePending = false;
            if (surface != null) {
                return;
            }
            logger_e("MP--","surface create timeout with displayView:"+displayView);
            if (listener != null&&currentInfo!=null) {
                logger_e("MP--","surface create timeout throw error:138");
                currentInfo.sdkError = new SdkError();
                currentInfo.sdkError.code_type = Type.TYPE_SDK;
                currentInfo.sdkError.urlEnum = "S0";
                currentInfo.sdkError.code_player = "138";
                listener.onStatus(2, currentInfo);
            }
        }
    };

    private  void doPlay(){
        String realPlayUrl;

        // DRM items play drmPlayUrl and all others play url; an empty result ends the play with
        // event 17 and code_real 141 before any media source is built.
        if (currentInfo.isDrm) {
            realPlayUrl = currentInfo.drmPlayUrl;
        } else {
            realPlayUrl = currentInfo.url;
        }
        if (TextUtils.isEmpty(realPlayUrl)) {
            currentInfo.sdkError = new SdkError();
            currentInfo.sdkError.code_type = Type.TYPE_SDK;
            currentInfo.sdkError.urlEnum = "S1";
            currentInfo.sdkError.code_real = 141;
            currentInfo.sdkError.msg = "播放地址为空,请重试";
            onEventCallback(17, currentInfo);
            return;
        }
        Uri mediaUri = Uri.parse(realPlayUrl);

        //media souce
        mediaSource = new ConcatenatingMediaSource(false, buildMediaSource(mediaUri, getExtensionStr(realPlayUrl),currentInfo.loopMode));
        // A new concatenation holds only the first source, so the count of appended sources starts
        // again at 0 and removeLastMediaSource can never remove that first source.
        addedSources = 0;
        //status listener
        setPlayerStatusListener();
        // Status 3 is reported before prepare, so the listener sees it ahead of any player state
        // callback.
        onListenerCallback(3);
        setVideoScaleMode(currentInfo.currentScaleIndex);
        player.prepare(mediaSource);

        // Only speeds above 1.0 are reapplied to the new player; setPlaybackParameters refuses
        // speeds below 1.0 in any case.
        if(playbackSpeed>1.0f){
            setPlaybackParameters(playbackSpeed,1.0f);
        }
        logger_v("doPlay","playbackSpeed is "+playbackSpeed);
        // The DRM notification runs on a new thread so the main thread does not wait on the
        // passageway.
        if(currentInfo.isDrm&&passageway!=null){
            new Thread(){
                @Override
                public void run() {
                    if(passageway!=null){
                        passageway.onDrmPlayReady();
                    }
                }
            }.start();
        }

        // startPos is in seconds and is multiplied by 1000 for ExoPlayer; a start position of 0
        // and live items skip the seek, and seekType 5 is turned into -1 before seeking.
        if (currentInfo.startPos.getValue() != 0&&currentInfo.mediaType!=MediaType.LIVE) {
            if(currentInfo.seekType==5){
                currentInfo.seekType=-1;
            }
            player.seekTo(currentInfo.startPos.getValue()*1000);
        }

        // On the device matched by isNeedSeekDelayPlayWorkround, playback is started from the
        // first STATE_READY instead of here.
        if(!isNeedSeekDelayPlayWorkround()){
            player.setPlayWhenReady(true);
        }

    }

    /**
     * Last computed position in seconds; xGetPosition keeps it unchanged while not playing or
     * during a live shift, so getPosition keeps returning it.
     */
    volatile int pos =0;

    /**
     * Appends a follow-on item to the current concatenation; live items, a disabled X_PLAYER_SS
     * flag or a call before doPlay built the source are all ignored.
     */
    public void addMediaSource(MediaPlayInfo info){
        if(info.mediaType==MediaType.LIVE||!DataConfig.X_PLAYER_SS){
            return;
        }
        if(mediaSource==null){
            return;
        }
        // The new entry uses the same type inference and loop wrapping as the first source, so an
        // unsupported type throws here as well.
        mediaSource.addMediaSource(buildMediaSource(Uri.parse(info.url),getExtensionStr(info.url),info.loopMode));
        addedSources++;
        logger_v("addMediaSource","add source:"+info.sourceUrl+",len:"+mediaSource.getSize());
    }

    public void removeLastMediaSource(){
        // Whatever info was passed, the newest appended entry is removed.
        if(mediaSource==null||addedSources<=0){
            return;
        }
        addedSources--;
        mediaSource.removeMediaSource(mediaSource.getSize()-1);
    }

    /**
     * True only for sourceType 0 items whose startPos is LIVE_SHIFT_SEEK; here it only decides
     * whether doCleanUp writes its log line.
     */
    private boolean isInLiveShiftingMode(){
        if(currentInfo!=null&&currentInfo.sourceType==0&&currentInfo.startPos==StartPos.LIVE_SHIFT_SEEK){
            logger("isInLiveShiftingMode","true");
            return true;
        }
        return false;
    }

    /**
     * On this device playback is started only after the first ready state, not right after prepare.
     */
    final boolean isNeedSeekDelayPlayWorkround(){
        // Util.DEVICE is the device name reported by the platform, compared exactly.
        return Util.DEVICE.equals("PPTV-55P");
    }

    /**
     * Called at the start of every play; because readyCount goes back to 0, the next STATE_READY
     * runs the first-ready branch again.
     */
    private void doCleanUp(){
        logger("doCleanUp（）","");
        if(!isInLiveShiftingMode()){
            logger("onEventReady","setReadyCount=0");
        }
        readyCount.set(0);
        engPos = 0;
        lastPauseMts=(int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Cuts at the last "?" so that only the query is removed, for example "a/b.mp4?x=1&y=2" gives
     * "a/b.mp4"; a URL without "?" is returned unchanged.
     */
    public String getExtensionStr(String url) {
        if (url.contains("?")) {
            return url.substring(0, url.lastIndexOf("?"));
        }
        return url;
    }

    @Override
    public void pause() {
        // Only one pause request is kept in the queue; it runs on the main thread.
        getXplayerHandler().removeMessages(XPLAYER_PAUSE);
        getXplayerHandler().sendEmptyMessage(XPLAYER_PAUSE);
    }

    private  void xPause(){
        logger("pause()","pause invoke");
        if (player == null) {
            logger("pause()","XPlayer pause with player  null");
            return;
        }
        // The status becomes 7 through onListenerCallback, and the pause time is stored in
        // seconds.
        player.setPlayWhenReady(false);
        onListenerCallback(7);
        lastPauseMts = (int) (System.currentTimeMillis() / 1000);
    }

    @Override
    public void resume() {
        getXplayerHandler().removeMessages(XPLAYER_RESUME);
        getXplayerHandler().sendEmptyMessage(XPLAYER_RESUME);
    }

    private  void  xResume(){
        logger("resume()","resume invoke");
        if (player != null) {
            // The status is not changed here; ExoPlayer reports the playWhenReady change through
            // onPlayerStateChanged, and the ready branch then sends status 5 because mStatus is
            // still 7.
            player.setPlayWhenReady(true);
        } else {
            logger("resume()","XPlayer resume fail with player  null");
        }
    }

    @Override
    public void liveSeek(MediaPlayInfo info) {
        // currentInfo is replaced even when the player is null and the call returns early.
        currentInfo = info;
        if (currentInfo == null||player==null) {
            logger("liveSeek()","liveSeek fail because currentinfo is null or player is null");
            return;
        }
        // While isLiveShifting is set, onListenerCallback lets only statuses 2 and 5 through and
        // onEventCallback drops event 0; the next STATE_READY clears the flag and sends event 11.
        isLiveShifting = true;
        onEventCallback(10, currentInfo);
        listener.onEvent(4, currentInfo);
    }

    @Override
    public void stop(StopType type) {
        // Statuses 1 and 6 are set by release and by a previous stop, so a second stop or a stop
        // after release does nothing.
        if (player == null||mStatus==1||mStatus==6) {
            logger("stop()","player is "+player+" OR status is invalid,aborting stop action,with status:"+mStatus);
            return;
        }
        if (currentInfo == null) {
            return;
        }
        // Duration and stop type are written before stopping, so the listener reads them together
        // with status 6.
        currentInfo.duration = getDuration();
        logger("stop()","stop: "+(type==null?"":type.name()));
        currentInfo.stopType=type;
        player.stop();
        onListenerCallback(6);
    }

    @Override
    public void remove(StopType stopType) {
        logger("remove","invoke with stopType:"+stopType);
        // The StopType travels in message.obj; a newer remove replaces one that has not run yet.
        getXplayerHandler().removeMessages(XPLAYER_REMOVE);
        Message message = Message.obtain();
        message.obj = stopType;
        message.what = XPLAYER_REMOVE;
        getXplayerHandler().sendMessage(message);
    }

    private void xRemove(StopType type){
        // Clearing surfacePending makes a pending surfaceTimeout return without reporting error
        // 138 for an item that was removed.
        surfacePending=false;
        stop(type);
        release();
    }



    @Override
    public void changeFt(Definition ft) {
        // Only sets the flag and sends event 6; the next STATE_READY clears it and sends event 7
        // unless isNoPerceptionSwitch is set.
        changeFtMode = true;
        if(listener!=null){
            listener.onEvent(6,currentInfo);
        }

    }

    @Override
    public String[] getEngineNames() {
        // Returns null, so callers must handle a missing engine list.
        return null;
    }

    @Override
    public TreeMap<Definition, PlayURL> getFtList() {
        if(currentInfo!=null){
            // Returns the info's own definition map, or null when no item is set.
            return currentInfo.urls;
        }
        return null;
    }

    /**
     * Called once per player from doPlay, after prepare has been given the new source, since each
     * player is a new instance with no listeners.
     */
    public void setPlayerStatusListener(){
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                logger("onTracksChanged()","XPlayer onTracksChanged");
            }
            @Override
            public void onMediaSourceListLoadStart(long time) {
                logger("onMediaSourceListLoadStart()"," start "+time);
                // Holds the start time until the matching completion arrives; -1 means no load is
                // in progress.
                mediaListLoadStartTime=time;
            }

            @Override
            public void onMediaSourceListLoadComplete(long time) {
                logger("onMediaSourceListLoadComplete()"," complete "+time);
                // The load time is complete minus start, for example 1000 and 1350 give 350 ms;
                // the start is reset to -1 so a completion without a new start does not overwrite
                // it, and the completion time is kept for the IDR timing.
                if(currentInfo!=null&&mediaListLoadStartTime!=-1&&time!=-1){
                    mediaListloadedTime=time;
                    currentInfo.mediaFileLoadTimeMs=mediaListloadedTime-mediaListLoadStartTime;
                    mediaListLoadStartTime=-1;
                    logger("onMediaSourceListLoadComplete()","limpid mediaFileLoadTime:"+currentInfo.mediaFileLoadTimeMs);
                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                logger("onPlayerStateChanged","playWhenReady = " +playWhenReady+"  playbackState = "+playbackState);
                // Maps ExoPlayer states to this class's codes: IDLE gives status 0, BUFFERING
                // event 4, READY event 5 and the first-ready statuses, and ENDED status 8.
                switch (playbackState) {
                    case Player.STATE_IDLE:
                        onListenerCallback(0);
                        break;

                    case Player.STATE_BUFFERING:
                        if(currentInfo!=null){
                            // The buffering flag decides whether setP2PStatus reports 2 or 1, and
                            // whether the next STATE_READY sends a buffer end event.
                            currentInfo.buffering=true;
                        }
                        setP2PStatus(201);
                        onEventCallback(4, currentInfo);
                        break;

                    case Player.STATE_READY:
                        // Buffer end is sent only when a buffering start was recorded, so a READY
                        // caused by a playWhenReady change alone sends no event 5.
                        if(currentInfo!=null&&currentInfo.buffering){
                            currentInfo.buffering=false;
                            setP2PStatus(201);
                            onEventCallback(5, currentInfo);
                        }
                        // Runs once after each doCleanUp; readyCount is raised at the end of the
                        // branch.
                        if(readyCount.get()==0){//first ready
                            // The IDR time is the first IDR timestamp minus the media list
                            // completion time; both must be set, and the completion time is reset
                            // to -1 so it is used only once.
                            long idrLoadTs=player.getFirstIDRTs();
                            if(currentInfo!=null&&player!=null&&idrLoadTs!=-1&&mediaListloadedTime!=-1){
                                currentInfo.firstIDRLoadtimeMs=idrLoadTs-mediaListloadedTime;
                                mediaListloadedTime=-1;
                                logger("event_ready","limpid mediaFileIDRTime:"+currentInfo.firstIDRLoadtimeMs);
                            }
                            setDuration();
                            // Statuses 4 and 5 are sent in that order, each on its own thread,
                            // followed by ready event 0.
                            onListenerCallback(4);
                            onListenerCallback(5);
                            onEventCallback(0, currentInfo);//ready
                            readyCount.incrementAndGet();
                            if(isNeedSeekDelayPlayWorkround()&&player!=null){
                                player.setPlayWhenReady(true);//play after surface attached(surface have get its final size)
                            }
                        }
                        if(isLiveShifting){
                            isLiveShifting=false;
                            onEventCallback(11,currentInfo);
                        }
                        // After a pause (status 7), a resume brings the state back here with
                        // playWhenReady true, and this sends status 5.
                        if (player != null && player.getPlayWhenReady() && mStatus==7) {
                            onListenerCallback(5);
                        }
                        //callback for playerUI
                        if(changeFtMode) {
                            changeFtMode = false;
                            if(!isNoPerceptionSwitch){
                                listener.onEvent(7,currentInfo);//change ft finish
                            }
                        }
                        if(changeEngMode){
                            changeEngMode=false;
                            if(listener!=null){
                                listener.onEvent(9,currentInfo);
                            }
                        }
                        break;
                    // Looping items never report status 8, because the looping source keeps
                    // playing instead of ending.
                    case Player.STATE_ENDED:
                        if(!currentInfo.loopMode){
                            onListenerCallback(8);
                        }
                        break;
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                logger("onRepeatModeChanged()","XPlayer onRepeatModeChanged");
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                logger("onShuffleModeEnabledChanged()","XPlayer onShuffleModeEnabledChanged");
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                logger("onPlayerError()","XPlayer status error with "+error.getMessage()+",witch code:"+error.errorCode);
                int errorCode = error.errorCode;
                // mStatus is set directly instead of through onListenerCallback, so the error
                // reaches the listener synchronously on the callback thread, with no P2P report
                // and no change to currentInfo.status.
                mStatus = 2;
                if (listener != null) {
                    currentInfo.sdkError = new SdkError();
                    currentInfo.sdkError.code_type = Type.TYPE_SDK;
                    currentInfo.sdkError.urlEnum = "E1";
                    currentInfo.sdkError.code_player = "" + errorCode;
                    listener.onStatus(2, currentInfo);
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                logger("onPositionDiscontinuity()","XPlayer onPositionDiscontinuity");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                logger("onPlaybackParametersChanged()","XPlayer onPlaybackParametersChanged");
            }

            @Override
            public void onSeekProcessed() {
                logger("onSeekProcessed()","XPlayer onseekProcessed");
                // Every processed seek sends event 11, including the startPos seek made in doPlay.
                onEventCallback(11, currentInfo);//seek end
            }
        });

        // Turns each video size into an aspect ratio for the view, for example 1920 by 1080 gives
        // about 1.78; a zero width or height gives 1.0.
        player.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                logger("onVideoSizeChanged()","XPlayer onVideoSizeChanged with width=" + width + " height=" + height);
                if (displayView == null) {
                    return;
                }
                final float ratio;
                if(height==0||width==0){
                    ratio=1.0f;
                }else{
                    ratio=(float)width/height;
                }
                logger("onVideoSizeChanged()","xplayer_invalid video width("+width+") or height("+height+") with ratio:"+ratio+",xratio:"+pixelWidthHeightRatio);
                // setAspectRatio is posted to the view's own queue, so the view changes on the
                // thread that owns it.
                displayView.getView().post(new Runnable() {
                    @Override
                    public void run() {
                        displayView.setAspectRatio(ratio);
                    }
                });
            }

            @Override
            public void onRenderedFirstFrame() {
                logger("onRenderedFirstFrame()","XPlayer onRender first frame");
            }
        });
    }

    /**
     * reports the player status to the p2p engine in the background, not for drm playback
     */
    final void setP2PStatus(final int status){
        if(currentInfo!=null&&!currentInfo.isDrm){
            if(passageway!=null){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs on a new thread and reads currentInfo when it runs: codes 5 and
                            // 201 report 2 while buffering and 1 otherwise, 6 reports 0, 7 reports
                            // 3, and any other code reports nothing; DRM items and a null
                            // passageway skip the report.
                            switch (status){
                                case 5:
                                case 201:
                                    if(currentInfo.buffering){
                                        passageway.setP2PStatus("XPlayerImpl_setP2PStatus()",currentInfo.url,2);
                                    }else{
                                        passageway.setP2PStatus("XPlayerImpl_setP2PStatus()",currentInfo.url,1);
                                    }
                                    break;
                                case 6:
                                    passageway.setP2PStatus("XPlayerImpl_setP2PStatus()",currentInfo.url,0);
                                    break;
                                case 7:
                                    passageway.setP2PStatus("XPlayerImpl_setP2PStatus()",currentInfo.url,3);
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            // A failed report is only logged, so it never reaches the caller.
                            logger_e("setP2PStatus","setP2PStatus fail because exception:"+e.getCause());
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * callback with status
     * @param code status
     */
    final void onListenerCallback(int code){
        // mStatus and the P2P report are always updated, even when the filters below keep the
        // listener from being called.
        mStatus = code;
        setP2PStatus(code);
        // During a live shift only status 2 and status 5 pass through.
        if(isLiveShifting&&code!=2&&code!=5){
            logger("onStatusCallback()","abort callback for status:"+code);
            return;
        }
        // In CDN refresh mode status 2 passes without ending the mode; status 5 passes and ends
        // it, and every other status is dropped.
        if(isInCDNRefreshMode&&code!=2){//in cdn refresh mode,do not callback status expect
            if(code!=5){
                logger("onStatusCallback()","abort callback for status in cdn refresh mode:"+code);
                return;
            }else{//check 5
                isInCDNRefreshMode=false;
            }
        }
        if(currentInfo!=null){
            currentInfo.status=code;
        }
        logger("onStatusCallback()","on status:"+code);
        // Source 0 selects onStatus in callbackToWork.
        callbackToWork(0,code);
    }


    /**
     * Each callback gets a new thread, so callbacks run off the caller's thread and two callbacks
     * can reach the listener in either order unless the caller joins.
     */
    private void callbackToWork(final int callbackSource,final int callbackCode){
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if(callbackSource==0){
                        listener.onStatus(callbackCode, currentInfo);
                        // After destroyWithMsg, delivering status 1 (sent by release) is the last
                        // status call: the listener is cleared so later callbacks are only logged.
                        if(callbackCode==1&&xplayerThreadQuit){
                            listener=null;
                            return;
                        }
                    }else{
                        listener.onEvent(callbackCode, currentInfo);
                    }
                } else {
                    logger("callbackToWork()","XPlayer callbackToWork fail because listener = null");
                }
            }
        });
        thread.start();
        // Events 4 and 5 are joined, so the listener has handled buffer start or end before the
        // state callback returns.
        if(callbackSource==1&&(callbackCode==5||callbackCode==4)){//buffer events are delivered synchronously
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEventCallback(int code, MediaPlayInfo info) {
        // Ready event 0 is dropped during a live shift; the ready state then shows up as event 11
        // from STATE_READY.
        if (isLiveShifting&&code==0) {//checking seek status
            logger("onEventCallback()","abort callback for event:" + code);
            return;
        }
        if (listener != null) {
            switch (code) {
                case 0:// ready
                    // Ready also sets extra to 2 and enables stream switching; the other cases
                    // only log before delivery.
                    currentInfo.extra = 2;
                    canSwitchStream = true;
                    logger("onEventCallback()","XPlayer on event callback ready");
                    break;
                case 11://seek end
                    logger("onEventCallback()","XPlayer on event callback seek end");
                    break;
                case 4://buff start
                    logger("onEventCallback()","XPlayer on event callback buffer start");
                    break;
                case 5://buff end
                    logger("onEventCallback()","XPlayer on event callback buffer end");
                    break;
                case 6://change ft start
                    logger("onEventCallback()","XPlayer on event callback changeFtStart");
                    break;
                case 7://change ft end
                    logger("onEventCallback()","XPlayer on event callback changeFtEnd");
                    break;
                case 8:
                    logger("onEventCallback()","XPlayer on event callback changeEngStart");
                    break;
                case 9:
                    logger("onEventCallback()","XPlayer on event callback changeEngEnd");
                    break;
                case 10:
                    logger("onEventCallback()","XPlayer on event callback seek start");
                    break;
                case 12:
                    logger("onEventCallback()","XPlayer on event callback surfaceSizeChange");
                    break;
                case 13:
                    logger("onEventCallback()","XPlayer on event callback bufferPercentUpdate");
                    break;
                default:
                    break;
            }
            // Nothing is delivered, and ready does not set its fields, when no listener is set.
            callbackToWork(1,code);
        }
    }

    @Override
    public int getPosition() {
        // Returns the cached position at once and queues a refresh, so each answer is the value
        // computed before it; a caller polling once a second sees a value one poll old.
        if(currentInfo!=null){
            getXplayerHandler().removeMessages(XPLAYER_GET_POS);
            getXplayerHandler().sendEmptyMessage(XPLAYER_GET_POS);
            return currentInfo.currentPos;
        }
        return 0;
    }

    private  int xGetPosition(){
        try {
            if (player != null && isPlaying()) {
                // VOD reads the position only in statuses 5 and 7, or 8 when looping; milliseconds
                // are cut to whole seconds, for example 12700 gives 12.
                if(currentInfo!=null&&currentInfo.mediaType==MediaType.VOD&&(mStatus==5||mStatus==7||(mStatus==8&&currentInfo.loopMode))){
                    pos= (int) (player.getCurrentPosition() / 1000);
                    engPos=pos;
                    currentInfo.bufferedPos= (int) (player.getBufferedPosition()/1000);
                    logger_v("xGetPosition","vod,Pos:"+pos+", playerBufferedPos:"+player.getBufferedPosition()+",totalBuffer:"+player.getTotalBufferedDuration()+",bufferedPos:"+currentInfo.bufferedPos);
                    if(passageway!=null){
                        passageway.setPlayCurrentPos("Xplayerimp",currentInfo.url,pos*1000);
                        long bPos=player.getBufferedPosition();
                        // The buffer ahead is the buffered position minus the truncated position,
                        // so 15000 buffered at 12700 played reports 15000 − 12000 = 3000 ms.
                        passageway.setPlayBuffer("Xplayerimp",currentInfo.url,(int)(bPos-pos*1000));
                    }
                }
                if(currentInfo!=null&&currentInfo.mediaType==MediaType.LIVE){
                    if (!isLiveShifting&&isPlaying()) {
                        // A start time of 0, or one later than the server time, selects the first
                        // formula; any earlier start time selects the time-shift formula.
                        if ((currentInfo.playObj.startTime > 0 && currentInfo.playObj.startTime > currentInfo.playObj.svrTime)||currentInfo.playObj.startTime==0) {//普通直播
                            long dur = player.getCurrentPosition();
                            engPos = (int) (dur/1000);
                            if(passageway!=null){
                                passageway.setPlayCurrentPos("XplayerImp",currentInfo.url,(int) dur);
                                long bPos=player.getBufferedPosition();
                                passageway.setPlayBuffer("Xplayerimp",currentInfo.url,(int)(bPos-dur));
                            }
                            // Computes 7200 + (currentPlayTs − firstPlayTs) + player seconds −
                            // startPos + (firstPlayMachineTs + localTimeOffset − svrTime); for
                            // example equal play timestamps, 30 s played, startPos 0 and a zero
                            // last term give 7230.
                            pos = (int) ((3600 * 2 + (currentPlayTs - firstPlayTs) + dur / 1000) - (currentInfo.startPos.getValue()) + (int) (firstPlayMachineTs + currentInfo.playObj.localTimeOffset - currentInfo.playObj.svrTime));
                            logger_v("xGetPosition","垫片，pos:" + TimeUtil.secToTime(pos)+",dur:"+player.getCurrentPosition()/1000+",mp_local:"+(currentPlayTs - firstPlayTs)+"("+currentPlayTs+","+firstPlayTs+"),mp_server:"+(3600*2L)+",nowDur:"+currentInfo.duration+",shift:"+currentInfo.startPos.getValue()+"totalBuffer:"+player.getTotalBufferedDuration());
                        } else {//时移直播
                            // Computes firstPlayTs − startTime + (currentPlayTs − firstPlayTs +
                            // player seconds) − startPos plus the same clock term; for example
                            // startTime 400, both play timestamps 1000, 20 s played and zero for
                            // the rest give 620.
                            pos = (int) ((firstPlayTs - currentInfo.playObj.startTime + (currentPlayTs - firstPlayTs
                                    + player.getCurrentPosition() / 1000)) - (currentInfo.startPos.getValue()) +((firstPlayMachineTs + currentInfo.playObj.localTimeOffset)-currentInfo.playObj.svrTime));
                            engPos=(int) (player.getCurrentPosition()/1000);
                            logger_v("xGetPosition","直播中，pos:" + TimeUtil.secToTime(pos)+",dur:"+player.getCurrentPosition()/1000+",mp_local:"+(currentPlayTs - firstPlayTs)+",mp_server:"+(firstPlayTs-currentInfo.playObj.startTime)+",nowDur:"+currentInfo.duration+",shift:"+currentInfo.startPos.getValue());
                        }
                    } else {
                        // During a live shift the last position is kept until the next ready.
                        logger_v("xGetPosition","in shift mode,retain pos with"+pos);
                    }
                }
                // Buffer times are copied for live and VOD alike whenever a passageway is set and
                // the player is in a reading status.
                if(currentInfo!=null&&passageway!=null){//getbuffertimes
                    bufferTimes=passageway.getP2PBufferTimes(currentInfo.url);
                    if(currentInfo.p2pSdkTime==null){
                        currentInfo.p2pSdkTime=new MediaPlayInfo.P2PSdkTime();
                    }
                    currentInfo.p2pSdkTime.setBufferTime=bufferTimes[0];
                    currentInfo.p2pSdkTime.calBufferTime=bufferTimes[1];
                }
            }else{
                logger_v("xGetPosition","else"+pos);
            }
            if(currentInfo!=null){
                // The cached value is what the next getPosition returns.
                currentInfo.currentPos=pos;
                currentInfo.engPos=engPos;
            }
            return pos;
        } catch (Exception e) {
            // Any exception returns 0 from this method but leaves the cached currentPos as it was.
            logger_e("xGetPosition","exception:"+e.toString());
            return 0;
        }
    }

    /**
     * statuses in which the playing position is read
     */
    private boolean isPlaying(){
        // Statuses 4, 5 and 7 count as playing for position reads; 4 is sent at the first ready,
        // before 5.
        return mStatus==5||mStatus==7||mStatus==4;
    }


    public void setDuration() {
        // Live duration uses the same base as the live position, but with the current machine time
        // instead of the player position.
        if (currentInfo != null && currentInfo.mediaType != null && currentInfo.mediaType == MediaType.LIVE&&currentInfo.playObj!=null) {//直播
            if ((currentInfo.playObj.startTime > 0 && currentInfo.playObj.startTime > currentInfo.playObj.svrTime)||currentInfo.playObj.startTime==0) {//普通直播
                // Computes 7200 + (currentPlayTs − firstPlayTs) + (now − svrTime +
                // localTimeOffset); for example equal play timestamps, now 1010, svrTime 1000 and
                // offset 0 give 7210.
                currentInfo.duration = (int) ((3600 * 2 + (currentPlayTs - firstPlayTs)+(System.currentTimeMillis()/1000-currentInfo.playObj.svrTime+currentInfo.playObj.localTimeOffset)));
                logger_v("getDur", "live:" + currentInfo.duration);
            } else {
                // Computes svrTime − startTime + (now − svrTime + offset); for example 1000, 400,
                // now 1010 and offset 0 give 610, which grows each second.
                currentInfo.duration = (int) ((1 * currentInfo.playObj.svrTime - currentInfo.playObj.startTime + (System.currentTimeMillis()/1000-currentInfo.playObj.svrTime+currentInfo.playObj.localTimeOffset)));
                logger_v("getDur", "live positive:" + currentInfo.duration);
            }
        } else {
            if (player != null && currentInfo.mediaType != null && currentInfo.mediaType == MediaType.VOD) {
                // VOD duration comes from the player in milliseconds, cut to seconds.
                currentInfo.duration = (int) (player.getDuration() / 1000);
            }
        }
        logger_v("setDuration","duration=="+currentInfo.duration);
    }

    @Override
    public int getDuration() {
        // A live duration is recomputed on every call because it grows; a VOD duration is
        // recomputed only while it is still 0 or less.
        if(currentInfo.duration<=0||currentInfo.mediaType == MediaType.LIVE){
            setDuration();
        }
        return currentInfo.duration;
    }

    @Override
    public void seekTo(int msec, int seekType) {
        // A newer seek replaces one that has not run yet; position and seek type ride in arg1 and
        // arg2.
        getXplayerHandler().removeMessages(XPLAYER_SEEK);
        Message message=Message.obtain();
        message.what=XPLAYER_SEEK;
        message.arg1=msec;
        message.arg2=seekType;
        getXplayerHandler().sendMessage(message);
    }

    private void xSeekTo(int msec, int seekType) {
        if (player != null) {
            currentInfo.seekType=seekType;
            onEventCallback(10, currentInfo);//seek start
            // The value is multiplied by 1000 before player.seekTo, which takes milliseconds, so
            // it is handled here as seconds.
            player.seekTo(msec*1000);
        } else {
            logger("seekTo","player is null,aborting seekTo action");
        }
    }

    @Override
    public void setEngine(int engin) {
        if (currentInfo != null) {
            // Only records the engine index and sets the flag; the next STATE_READY clears it and
            // sends event 9.
            currentInfo.engIndex = engin;
        }
        changeEngMode=true;
    }

    @Override
    public void release() {
        // Status 1 is set by release itself, so a second release does nothing.
        if (player == null||mStatus==1) {
            logger("release()","player is null OR status is invalid,aborting release action,with action:"+mStatus);
            return;
        }
        logger("release()","XPlayer is going to  release");
        // mStatus becomes 1 before the player is released, so a stop arriving meanwhile returns
        // early.
        mStatus = 1;
        player.release();
        // Sending status 1 also ends listener delivery when destroyWithMsg has already run.
        onListenerCallback(1);
        logger("release()","XPlayer is  released");
    }

    @Override
    public void reset() {
        logger("reset()","XPlayer reset do Nothing");
    }

    @Override
    public int getSpeed() {
        int speed = 0;
        if(currentInfo!=null){
            // DRM items, a missing item and a null result from the reflected P2P method all give
            // 0.
            if(currentInfo.isDrm){
                return 0;
            }
            // Looks up a static speed method by class name at runtime; if it cannot be found, the
            // result stays at the initial value.
            Object obj = ReflectUtil.invokeStaticMethod("com.ixraren.ottplayer.utils.P2PEngineAgent","getP2PSpeed", new Class[]{String.class},new Object[]{currentInfo.url});
            if (obj != null) {
                speed = (int) obj;
            }
        }
        return speed;
    }

    @Override
    public int getCurrentStatus() {
        if(currentInfo==null){
            return mStatus;
        }
        // Returns the status last written by onListenerCallback; onPlayerError changes only
        // mStatus, so this can differ from mStatus after an error.
        return currentInfo.status;
    }

    @Override
    public void destroy() {//for xplayer do nothing but send a msg
        logger("destroy()","destroy method invoke");
        //do not release xplayer actually,cause it will release by the remove method
        if(xPlayerHandler!=null){
            xPlayerHandler.sendEmptyMessage(XPLAYER_QUIT);
            logger("destroy","send_MSG_XPLAYER_QUIT");
        }
    }

    @Override
    public void sendSignal(int signal) {
        logger("sendSignal()","[sendSignal][ signal:" + signal + "]");
        // Only signal 8 is passed on, as status 8; every other signal is only logged.
        if (signal == 8) {
            onListenerCallback(signal);
        }
    }

    /**
     * 用弱调用，防止泄露
     */
    private SurfaceEventCallback surfaceEventCallback=new SurfaceEventCallback() {
        // Only the outer instance is held weakly; calls outside weakImp still go through
        // XPlayerImp.this.
        private WeakReference<XPlayerImp> weakImp= new WeakReference<>(XPlayerImp.this);
        @Override
        public void onCreate(Object holder) {
            // Holding lock makes the surface write and notify reach a waiting initXplayer
            // together; a deferred main-thread play is queued again here.
            synchronized (lock){
                logger("SurfaceEventCallback","surface-- on create syn surface start-- in Thread "+Thread.currentThread().getName());
                if(weakImp.get()!=null){
                    weakImp.get().surface=holder;
                    lock.notify();
                    if(weakImp.get().surfacePending){
                        weakImp.get().surfacePending=false;
                        weakImp.get().getXplayerHandler().sendEmptyMessage(XPLAYER_PLAY);
                    }
                }
                logger("SurfaceEventCallback","surface-- on create syn surface finish-");
            }
        }

        @Override
        public void onChange(Object holder, int w, int h) {
            logger("SurfaceEventCallback", "x_surfaceChanged in thread " + Thread.currentThread().getId() + ",width w:" + w + ",h:" + h + ",format:");
            // Size changes are recorded and sent as event 12 only while a player and an item
            // exist.
            if (weakImp.get() != null&&weakImp.get().player!=null&&weakImp.get().currentInfo!=null) {
                weakImp.get().currentInfo.w=w;
                weakImp.get().currentInfo.h=h;
                onEventCallback(12,currentInfo);
                // The output is rebound only in statuses 5 and 7 and only for Surface or
                // SurfaceHolder objects; other holder types are ignored.
                if(weakImp.get().currentInfo.status==5||weakImp.get().currentInfo.status==7){
                    if(holder instanceof Surface){
                        weakImp.get().player.setVideoSurface((Surface)holder);
                        logger("SurfaceEventCallback","on surface change,do setdisplay");
                    } else if(holder instanceof SurfaceHolder){
                        weakImp.get().player.setVideoSurfaceHolder((SurfaceHolder)holder);
                        logger("SurfaceEventCallback","on surface change,do setdisplay");
                    }
                }
            }
        }

        @Override
        public void onDestroy(Object holder) {
            // Clearing the surface makes the next initXplayer wait or defer until onCreate
            // supplies a new one.
            if(weakImp==null||weakImp.get()==null||weakImp.get().surface==null){
                logger("SurfaceEventCallback","surface-- on onDestroy  with surface is null");
            }else{
                synchronized (weakImp.get().surface){
                    logger("SurfaceEventCallback","surface-- on onDestroy syn surface start-");
                    if(weakImp.get()!=null){
                        weakImp.get().surface=null;
                    }
                    logger("SurfaceEventCallback","surface-- on onDestroy syn surface finish-");
                }
            }

            logger("onDestroy","surface-- with thread"+Thread.currentThread().getId());
        }
    };

    @Override
    public void bindSurfaceView(IResizeModeView surface) {
        // Must be called before play: initXplayer reads the context and view type from
        // displayView, and the callback registered here supplies later surfaces.
        displayView=surface;
        this.surface=displayView.getSurfaceTarget();
        displayView.addCallback(surfaceEventCallback);
        logger("bindSurfaceView()","xplayer_bindSurfaceView:"+displayView.getView().getClass().getName());

    }

    @Override
    public void addMediaTask(MediaPlayInfo info) {
        // Delegates to addMediaSource, so the same live, config-flag and source-present checks
        // apply.
        addMediaSource(info);
    }

    @Override
    public void removeMediaTask(MediaPlayInfo info) {
        // The info argument is not used; the newest appended source is removed.
        removeLastMediaSource();
    }



    @Override
    public void setVideoScaleMode(int videoScaleMode) {
        // Only takes effect with a player and the MEDIA_PLAYER_SCALE flag; 0 selects fit and any
        // other value selects crop.
        if(player!=null&& DataConfig.MEDIA_PLAYER_SCALE){
            int scaleMode=(videoScaleMode==0?C.VIDEO_SCALING_MODE_SCALE_TO_FIT:C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            player.setVideoScalingMode(scaleMode);
            logger("setVideoScaleMode","set scaleMode is "+scaleMode);
        }
    }

    @Override
    public void setVolume(float volume) {
        if(player!=null){
            player.setVolume(volume);
        }
    }


    @Override
    public boolean setPlaybackParameters(float speed, float pitch) {
        // A null player or a speed below 1.0 returns false and changes nothing; pitch is passed on
        // unchecked.
        if(player==null||speed<1.0f){
            logger_e("setPlaybackParameters","setPlaybackParameters fail with bacause player is null or speed = "+speed);
            return false;
        }
        PlaybackParameters playbackParameters = new PlaybackParameters(speed,pitch);
        player.setPlaybackParameters(playbackParameters);
        logger_v("setPlaybackParameters","setPlaybackParameters success with speed="+speed+"---pitch="+pitch);
        return true;
    }

    /**
     * Rebuilt by every doPlay; addMediaSource and removeLastMediaSource work on this instance
     * only.
     */
    private ConcatenatingMediaSource mediaSource;

    /**
     * Returns a new DataSource factory.
     */
    private DataSource.Factory buildDataSourceFactory() {
        // The non-HLS factory uses the application context from displayView, so the view must be
        // bound.
        return new DefaultDataSourceFactory(displayView.getView().getContext().getApplicationContext(),"pptv-x-player");
    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension,boolean loop) {
        @C.ContentType int type;
        if(TextUtils.isEmpty(overrideExtension)){
            type=Util.inferContentType(uri);
        }else{
            type = Util.inferContentType("." + overrideExtension);
        }
        logger("buildMediaSource","loop:"+loop);
        switch (type) {
            // HLS loads through the shared OkHttp client; a loop flag wraps the source in a
            // LoopingMediaSource, which repeats it indefinitely.
            case C.TYPE_HLS:
                DataSource.Factory dataSourceFactory2 = new OkHttpDataSourceFactory(client,"pptv-x-player");
                MediaSource mediaSource= new HlsMediaSource.Factory(dataSourceFactory2)
                        .createMediaSource(uri);
                if (loop) {
                    return new LoopingMediaSource(mediaSource);
                }
                return mediaSource;

            // Plain files use the default extractors over the default data source.
            case C.TYPE_OTHER:
                DataSource.Factory dataSourceFactory = buildDataSourceFactory();
                ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(new DefaultExtractorsFactory()).createMediaSource(uri);
                if (loop) {
                    return new LoopingMediaSource(extractorMediaSource);
                }
                return extractorMediaSource;
            default: {
                // DASH and SmoothStreaming types reach this branch and throw, which ends doPlay or
                // addMediaSource with this exception.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    private void destroyWithMsg(){
        // Runs on the main thread through the QUIT message; after it, status 1 is the last status
        // delivered, and the next queued call creates a new handler.
        xplayerThreadQuit=true;
        xPlayerHandler=null;
        logger("destroyWithMsg","xPlayerthread quit");
    }
}
