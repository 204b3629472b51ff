package com.brivelia.player.Media.ijk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.player.Media.VideoPlayer;

import java.util.HashMap;
import java.util.Map;

public abstract class CommonPlayer extends ICommonPlayer {
    protected Handler handler;
    protected HandlerThread playThread;
    protected SurfaceHolder surfaceHolder = null;
    private SurfaceView surfaceView;
    protected Map<String, String> headers;
    protected int videoWidth;
    protected int videoHeight;
    /**
     * Gates PlayerHandler: while false, every code except 65536 is logged and dropped.
     */
    protected boolean mediaInitialized = false;
    /**
     * IJKVideoView sets 0 on reset, stop and release, 2 on prepare, 3 in start(), 4 in pause() and
     * 5 on completion; isPlaybackState reads it.
     */
    protected int playState = 0;
    protected String playUrl;
    protected boolean prepared = false;
    /**
     * -1 means not known; getVideoDuration caches the first positive value here.
     */
    protected long duration = -1;
    /**
     * Holds a seek target kept while the player cannot seek yet, or the in-segment offset chosen
     * when handleSeek switches segments.
     */
    protected long seekPosition;
    protected String path;
    protected String defaultPath;
    /**
     * When set, handleInit clears it and uses defaultPath only if playUrl is empty.
     */
    protected boolean useDefaultPath = false;
    protected int sarNum = 1;
    protected int sarDen = 1;
    /**
     * onPrepared re-issues a nonzero value as a seek; handleSeek resets it to 0.
     */
    protected long seekTarget = 0;
    /**
     * Set when handleSeek moves to another segment; the next handleSeek clears it and seeks within
     * the current stream instead of searching segments.
     */
    protected boolean segmentSwitching = false;
    protected int segmentIndex = 0;
    protected int totalPlayTime = 0;
    protected int viewWidth = 0;
    protected int displayMode = 1;
    /**
     * Keyed by consecutive indexes from 0, which handleSeek and getM3u8PlayTime walk in order.
     */
    protected Map<Integer, Segment> segments = new HashMap();
    protected boolean initializing = false;
    /**
     * False only while handleMediaRelease is running; a 65536 init waits until it is true again.
     */
    protected boolean releaseEnd = true;
    SurfaceHolder.Callback surfaceCallback = new CommonPlayerSurfaceCallback(this);

    public CommonPlayer(Context context) {
        this(context, null);
    }

    public CommonPlayer(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Starts the play thread before anything can queue messages. Then it adds a SurfaceView that
     * fills the layout (-1 is MATCH_PARENT), is drawn on top, and has its holder callback
     * registered.
     */
    public CommonPlayer(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        startPlayThread();
        LogUtil.i("VstPlayer", "initVideoView");
        mediaInitialized = false;
        surfaceView = new SurfaceView(getContext());
        surfaceView.setKeepScreenOn(true);
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        addView(surfaceView, new FrameLayout.LayoutParams(-1, -1));
        attachSurface();
        setKeepScreenOn(true);
        setFocusable(true);
        LogUtil.i("VstPlayer", "initVideoView----->end");
    }

    /**
     * Each call makes a new thread and handler. sendMessage and sendSeek call it again when
     * posting fails, for example after stop() has nulled the handler or quit the thread.
     */
    private void startPlayThread() {
        playThread = new HandlerThread("play");
        playThread.start();
        handler = new PlayerHandler(playThread.getLooper());
    }

    /**
     * Queues a bare code, first removing any pending message with the same code so only the latest
     * request of each kind survives. If there is no handler, or posting fails because its looper
     * has quit, a new play thread is started and the code is posted there. A delayMs of 0 or less
     * posts immediately.
     */
    public final void sendMessage(int what, int delayMs) {
        boolean sendEmptyMessage;

        if (handler != null) {
            handler.removeMessages(what);
            sendEmptyMessage = delayMs > 0 ? handler.sendEmptyMessageDelayed(what, delayMs) : handler.sendEmptyMessage(what);
        } else {
            sendEmptyMessage = false;
        }
        if (!sendEmptyMessage) {
            startPlayThread();
            if (delayMs > 0) {
                sendEmptyMessage = handler.sendEmptyMessageDelayed(what, delayMs);
            } else {
                sendEmptyMessage = handler.sendEmptyMessage(what);
            }
        }
        LogUtil.i("VstPlayer", "sendMessage=" + sendEmptyMessage);
    }


    /**
     * Each hook runs on the play thread when PlayerHandler receives its code: 65540 stop, 65536
     * init, 65537 reset, 65538 seek, 65539 start, 65541 pause, 65542 release, 65543 set-path.
     * handleStartPlay runs after handleReset for 65543 and 65544.
     */
    public abstract void handleStop();

    public abstract void handleInit();

    public abstract void handleStartPlay();

    public abstract void handleMediaRelease();

    public abstract void handleStart();

    public abstract void handlePause();

    public abstract void handleReset();

    public abstract void handleSetVideoPath();

    public abstract void handleSeek(Message msg);

    /**
     * Uses the same replace-then-post and restart-on-failure logic as sendMessage, but for code
     * 65538, with the target carried in msg.obj; handleSeek parses obj.toString().
     */
    public final void sendSeek(Object msg) {
        boolean sendMessage;

        if (handler != null) {
            handler.removeMessages(65538);
            sendMessage = handler.sendMessageDelayed(Message.obtain(handler, 65538, msg), 0);
        } else {
            sendMessage = false;
        }
        if (!sendMessage) {
            startPlayThread();
            sendMessage = handler.sendMessageDelayed(Message.obtain(handler, 65538, msg), 0);
        }
        LogUtil.i("VstPlayer", "sendMessage=" + sendMessage);
    }

    /**
     * Adds surfaceCallback only while surfaceHolder is null; surfaceCreated later overwrites the
     * field with the holder it receives.
     */
    protected final void attachSurface() {
        if (surfaceHolder == null && this.surfaceView != null) {
            this.surfaceHolder = this.surfaceView.getHolder();
            this.surfaceHolder.addCallback(this.surfaceCallback);
        }
    }

    /**
     * States -1, 0 and 1 count as not playing back; any other value, such as 2, 3, 4 or 5, counts
     * as playing back.
     */
    public boolean isPlaybackState() {
        return (playState == -1 || playState == 0 || playState == 1) ? false : true;
    }

    /**
     * Recomputes totalPlayTime as the sum of startOffset over the segments before segmentIndex. It
     * stays 0 when the index is 0, when there is no map, or when there are fewer than two
     * segments. Example: offsets 10, 20, 30 with segmentIndex 2 give 10 + 20 = 30. It always
     * returns true.
     */
    protected boolean getM3u8PlayTime() {
        totalPlayTime = 0;
        if (segmentIndex <= 0 || this.segments == null || this.segments.size() - 1 <= 0) {
            return true;
        }
        for (int i = 0; i < segmentIndex; i++) {
            totalPlayTime += this.segments.get(Integer.valueOf(i)).startOffset;
        }
        return true;
    }

    /**
     * Only stores the mode and logs; nothing here applies it to the surface.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
        if (this.surfaceHolder != null) {
            LogUtil.e("VstPlayer", "无效的 surface ");
        }
    }

    public abstract VideoPlayer getPlayer();

    public abstract void setSurface(SurfaceHolder surfaceHolder2);

    /**
     * Visibility 4 (INVISIBLE) releases the media directly on the calling thread, not through the
     * play thread; any other visibility only changes the view.
     */
    public void setVisibility(int visibility) {
        LogUtil.i("BasePlayer", "setVisibility = " + visibility);
        super.setVisibility(visibility);
        if (4 == visibility) {
            handleMediaRelease();
        }
    }

    final class PlayerHandler extends Handler {
        public PlayerHandler(Looper looper) {
            super(looper);
        }

        /**
         * Code 65536 always passes. Any other code runs only while getPlayer() is non-null and
         * mediaInitialized is true.
         */
        public final void handleMessage(Message msg) {
            LogUtil.i("VstPlayer", String.format("handleMessage --> msg what = 0x%X ", Integer.valueOf(msg.what)));
            if (msg.what == 65536 || (CommonPlayer.this.getPlayer() != null && CommonPlayer.this.mediaInitialized)) {
                try {
                    switch (msg.what) {
                        case 65536:
                            if (CommonPlayer.this.releaseEnd) {
                                CommonPlayer.this.handleInit();
                                return;
                            } else {
                                // While a release is still running, init is retried every 500 ms
                                // until releaseEnd turns true.
                                sendEmptyMessageDelayed(65536, 500);
                                return;
                            }
                        case 65537:
                            CommonPlayer.this.handleReset();
                            return;
                        case 65538:
                            CommonPlayer.this.handleSeek(msg);
                            return;
                        case 65539:
                            CommonPlayer.this.handleStart();
                            return;
                        case 65540:
                            CommonPlayer.this.handleStop();
                            return;
                        case 65541:
                            CommonPlayer.this.handlePause();
                            return;
                        case 65542:
                            CommonPlayer.this.handleMediaRelease();
                            // A non-null obj asks for a re-init. It is queued after the release,
                            // so the release's removeCallbacksAndMessages cannot drop it.
                            if (msg.obj != null) {
                                sendEmptyMessage(65536);
                                return;
                            }
                            return;
                        case 65543:
                            CommonPlayer.this.handleSetVideoPath();
                            LogUtil.i("VstPlayer", "real MSG_WORK_SET_PATH ");
                            if (CommonPlayer.this.playUrl == null || !CommonPlayer.this.playUrl.startsWith("m3u8://")) {
                                CommonPlayer.this.handleReset();
                                CommonPlayer.this.handleStartPlay();
                                return;
                            }
                            BackgroundExecutor.execute2(new PlaylistLoader(CommonPlayer.this, CommonPlayer.this.playUrl.replace("m3u8://", "http://")));
                            return;
                        case 65544:
                            CommonPlayer.this.handleReset();
                            CommonPlayer.this.handleStartPlay();
                            return;
                        default:
                            return;
                    }
                } catch (Throwable throwable) {
                    ThrowableExtension.printStackTrace(throwable);
                }
            } else {
                LogUtil.e("VstPlayer", String.format("无意义的操作 --> msg what = 0x%X ", Integer.valueOf(msg.what)) + ",isInitMediaPlayer=" + CommonPlayer.this.mediaInitialized + ",isReleaseEnd=" + CommonPlayer.this.releaseEnd + ",mMediaPlayer =" + CommonPlayer.this.getPlayer());
            }
        }
    }

    /**
     * One playlist entry: a trimmed path and a startOffset that handleSeek subtracts and
     * getM3u8PlayTime sums, in index order.
     */
    protected final class Segment {
        public String path = "";
        public int startOffset = 0;

        public Segment(int offset, String url) {
            this.startOffset = offset;
            this.path = url.trim();
        }
    }
}
