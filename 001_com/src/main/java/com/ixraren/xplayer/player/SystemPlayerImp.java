/*
 * Adapts a platform-style IMediaPlayer engine to the IPlayer contract for one MediaPlayInfo at a
 * time. play() waits up to three seconds for a surface handed over by the surface callback, clears
 * per-program counters, then doPlay() builds an engine that suits the surface's type, registers
 * the engine listeners and calls prepareAsync; the prepared callback leads to doStart(), which
 * applies any start offset and starts playback. Every status change goes through
 * onListenerCallback, which records it, forwards a P2P status, may hold it back during live
 * shifting or CDN refresh, and delivers it on a new thread. Events go through onEventCallback and
 * callbackEventWork the same way. getPosition must be called off the main thread; for live
 * programs it derives position from server and local clocks rather than from the engine alone.
 */
package com.ixraren.xplayer.player;

import android.os.Build;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.BaseStatusListener;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.PlayURL;
import com.ixraren.protocols.databean.StartPos;
import com.ixraren.protocols.datasource.AgentPassageway;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.error.Type;
import com.ixraren.protocols.exception.MethodInWrongThreadException;
import com.ixraren.protocols.iplayer.IMediaPlayer;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.IResizeModeView;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.iplayer.SurfaceEventCallback;
import com.ixraren.protocols.utils.ReflectUtil;
import com.ixraren.protocols.utils.TimeUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SystemPlayerImp extends IPlayer<MediaPlayInfo> {

    /**
     * Position in seconds that getPosition returns and stores into currentInfo.currentPos; for
     * live programs it is computed from clock values, and while live shifting it keeps its last
     * value.
     */
    volatile int pos = 0;
    /**
     * Raw live engine position in seconds, read from the engine in getPosition before the live
     * offsets are added.
     */
    volatile int currentPos;
    /**
     * Previous engine position sample; -1 after doCleanUp means no sample yet, so checkReadySend
     * needs two samples before it can see playback advance.
     */
    volatile int lastPos = -1;

    IResizeModeView displayView;
    volatile BaseStatusListener listener;

    /**
     * Position captured when stop() or signal 8 runs; when status 6 is delivered it is written
     * back into currentInfo.currentPos.
     */
    int stopPos;

    /**
     * Set once a non-zero video size arrives and cleared by doCleanUp; here it is only written to
     * logs.
     */
    boolean mIsVideoSizeKnown = false;
    /**
     * Zero means the ready event (0) has not been sent for this program; both the what == 3 info
     * path and checkReadySend test and increment it so ready goes out once. doCleanUp keeps it in
     * live shifting mode, so a shift does not send ready again.
     */
    AtomicInteger readyCount = new AtomicInteger();
    volatile IMediaPlayer mediaPlayer;
    /**
     * Server time of the first live play; it is set only while still 0, so later plays keep the
     * original base.
     */
    long firstPlayTs;
    /**
     * Server time of the latest live play; currentPlayTs - firstPlayTs is the server time that
     * passed between the first and the current play.
     */
    long currentPlayTs;
    /**
     * Monitor for handing the surface from onCreate to a play() call that is blocked in lock.wait.
     */
    Object lock = new Object();
    volatile int engPos = 0;//表示引擎当前的干净的位置，不受播放器何时用过seekto影响
    /**
     * Render target from the display view; its runtime type decides which engine class doPlay
     * creates, and play() will not start without it.
     */
    volatile Object surface;//surfaceView

    /**
     * Surface lifecycle callback registered by bindSurfaceView; it reaches the player through
     * weakImp.
     */
    private SurfaceEventCallback surfaceEventCallback = new SurfaceEventCallback() {
        private WeakReference<SystemPlayerImp> weakImp = new WeakReference<>(SystemPlayerImp.this);

        @Override
        public void onCreate(Object surface) {
            // Sets the surface and calls notify while holding lock, which wakes a play() waiting
            // in lock.wait(3000) so it can recheck the surface.
            synchronized (lock) {
                logger("SurfaceEventCallback", "surface-- on create syn surface start--");
                if (weakImp.get() != null) {
                    weakImp.get().surface = surface;
                    lock.notify();
                }
                logger("SurfaceEventCallback", "surface-- on create syn surface finish-");
            }
        }

        @Override
        public void onChange(Object surface, int w, int h) {
            SystemPlayerImp.this.logger("SurfaceEventCallback",
                    "surface-- onChanged  ,width w:" + w + ",h:" + h + ",format:");
            // Updates the size only when a listener and a program exist, then sends event 12 with
            // the new width and height.
            if (weakImp.get() != null && weakImp.get().listener != null
                    && weakImp.get().currentInfo != null) {
                weakImp.get().currentInfo.w = w;
                weakImp.get().currentInfo.h = h;
                weakImp.get().onEventCallback(12,
                        weakImp.get().currentInfo);
                // Only when status is 5 (set after start) or 7 (set after pause) is the changed
                // surface attached to the running engine again.
                if (weakImp.get().currentInfo.status == 5
                        || weakImp.get().currentInfo.status == 7) {
                    weakImp.get().mediaPlayer.setDisplay(surface);
                    logger("SurfaceEventCallback", "on surface change,do setdisplay");
                }
            }
        }

        @Override
        public void onDestroy(Object surface) {
            if (weakImp != null && weakImp.get() != null && weakImp.get().surface != null) {
                // Clears the surface field, so the next play() has to take a new target from
                // displayView or wait for onCreate.
                synchronized (weakImp.get().surface) {
                    logger("SurfaceEventCallback", "surface-- on onDestroy syn surface start-");
                    if (weakImp.get() != null) {
                        weakImp.get().surface = null;
                    }
                    logger("SurfaceEventCallback",
                            "surface-- on onDestroy syn surface finish-");
                }
            } else {
                logger("SurfaceEventCallback", "surface-- on onDestroy the surface is null");
            }
            logger("onDestroy", "surface-- with thread" + Thread.currentThread().getId());
        }
    };

    @Override
    public void setListener(BaseStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void sendSignal(int signal) {
        // Only signal 8 is handled: it records the stop position and reports status 8, the same
        // status a normal completion reports; any other signal only gets logged.
        logger("sendSignal()", "[sendSignal][ signal:" + signal + "]");
        switch (signal) {
            case 8:
                stopPos = currentInfo.currentPos;
                this.mStatus = signal;
                onListenerCallback(mStatus);
                break;
        }
    }

    @Override
    public void bindSurfaceView(IResizeModeView view) {
        displayView = view;
        // The target may still be null if the surface has not been created yet; the registered
        // callback fills it in on onCreate.
        surface = displayView.getSurfaceTarget();
        displayView.addCallback(surfaceEventCallback);
        logger("bindSurfaceView()", "sys_bindSurfaceView:" + view.getView().getClass().getName());
    }

    @Override
    public void setVideoScaleMode(int videoScaleMode) {
        if (mediaPlayer != null) {
            // Applied only when DataConfig.MEDIA_PLAYER_SCALE is set; index 0 maps to engine mode
            // 1 and any other index maps to mode 2.
            if (DataConfig.MEDIA_PLAYER_SCALE) {
                int mode = videoScaleMode == 0 ? 1 : 2;
                logger("setVideoScaleMode", "set scaleMode is " + mode);
                mediaPlayer.setVideoScaleMode(mode);
            }
        }
    }

    @Override
    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setvolume(volume);
        }
    }

    @Override
    public int getSpeed() {
        // DRM programs always report 0; otherwise the speed comes from a reflective static call
        // with the program URL, and a null result is reported as 0.
        if (currentInfo != null) {
            if (currentInfo.isDrm) {
                return 0;
            }
            Object object = ReflectUtil
                    .invokeStaticMethod("com.ixraren.ottplayer.utils.P2PEngineAgent", "getP2PSpeed",
                            new Class[]{String.class}, new Object[]{currentInfo.url});
            return object == null ? 0 : (Integer) object;
        }
        return 0;
    }

    @Override
    public int getCurrentStatus() {
        // Before any program is set, the status comes from mStatus instead of currentInfo.
        return currentInfo == null ? mStatus : currentInfo.status;
    }

    /**
     * Resets per-program state; play() calls it after the surface is ready and before doPlay.
     * lastPauseMts is set to the current time in whole seconds.
     */
    private void doCleanUp() {
        if (!isInLiveShiftingMode()) {
            readyCount.set(0);
            logger("onEventReady", "setReadyCount=0");
        }
        currentInfo.duration = 0;
        stopPos = 0;
        engPos = 0;
        lastPos = -1;
        mIsVideoSizeKnown = false;
        lastPauseMts = (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * True only for a non-DRM program with sourceType 0 whose startPos is LIVE_SHIFT_SEEK.
     */
    private boolean isInLiveShiftingMode() {
        if (currentInfo != null && currentInfo.sourceType == 0
                && currentInfo.startPos == StartPos.LIVE_SHIFT_SEEK
                && !currentInfo.isDrm) {
            logger("isInLiveShiftingMode", "true");
            return true;
        }
        return false;
    }

    /**
     * Wires every engine callback to this player; all of them read or write the shared
     * currentInfo, so it must be set before the engine is prepared.
     */
    private void setListener(final IMediaPlayer target) {
        target.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Preparation finishing is the only way doStart runs in this class.
                doStart();
            }
        });

        target.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(IMediaPlayer arg0) {
                logger("onCompletion()", "sys_MediaPlay listener onCompletion");
                // From Android 6.0 on, looping is handed to the engine through setLooping in
                // doPlay, so a completion seen while looping is ignored. On older versions
                // loopMode is done here by resetting, setting the URL again, preparing
                // synchronously and starting; failures are only printed and start() is still
                // called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if (target.isLoop()){
                        return;
                    }
                } else {
                    if (currentInfo.loopMode) {
                        target.reset();
                        try {
                            target.setDataSource(currentInfo.url);
                            target.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        target.start();
                        return;
                    }
                }
                // Without looping, completion is reported as status 8.
                mStatus = 8;
                onListenerCallback(mStatus);
            }
        });

        target.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer player, int what, int extra) {
                mStatus = 2;
                currentInfo.sdkError = new SdkError();
                currentInfo.sdkError.code_type = Type.TYPE_SDK;
                currentInfo.sdkError.urlEnum = "E0";
                String what1 = "00";
                String extra1 = "";
                // "what" is padded to three digits
                if (what > 99) {
                    what1 = String.valueOf(what);
                } else if (what > 9) {
                    what1 = "0" + what;
                } else {
                    what1 = what1 + what;
                }
                extra1 = extra1 + extra;
                // The code is the padded what followed by extra as is, with no padding; for
                // example what 1 with extra -1004 gives "001-1004", and what 38 with extra 0 gives
                // "0380".
                currentInfo.sdkError.code_player = what1 + extra1;
                currentInfo.what = what;
                currentInfo.extra = extra;

                logger_e("onError()", "sys_MediaPlay onError,what:" + what + ",extra:" + extra);
                onListenerCallback(mStatus);
                return false;
            }
        });

        target.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                // Buffered position is that percentage of the duration in seconds; 40 percent of
                // 3600 gives 1440. The P2P speed is also refreshed on each update.
                currentInfo.bufferedPos = (int) ((percent / 100f) * currentInfo.duration);
                currentInfo.bufferingSpeed = getSpeed();
            }
        });

        target.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // The buffering flag must be set before setP2PStatus, because status 201 maps to
                // P2P state 2 while buffering and to 1 otherwise.
                if (what == 701) {
                    currentInfo.buffering = true;
                    setP2PStatus(201);
                }
                if (what == 702) {
                    currentInfo.buffering = false;
                    setP2PStatus(201);
                }
                if (listener != null) {
                    logger("oncurrentInfo()", "what:" + what + " extra," + extra);
                    currentInfo.event = what;
                    currentInfo.extra = extra;
                    if (what == 701) {
                        onEventCallback(4, currentInfo);
                    }
                    if (what == 702) {
                        onEventCallback(5, currentInfo);
                        // When buffering ends while status is 7, pause() is sent again so the
                        // engine stays paused.
                        if (mStatus == 7) {
                            target.pause();
                        }
                    }
                    // Info code 3 is treated as the ready signal: extra becomes 2 and ready is
                    // sent once per program; if a definition change is pending, event 7 follows
                    // and the flag is cleared.
                    if (what == 3) {
                        currentInfo.extra = 2;
                        if (readyCount.get() == 0) {
                            logger("onEventReady", "MEDIA_INFO_EVENT_READY");
                            onEventCallback(0, currentInfo);
                            readyCount.incrementAndGet();
                        }
                        if (changeFtMode) {
                            changeFtMode = false;
                            onEventCallback(7, currentInfo);
                        }
                    }
                }
                return false;
            }
        });

        target.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                logger("onSeekComplete()", "sys_oncurrentInfo ,onSeekComplete");
                // Duration is read again after a seek, before event 11 is sent to close the seek
                // that seekTo opened with event 10.
                currentInfo.duration = getDuration();
                onEventCallback(11, currentInfo);
            }
        });

        target.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, final int width, final int height) {
                // A zero size is rejected here; for a valid size the ratio is width over height,
                // for example 1920 by 1080 gives about 1.778.
                if (width == 0 || height == 0) {
                    logger_e("onSeekComplete()",
                            "sys_invalid video width(" + width + ") or height(" + height + ")");
                    return;
                }
                mIsVideoSizeKnown = true;
                final float videoAspectRatio;
                if (height == 0 || width == 0) {
                    videoAspectRatio = 1.0f;
                } else {
                    videoAspectRatio = width / (float) height;
                }
                logger("onVideoSizeChanged()", "sys_invalid video width(" + width + ") or height("
                        + height + ") with ratio:" + videoAspectRatio);
                // View.post queues the aspect ratio change on the view's UI thread, since this
                // callback may run on another thread.
                if (displayView != null) {
                    ((View) displayView).post(new Runnable() {

                        @Override
                        public void run() {
                            displayView.setAspectRatio(videoAspectRatio);
                        }
                    });
                } else {
                    logger_e("onVideoSizeChanged()",
                            "sys_on video size changed,but exception is the  displayview is null");
                }
            }
        });
    }

    /**
     * Do some necessary things after set Prepared.
     */
    final void doStart() {
        // Acts only when status is 3, which doPlay sets after the data source; a prepare finishing
        // after a stop, reset or release is ignored.
        if (mStatus == 3) {
            mStatus = 4;
            onListenerCallback(mStatus);

            // Duration is set before the start seek, because seekTo refuses to seek while the
            // duration is 0 or less.
            setDuration();
            logger("onPrepared()", "sys_onPrepared,withDuration:" + currentInfo.duration);

            if (currentInfo != null) {
                // The start offset is applied only for non-live programs whose viewType is not 3;
                // seekType 5 is changed to -1 first, and seekTo stores whatever type it gets into
                // currentInfo.seekType.
                if (currentInfo.startPos.getValue() > 0 && currentInfo.viewType != 3
                        && currentInfo.mediaType != MediaType.LIVE) {
                    if (currentInfo.seekType == 5) {
                        currentInfo.seekType = -1;
                    }
                    seekTo(currentInfo.startPos.getValue(), currentInfo.seekType);
                }
            }
            // Status is checked again after the seek; start() runs and status 5 is reported only
            // if it is still 4, 7 or 8.
            if (mStatus == 4 || mStatus == 7 || mStatus == 8) {
                mediaPlayer.start();

                mStatus = 5;
                logger("onPrepared()",
                        "video is prepared sys_started,mIsVideoSizeKnown:" + mIsVideoSizeKnown);
                onListenerCallback(mStatus);
                // changeEngMode is set by setEngine; the first start after it sends event 9 and
                // clears the flag.
                if (changeEngMode) {
                    changeEngMode = false;
                    onEventCallback(9, currentInfo);
                }
            }
        }
    }

    /*
     * below interface
     */
    @Override
    public void play(MediaPlayInfo info, AgentPassageway passageway) {
        logger("play()", "sys play() invoked:SystemImp play with currentInfo = " + info.toString());
        currentInfo = info;
        this.passageway = passageway;
        // For live programs with sourceType 0 and a playObj, the server and local times used by
        // setDuration and getPosition are recorded here.
        if (currentInfo.sourceType == 0
                && currentInfo.mediaType == MediaType.LIVE && currentInfo.playObj != null) {
            firstPlayMachineTs = System.currentTimeMillis() / 1000;
            if (firstPlayTs == 0) {
                firstPlayTs = currentInfo.playObj.svrTime;
            }
            currentPlayTs = currentInfo.playObj.svrTime;
        }
        try {
            synchronized (lock) {
                // Takes the target from the view first, so no wait is needed when the surface
                // already exists.
                if (surface == null && displayView != null) {
                    surface = displayView.getSurfaceTarget();
                }
                if (surface == null) {
                    logger("play()", "surface is not ready,waiting...");
                    // There is a single timed wait and no loop: either a notify from onCreate or
                    // the 3000 ms timeout ends it, and the surface is checked once more
                    // afterwards.
                    lock.wait(3000);
                }

                // On timeout, status 2 with code S0/138 goes straight to the listener on the
                // calling thread, bypassing onListenerCallback so mStatus stays as it was; no
                // engine is created.
                if (surface == null) {
                    logger_e("MP--",
                            "surface create timeout with displayView:" + displayView.hashCode());
                    if (listener != null) {
                        logger_e("MP--", "surface create timeout throw error:138");
                        currentInfo.sdkError = new SdkError();
                        currentInfo.sdkError.code_type = Type.TYPE_SDK;
                        currentInfo.sdkError.urlEnum = "S0";
                        currentInfo.sdkError.code_player = "138";
                        listener.onStatus(2, currentInfo);
                    }
                    return;
                } else {
                    logger("play()", "surface is ready");
                }
            }
            // Cleanup must come before doPlay so that the new program's ready and position checks
            // start from reset counters.
            doCleanUp();
            doPlay();
        } catch (Exception e) {
            logger_e("play()", "sys_set data source exception,error: " + e.getMessage());
        }
    }

    private void doPlay() {

        try {
            // Any previous engine is stopped, reset and released before it is replaced.
            if (mediaPlayer != null) {
                logger("doPlay()",
                        "player is not null,check status validity,make sure remove done safely ");
                remove(StopType.NEW_PROGRAM);
            }
            // The surface's runtime type picks the engine: a Surface gets SysMediaPlayer, any
            // other target gets SysSurfaceHolderMediaPlayer.
            if (surface instanceof Surface) {
                mediaPlayer = new SysMediaPlayer();
            } else {
                mediaPlayer = new SysSurfaceHolderMediaPlayer();
            }
            logger("doPlay()", "player is created");
            mStatus = 0;
            onListenerCallback(mStatus);
            // DRM programs play drmPlayUrl instead of url.
            if (currentInfo.isDrm) {
                mediaPlayer.setDataSource(currentInfo.drmPlayUrl);
            } else {
                mediaPlayer.setDataSource(currentInfo.url);
            }
            // Status 3 is what doStart requires, so it must be set before prepareAsync.
            mStatus = 3;
            onListenerCallback(mStatus);

            // Listeners are attached before prepareAsync so the prepared callback cannot be
            // missed.
            setListener(mediaPlayer);
            mediaPlayer.setDisplay(surface);
            logger("play()", "prepare invoke,mid:" + hashCode() + "   sys_MediaPlaycurrentInfo=="
                    + currentInfo.url);
            setVideoScaleMode(currentInfo.currentScaleIndex);
            mediaPlayer.prepareAsync();
            // onDrmPlayReady is called right after prepareAsync, for DRM and non-DRM programs
            // alike.
            if (passageway != null) {
                passageway.onDrmPlayReady();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android 6.0以后支持循环播放
                mediaPlayer.setLooping(currentInfo.loopMode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger_e("doPlay()", "do play(),with  exception,error: " + e.getMessage());
            currentInfo.sdkError = new SdkError();
            currentInfo.sdkError.code_type = Type.TYPE_SDK;
            currentInfo.sdkError.urlEnum = "E0";
            mStatus = 2;
            onListenerCallback(mStatus);
        }
    }

    @Override
    public void pause() {
        logger("pause()",
                "sys_pause() invoked!" + " with status:" + mStatus + ",mid:" + hashCode());
        // Pausing works only from status 5; lastPauseMts records when it happened, in seconds.
        if (mediaPlayer != null && mStatus == 5) {
            mediaPlayer.pause();
            mStatus = 7;

            onListenerCallback(mStatus);
            lastPauseMts = (int) (System.currentTimeMillis() / 1000);
        }
    }

    @Override
    public void resume() {
        // Resuming works only from status 7, the status that pause() sets.
        if (mediaPlayer != null && mStatus == 7) {
            logger("resume()", "sys_resume() invoked!,mid:" + hashCode());
            mediaPlayer.start();
            mStatus = 5;
            onListenerCallback(mStatus);
        }
    }

    /**
     * Replaces the program and turns on shifting mode, which keeps getPosition's live value frozen
     * and holds back statuses in onListenerCallback until status 5 arrives; event 10 opens the
     * shift.
     */
    @Override
    public void liveSeek(MediaPlayInfo info) {
        currentInfo = info;
        if (currentInfo != null && mediaPlayer != null) {
            isLiveShifting = true;
            onEventCallback(10, currentInfo);
        } else {
            logger("liveSeek()",
                    "liveSeek fail because currentcurrentInfo is null or player is null");
        }
    }

    /**
     * Does not switch URLs itself: it marks a definition change and sends event 6 directly on the
     * caller's thread, and event 7 follows on the next ready signal.
     */
    @Override
    public void changeFt(Definition definition) {
        logger_v("changeFt", "invoked ft: " + definition);
        changeFtMode = true;
        if (listener != null) {
            listener.onEvent(6, currentInfo);
        }
    }

    @Override
    public TreeMap<Definition, PlayURL> getFtList() {
        return currentInfo.urls;
    }

    /**
     * Fallback ready detection: the first time the engine position moves past the previous sample,
     * for example from 4 to 5, ready is sent as if info code 3 had arrived.
     */
    private void checkReadySend(int position) {
        if (readyCount.get() == 0 && lastPos != -1 && position > lastPos) {
            logger("checkReadySend",
                    "send checkReady with pos:" + position + "  duration:" + getDuration());
            currentInfo.extra = 2;
            if (readyCount.get() == 0) {
                logger("onEventReady", "MEDIA_currentInfo_EVENT_READY");
                onEventCallback(0, currentInfo);
                readyCount.incrementAndGet();
            }
            if (changeFtMode) {
                changeFtMode = false;
                onEventCallback(7, currentInfo);
            }
        }
    }

    @Override
    public int getPosition() {
        // Throws MethodInWrongThreadException when verifyThread reports the main looper for the
        // calling thread.
        if (verifyThread(Looper.getMainLooper())) {
            throw new MethodInWrongThreadException(
                    "SystemPlayerImp getPosition() can not run in mainThread");
        }
        if (mediaPlayer != null && isPlaying()) {//竞争点
            getDuration();//为了修正直播的duration，直播的duration是dur(svr)+time试播器开始后的时间
            if (currentInfo.mediaType == MediaType.VOD && isPlaying() && mediaPlayer != null) {
                // Engine milliseconds become whole seconds, for example 125400 ms gives 125 s; the
                // passageway then gets 125000, so the fraction is dropped.
                pos = mediaPlayer.getCurrentPosition() / 1000; //positon of play engine
                engPos = pos;
                checkReadySend(pos);
                lastPos = pos;
                logger_v("getPosition", "vod:" + pos);
                if (passageway != null) {
                    passageway.setPlayCurrentPos("SystemPlayerImpl", currentInfo.url, pos * 1000);
                }
            }
            if (currentInfo.mediaType == MediaType.LIVE) {
                // While shifting, pos keeps its earlier value and lastPos is not updated.
                if (isLiveShifting || !isPlaying() || mediaPlayer == null) {
                    logger_v("getPosition", "in shift mode,retain pos with" + pos);
                } else {
                    currentPos = mediaPlayer.getCurrentPosition() / 1000;
                    engPos = currentPos;
                    logger_v("getPosition", "live:" + pos);
                    if (passageway != null) {
                        passageway.setPlayCurrentPos("SystemPlayerImpl", currentInfo.url, currentPos * 1000);
                    }
                    checkReadySend(currentPos);
                    lastPos = currentPos;
                    // Because && binds tighter than ||, this is (startTime > 0 and startTime >
                    // svrTime) or startTime == 0; such programs use a fixed 7200 s base instead of
                    // svrTime - startTime.
                    if (currentInfo.playObj.startTime > 0
                            && currentInfo.playObj.startTime > currentInfo.playObj.svrTime || currentInfo.playObj.startTime == 0) {
                        // Example: with firstPlayTs = currentPlayTs = svrTime = 1000, currentPos
                        // 30, startPos 0, firstPlayMachineTs 1005 and offset 0, pos = 7200 + 0 +
                        // 30 - 0 + 5 = 7235.
                        pos = (int) (7200 + (currentPlayTs - firstPlayTs + currentPos)) - currentInfo.startPos.getValue()
                                + (int) (firstPlayMachineTs + currentInfo.playObj.localTimeOffset - currentInfo.playObj.svrTime);
                        logger_v("getPosition", "直播中， " + "垫片，"
                                + "pos:" + TimeUtil.secToTime(pos) + ",dur:" + currentPos + ",mp_local:"
                                + (currentPlayTs - firstPlayTs) + "(" + currentPlayTs + ","
                                + firstPlayTs + ")" + ",mp_server:" + 7200 + ",nowDur:" + getDuration()
                                + ",shift:" + currentInfo.startPos.getValue());
                    }
                    else {
                        //startTime是直播起播时间
                        pos = (int) (firstPlayTs - currentInfo.playObj.startTime
                                + (currentPlayTs - firstPlayTs + currentPos))
                                - currentInfo.startPos.getValue()
                                + (int) (firstPlayMachineTs + currentInfo.playObj.localTimeOffset
                                - currentInfo.playObj.svrTime);
                        logger_v("getPosition", "直播中，" + "pos:" + TimeUtil.secToTime(pos) + ",dur:"
                                + currentPos + ",mp_local:" + (currentPlayTs - firstPlayTs)
                                + ",mp_server:" + (firstPlayTs - currentInfo.playObj.startTime)
                                + ",nowDur:" + getDuration() + ",shift:" + currentInfo.startPos.getValue());
                    }
                }
            }
        } else {
            logger_v("getPosition", "else" + pos);
        }
        // Written back on every call, even when the position was not refreshed.
        if (currentInfo != null) {
            currentInfo.engPos = engPos;
            currentInfo.currentPos = pos;
        }
        return pos;
    }

    public void setDuration() {
        if (currentInfo != null && currentInfo.mediaType != null) {
            // Live duration follows the wall clock: with svrTime 1000, now 1060, offset 0 and no
            // replay gap, the first branch gives 7200 + 60 = 7260 and the second, with startTime
            // 400, gives 1060 - 400 = 660.
            if (currentInfo.mediaType == MediaType.LIVE && currentInfo.playObj != null) {
                if (currentInfo.playObj.startTime > 0
                        && currentInfo.playObj.startTime > currentInfo.playObj.svrTime || currentInfo.playObj.startTime == 0) {
                    currentInfo.duration = (int) (7200 + (currentPlayTs - firstPlayTs)
                            + System.currentTimeMillis() / 1000 - currentInfo.playObj.svrTime//本地时间
                            + currentInfo.playObj.localTimeOffset);
                    logger_v("getDur", "live:" + currentInfo.duration);
                    return;
                }
                currentInfo.duration = (int) (currentInfo.playObj.svrTime - currentInfo.playObj.startTime
                        + System.currentTimeMillis() / 1000 - currentInfo.playObj.svrTime
                        + currentInfo.playObj.localTimeOffset);
                logger_v("getDur", "live:" + currentInfo.duration);
                return;
            }
        }

        // VOD duration is read from the engine only when status is 4, 5 or 7, converting
        // milliseconds to seconds.
        if (mediaPlayer != null && currentInfo.mediaType != null) {
            if (currentInfo.mediaType == MediaType.VOD) {
                if (isPlaying()) {
                    currentInfo.duration = mediaPlayer.getDuration() / 1000;
                }
            }
        }
    }

    /**
     * Counts prepared (4) and paused (7) as playing, not just 5, so position and duration reads
     * work in all three statuses.
     */
    private boolean isPlaying() {
        return mStatus == 5 || mStatus == 7 || mStatus == 4;
    }

    @Override
    public int getDuration() {
        // Live duration is recalculated on every call because it grows with the clock; VOD
        // duration is kept once it is positive.
        if (currentInfo.duration <= 0 || currentInfo.mediaType == MediaType.LIVE) {
            setDuration();
        }
        return currentInfo.duration;
    }

    @Override
    public void seekTo(int pos, int type) {
        logger("seekto()", "getPos Seek to:" + TimeUtil.secToTime(pos) + ",with duration:"
                + getDuration() + ",seekTo:" + pos);
        if (mediaPlayer != null) {
            // The seek type is stored even when the seek is refused below.
            currentInfo.seekType = type;
            setDuration();
            // Refuses a negative position, an unknown duration, or any status other than 4, 5 or
            // 7.
            if (pos < 0 || getDuration() <= 0 || (mStatus != 4 && mStatus != 5 && mStatus != 7)) {
                logger("seekto()", "Seek to:" + pos + ",with duration:" + getDuration()
                        + ",won't seek ,return");
                return;
            }
            // Positions past the end are clamped: 4000 with a 3600 s duration seeks to 3600, that
            // is 3600000 ms.
            if (pos > getDuration() && getDuration() > 0) {
                logger("seekto()",
                        "Seek to time>totalTime:" + getDuration() + ",reset seekToTime to totaltime");
                pos = getDuration();
            }
            mediaPlayer.seekTo(pos * 1000);
            // Event 10 opens the seek; event 11 is sent from the seek complete callback.
            onEventCallback(10, currentInfo);
        }
    }

    @Override
    public void addMediaTask(MediaPlayInfo info) {

    }

    @Override
    public void removeMediaTask(MediaPlayInfo info) {

    }

    /**
     * Returns null rather than an empty array.
     */
    @Override
    public String[] getEngineNames() {
        return null;
    }

    @Override
    public void stop(StopType type) {
        // Skipped in statuses 0, 1, 2 and 6; stopPos takes the position getPosition last stored,
        // and delivering status 6 writes it back into currentInfo.
        if (mediaPlayer != null && (mStatus != 2 && mStatus != 1
                && mStatus != 0 && mStatus != 6)) {
            logger("stop()", "--" + (type == null ? "" : type.name()));
            currentInfo.duration = getDuration();
            if (currentInfo != null) {
                stopPos = currentInfo.currentPos;
                currentInfo.stopType = type;
            }
            mediaPlayer.stop();
            mStatus = 6;
            onListenerCallback(mStatus);
        }
    }

    @Override
    public void remove(StopType type) {
        // The order matters: stop refuses statuses 0 and 1, which reset and release set, and each
        // step checks the status so remove can be called in any state.
        stop(type);
        reset();
        release();
    }

    @Override
    public void release() {
        // Status 1 keeps the engine from being released twice; the reference is left in place
        // until doPlay replaces it.
        if (mediaPlayer != null && mStatus != 1) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mStatus = 1;
            onListenerCallback(mStatus);
            logger("release()", "release finish");
        }
    }

    @Override
    public void reset() {
        // Skipped in status 0 or 1, so an engine cannot be reset after release.
        if (mediaPlayer != null && (mStatus != 0 && mStatus != 1)) {
            mediaPlayer.reset();
            mStatus = 0;
            logger("mediaReset()", "reset finish");
            onListenerCallback(mStatus);
        }
    }

    final void setP2PStatus(int status) {
        if (currentInfo != null) {
            // DRM programs never send P2P status; of the statuses shown, 5 and 201 map to 2 while
            // buffering and to 1 otherwise, 6 maps to 0 and 7 maps to 3, and any other status is
            // not forwarded.
            if (currentInfo.isDrm) {
                return;
            }
            if (passageway != null) {
                switch (status) {
                    // 201 is sent when buffering starts or ends
                    case 201:
                    case 5:
                        if (currentInfo.buffering) {
                            passageway.setP2PStatus("SystemPlayerImpl_setP2PStatus()",
                                    currentInfo.url, 2);
                        } else {
                            passageway.setP2PStatus("SystemPlayerImpl_setP2PStatus()",
                                    currentInfo.url, 1);
                        }
                        break;
                    case 6:
                        passageway.setP2PStatus("SystemPlayerImpl_setP2PStatus()",
                                currentInfo.url, 0);
                        break;
                    case 7:
                        passageway.setP2PStatus("SystemPlayerImpl_setP2PStatus()",
                                currentInfo.url, 3);
                        break;
                }
            }
        }
    }

    final void onListenerCallback(final int status) {
        // mStatus, the P2P status and statusBuff are all updated before the filters below, so even
        // statuses that are held back are recorded.
        mStatus = status;
        setP2PStatus(status);
        if (currentInfo != null) {
            currentInfo.statusBuff.append(status);
        }
        // While shifting, error status 2 always goes through; status 5 ends shifting and sends
        // event 11, and every other status is dropped.
        if (isLiveShifting && status != 2) {
            if (status == 5) {
                isLiveShifting = false;
                onEventCallback(11, currentInfo);

                String s = currentInfo.statusBuff.toString();

                // Status 5 is delivered only if the last 6 in statusBuff comes right after a 7;
                // for example "0345765" finds the 6 at index 5 with a 7 before it, and delete(0,
                // 4) leaves "765". With no 6, a 6 at index 0, or a different digit before it, the
                // 5 is dropped.
                int i = s.lastIndexOf("6");
                if (i > 0) {
                    String vast = "";
                    vast = vast + s.charAt(i - 1);
                    boolean isVast = (Integer.valueOf(vast) == 7);
                    if (isVast) {
                        currentInfo.statusBuff = currentInfo.statusBuff.delete(0, i-1);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                logger("onListenerCallback()", "abort callback for status in shifting mode:" + status);
                return;
            }
        }
        // CDN refresh mode filters the same way: only status 2 or 5 get through, and 5 ends the
        // mode.
        if (isInCDNRefreshMode && status != 2) {
            if (status == 5) {
                isInCDNRefreshMode = false;
            } else {
                logger("onListenerCallback()",
                        "abort callback for status in cdn refresh mode:" + status);
                return;
            }
        }
        logger("onListenerCallback()", "status:" + status);
        if (listener != null) {
            // Each status goes out on its own new thread, so consecutive statuses may reach the
            // listener in any order; the thread also sets currentInfo.status and, for status 6,
            // restores the stop position.
            new Thread(new Runnable() {
                public void run() {
                    currentInfo.status = status;
                    if (status == 6) {
                        currentInfo.currentPos = stopPos;
                    }
                    listener.onStatus(status, currentInfo);
                }
            }).start();
        }
    }

    private void callbackEventWork(final int what, MediaPlayInfo object) {
        // Also replaces the shared program object.
        this.currentInfo = object;
        if (listener != null) {
            // The thread reads the currentInfo field when it runs, not the object passed in.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    listener.onEvent(what, currentInfo);
                }
            });
            thread.start();
            // Buffering start (4) and end (5) are joined, so the listener has finished handling
            // them before onInfo goes on, including the pause() sent again after buffering ends.
            if (what == 5 || what == 4) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            logger("callbackEventWork()", "SysPlayerImp send  event fail because listener = null");
        }
    }

    @Override
    public void onEventCallback(int what, MediaPlayInfo object) {
        // currentInfo is replaced even when there is no listener, but no event is sent then.
        this.currentInfo = object;
        if (listener != null) {
            switch (what) {
                // Only ready has side effects: extra becomes 2 and stream switching is allowed;
                // the other cases only log.
                case 0:
                    currentInfo.extra = 2;
                    canSwitchStream = true;
                    logger("onEventCallback()", "SysPlayer on event callback ready");
                    break;
                case 13:
                    logger("onEventCallback()", "SysPlayer on event callback bufferPercentUpdate");
                    break;
                case 4:
                    logger("onEventCallback()", "SysPlayer on event callback buffer start");
                    break;
                case 5:
                    logger("onEventCallback()", "SysPlayer on event callback buffer end");
                    break;
                case 7:
                    logger("onEventCallback()", "SysPlayer on event callback changeFtEnd");
                    break;
                case 6:
                    logger("onEventCallback()", "SysPlayer on event callback changeFtStart");
                    break;
                case 9:
                    logger("onEventCallback()", "SysPlayer on event callback changeEngEnd");
                    break;
                case 8:
                    logger("onEventCallback()", "SysPlayer on event callback changeEngStart");
                    break;
                case 11:
                    logger("onEventCallback()", "SysPlayer on event callback seek end");
                    break;
                case 10:
                    logger("onEventCallback()", "SysPlayer on event callback seek start");
                    break;
                case 12:
                    logger("onEventCallback()", "SysPlayer on event callback surfaceSizeChange");
                    break;
            }
            callbackEventWork(what, currentInfo);
        }
    }

    @Override
    public boolean setPlaybackParameters(float speed, float pitch) {
        logger_e("setPlaybackParameters",
                "systemPlayer setPlaybackParameters is not supported or mediaPlayer=" + mediaPlayer);
        return false;
    }

    @Override
    public void setEngine(int engine) {
        if (currentInfo != null) {
            currentInfo.engIndex = engine;
        }
        changeEngMode = true;
    }

    @Override
    public void destroy() {
        logger("destroy()", "destroy method invoke");
    }

}
