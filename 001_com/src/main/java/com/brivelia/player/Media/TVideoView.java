/*
 * Wraps a VideoPlayer in a SurfaceView and runs player operations on a background thread of its
 * own. Public commands such as start, pause, seek, stop, reset, release and open become messages
 * to WorkHandler, which runs them in order and drops all but open and seek until openVideo has
 * built a player. setVideoPath stores the path and headers and queues an open. openVideo creates a
 * HardwarePlayer, attaches the listeners, then queues set-path, which hands the surface and path
 * to the player. Size reports from the player update the stored video dimensions and post a check
 * to the UI thread; applyScaleMode resizes the view inside its parent from those values.
 */
package com.brivelia.player.Media;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.player.controller.ControllerManager;

import java.util.Map;

public class TVideoView extends SurfaceView implements VideoPlayer, VideoPlayer.VideoSizeChangedListener {

    /**
     * Taken from getHolder() in the constructor; applyScaleMode and set-path use it, and onResume
     * passes its surface to the player.
     */
    SurfaceHolder surfaceHolder = null;
    SurfaceHolder.Callback surfaceCallback;
    VideoPlayer.PreparedListener preparedListener;
    VideoPlayer.ErrorListener errorListener;
    /**
     * 当前播放器
     */
    VideoPlayer player = null;
    // 工作线程句柄
    WorkHandler handler = null;

    // 渲染方式 WM_LETTER_BOX = 0;
    // 渲染方式 WM_FULL_SCREEN =1;
    int scaleMode = 1;
    // 视频宽度
    int videoWidth;
    // 视频高度
    int videoHeight;
    // 视频像素宽高比分子
    int sarNum = 1;
    // 视频像素宽高比分母
    int sarDen = 1;
    // 101 为软解
    private int decodeType = 100;
    // 播放资源网络地址
    private String videoPath;
    // HTTP头标签
    private Map<String, String> headers;
    // Position
    private long seekPosition = 0;

    private CompletionListener completionListener;

    private InfoListener infoListener;
    private BufferingUpdateListener bufferingListener;
    private VideoSizeChangedListener videoSizeListener;
    private TimedTextListener timedTextListener;
    private float rate;

    // 播放器未就绪时暂存的 seek 位置
    long pendingSeekPosition;

    public TVideoView(Context context) {
        this(context, null);
    }

    public TVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stays false while openVideo builds a player and after release; WorkHandler and the position,
     * duration and playing getters treat false as "no player".
     */
    private boolean playerCreated = false;

    public TVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        surfaceCallback = new VideoViewSurfaceCallback(this);
        preparedAdapter = new VideoViewPreparedListener(this);
        errorAdapter = new VideoViewErrorListener(this);
        completionAdapter = new VideoViewCompletionListener(this);

        // Each view starts its own HandlerThread, and WorkHandler is built on that thread's
        // looper.
        HandlerThread t = new HandlerThread("work");
        t.start();
        handler = new WorkHandler(t.getLooper());
        LogUtil.i("VideoView", "initVideoView");
        playerCreated = false;
        LogUtil.i("VideoView", "mDecodeType=" + decodeType);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        // The push-buffers type is set only on API level 11 and below.
        surfaceHolder.setFormat(PixelFormat.RGBX_8888);
        if (Build.VERSION.SDK_INT <= 11) {
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        LogUtil.i("VideoView", "initVideoView----->end");
    }

    /**
     * 重载VideoView 缩放模式
     *
     * @param mode
     */
    public final void applyScaleMode(int mode) {
        // w and h start as the parent size and are narrowed by the chosen mode before being
        // written to the layout params.
        int w = 0;
        int h = 0;
        scaleMode = mode;
        if (surfaceHolder != null) {
            int vw = videoWidth;
            int vh = videoHeight;
            int sw = sarNum;
            int sh = sarDen;
            // A zero sarDen would divide by zero in the aspect ratio below, so the method stops
            // early.
            if (surfaceHolder == null || sh == 0) {
                LogUtil.e("VideoView", "无效的 surface ");
                return;
            }
            ViewGroup vp = (ViewGroup) getParent();
            if (vp != null) {
                w = vp.getWidth();
                h = vp.getHeight();
                // A zero parent size or an unknown video size (still 0 before the first size
                // report) leaves the layout unchanged.
                if ((w * h) == 0 || vw * vh == 0) {
                    LogUtil.e("VideoView", "无效的 surface size");
                    return;
                }

                // Display aspect is the frame ratio times the pixel aspect ratio; for 1280x720
                // with SAR 1/1 this is about 1.778.
                double vr = (double) vw / vh * ((double) sw / sh);
                double vrp = (double) w / h;
                switch (scaleMode) {
                    // Fits the video inside the parent. With a 1000x1000 parent, vrp 1.0 is below
                    // 1.778, so h becomes (int)(1000 / 1.778) = 562 and w stays 1000.
                    case 0:
                        if (vrp < vr) {
                            h = (int) (w / vr);
                        } else {
                            w = (int) (h * vr);
                        }
                        break;
                    case 1:
                        // Fills the parent: the layout is updated only when the view's current
                        // size differs from the parent's, otherwise nothing is redone.
                        if (w != getWidth() || h != getHeight()) {
                            break;
                        }
                        return;
                    case 2:
                        double vr_16_9 = 16 / 9.0;
                        if (vrp < vr_16_9) {
                            h = (int) (w / vr_16_9);
                        } else {
                            w = (int) (h * vr_16_9);
                        }
                        break;
                    case 3:
                        double vr_4_3 = 4 / 3.0;
                        if (vrp < vr_4_3) {
                            h = (int) (w / vr_4_3);
                        } else {
                            w = (int) (h * vr_4_3);
                        }
                        break;
                    case 4:
                        // Narrows the height only for aspects strictly between 1.5 and 2.5; other
                        // videos keep the parent size.
                        if (vr > 1.5 && vr < 2.5) {
                            h = (int) (w / vr);
                        }
                        break;

                    default:
                        break;
                }
                // Fixes the surface buffer at the video's frame size, independent of the view size
                // the layout gets.
                surfaceHolder.setFixedSize(vw, vh);
                ViewGroup.LayoutParams lp = getLayoutParams();

                // 当剧集窗口大小大于父窗口大小时，设置剧集窗口大小为父窗口
                lp.width = (w < vp.getWidth()) ? w : ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = (h < vp.getHeight()) ? h : ViewGroup.LayoutParams.MATCH_PARENT;

                // Centring applies only when the parent uses FrameLayout params; other layouts
                // keep their own placement.
                if (lp instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER;
                }
                setLayoutParams(lp);
                invalidate();
            }
        }
    }

    @Override
    public final void onVideoSizeChanged(VideoPlayer vp, int width, int height, int frameWidth, int frameHeight, int sar_num, int sar_den) {


        videoWidth = width;
        videoHeight = height;
        sarNum = sar_num;
        sarDen = sar_den;
        LogUtil.e("big", "onVideoSizeChanged-->("+videoWidth+","+videoHeight
                +")--rate-->"+(float)videoWidth/videoHeight);
        if (videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged(vp, width, height, frameWidth, frameHeight, sar_num, sar_den);
        }
        // getHandler() is the view's UI-thread handler and returns null when the view is not
        // attached, in which case no check is posted.
        Handler handler = getHandler();
        if (handler != null) {
            handler.post(new VideoSizeCheckTask(this));
        }
    }

    @Override
    public void setVideoPath(String path, Map<String, String> headers) {
        LogUtil.i("VideoView", "setVideoPath");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        videoPath = path;
        this.headers = headers;
        handler.sendEmptyMessage(WorkHandler.MSG_WORK_OPEN);
    }

    @Override
    public  void setOnTimedTextChangedListener(TimedTextListener listener){
        timedTextListener = listener;
    }

    @Override
    public int getVideoViewWidth() {
        return getWidth();
    }

    @Override
    public int getVideoViewHeight() {
        return getHeight();
    }

    @Override
    public void onResume() {
        setSurface(surfaceHolder.getSurface());
        start();
    }

    @Override
    public void onPasue() {
        pause();
    }

    /**
     * Runs on the work thread and performs the queued commands one at a time against the current
     * player.
     */
    final class WorkHandler  extends Handler {
        // 使用setvideopath 重载设置播放资源消息, 只提供给setVideoPath接口和初始化使用
        public static final int MSG_WORK_OPEN = 0x10000;
        // 重置播放器
        public static final int MSG_WORK_RESET = 0x10001;
        // Seek
        public static final int MSG_WORK_SEEK = 0x10002;
        // Start
        public static final int MSG_WORK_START = 0x10003;
        // Stop
        public static final int MSG_WORK_STOP = 0x10004;
        // Pause
        public static final int MSG_WORK_PAUSE = 0x10005;
        // Release
        public static final int MSG_WORK_RELEASE = 0x10006;
        // 设置新资源
        public static final int MSG_WORK_SET_PATH = 0x10007;

        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Open and seek always pass; every other command is dropped while no created player
            // exists, so a start sent before openVideo finishes is lost.
            if (msg.what != MSG_WORK_OPEN && msg.what != MSG_WORK_SEEK
                    && (player == null || !playerCreated)) {
                Log.e("VideoView", String.format("无意义的操作 --> msg what = 0x%X ", msg.what));
                return;
            }
            try {
                switch (msg.what) {
                    case MSG_WORK_OPEN:
                        openVideo();
                        break;
                    case MSG_WORK_RESET:
                        if (player != null)
                            player.reset();
                        break;
                    case MSG_WORK_SEEK:
                        // Clears the target kept by seekTo, so getPosition goes back to asking the
                        // player.
                        seekPosition = 0;
                        // msg.obj is the Long boxed by seekTo; it is parsed from its text form.
                        long position = Long.valueOf(msg.obj.toString());
                        LogUtil.i("VideoView", "playback-->position = " + position);
                        // A seek before playback is ready is kept in pendingSeekPosition instead
                        // of being sent to the player.
                        if (player != null && isPlaybackState()) {
                            LogUtil.i("seekTo ====>" + position);
                            player.seekTo(position);
                            seekPosition = 0;
                            pendingSeekPosition = 0;
                        } else {
                            pendingSeekPosition = position;
                        }
                        break;
                    case MSG_WORK_START:
                        if (player != null && isPlaybackState()) {
                            player.start();
                        }
                        break;
                    case MSG_WORK_STOP:
                        if (player != null)
                            player.stop();
                        break;
                    case MSG_WORK_PAUSE:
                        if (player != null && isPlaying())
                            player.pause();
                        break;
                    case MSG_WORK_RELEASE:
                        // Cleared before release so the getters stop using the player at once.
                        playerCreated = false;
                        if (player != null)
                            player.release();
                        break;
                    case MSG_WORK_SET_PATH:
                        Log.d("VideoView", "real MSG_WORK_SET_PATH ");
                        // Sets the surface before the path so the player has a target when it
                        // starts loading.
                        if (player != null && surfaceHolder != null) {
                            setSurface(surfaceHolder.getSurface());
                            player.setVideoPath(videoPath, headers);
                        }
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    public void setSurface(Surface surface) {
        // An invalid or null surface, or no player yet, is ignored.
        if (player != null && surface != null && surface.isValid()) {
             player.setSurface(surface);
        }
    }

    @Override
    public boolean isPlaybackState() {

        // Delegates to the current player; the work-handler cases check player for null before
        // calling it.
        return player.isPlaybackState();
    }

    public void setDecodeType(int decode_type) {
        LogUtil.i("VideoView", "setDecodeType=" + decode_type + ",mDecodeType=" + this.decodeType);
        // Decides whether to switch. From 100: 102 sets 102 directly and 101 switches to 101. From
        // 102: 101 switches to 101, others are set directly. From 101: 102 switches to 100, 101 is
        // kept.
        boolean needRefreshSwitchText =
                decode_type == 102 ?
                        (this.decodeType == 101)
                        : (this.decodeType == 102
                        ? (decode_type == 101)
                        : (this.decodeType != decode_type));
        if (needRefreshSwitchText) {

            // A switch only ever lands on 100 or 101, whatever value was asked for.
            this.decodeType = (this.decodeType == 101)
                    ? 100 : 101;
            // 设置新编码类
            if (!TextUtils.isEmpty(this.videoPath)) {
                // With a path already set, the view is hidden and shown again after the switch.
                setVisibility(View.INVISIBLE);
                setVisibility(View.VISIBLE);
                LogUtil.i("VideoView", "  转换解码方式  ");
            }
        } else {
            this.decodeType = decode_type;
        }

        LogUtil.i("VideoView", "setDecodeType>>>>>>end" + this.decodeType);
    }

    public int getDecodeType() {
        return decodeType;
    }

    @Override
    public int getCurrentState() {
        // Returns 0 when no player exists.
        if (player != null)
            return player.getCurrentState();
        return 0;
    }

    @Override
    public int getTargetState() {
        if (player != null)
            return player.getTargetState();
        return 0;
    }

    /**
     * 播放器生成完毕后使用此方法打开播放资源
     */
    public final synchronized void openVideo() {
        playerCreated = false;
        // 通知其他播放器暂停
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        getContext().sendBroadcast(i);

        // 确定解码方式 硬解或软解
        int type = decodeType;
        LogUtil.i("VideoView", "openVideo mDecodeType=" + decodeType);
        LogUtil.i("VideoView", "正在打开播放器:" + (type == 101 ? "软解" : "硬解或者智能解码"));

        // 创建播放器
        if (player != null) {
            // The previous player is released before being replaced, so only one player exists per
            // view.
            player.release();
        }
        player = new HardwarePlayer(getContext());

        // The caller's info, completion, buffering and seek listeners go to the player directly;
        // prepared and error go through the adapters built in the constructor.
        player.setOnTimedTextChangedListener(timedTextListener);
        player.setOnInfoListener(infoListener);
        player.setOnErrorListener(errorAdapter);
        player.setOnCompletionListener(completionListener);
        player.setOnPreparedListener(preparedAdapter);
        player.setOnBufferingUpdateListener(bufferingListener);
        player.setOnSeekCompleteListener(seekCompleteListener);
        player.setOnVideoSizeChangedListener(this);
        // A stored rate is passed on only when the type is 101 and the rate is positive.
        if (type == 101 && rate > 0) {
            player.setRate(rate);
        }

        LogUtil.i("VideoView", "播放器创建完毕 = " + videoPath);
        // GO!!!
        playerCreated = true;
        if (!TextUtils.isEmpty(videoPath)) {
            handler.sendEmptyMessage(WorkHandler.MSG_WORK_SET_PATH);
        }
    }

    @Override
    public void setOnPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    private SeekCompleteListener seekCompleteListener;

    @Override
    public void setOnSeekCompleteListener(SeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(BufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(VideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    PreparedListener preparedAdapter;

    VideoPlayer.ErrorListener errorAdapter;

    VideoPlayer.CompletionListener completionAdapter;

    @Override
    public void start() {
        handler.sendEmptyMessage(WorkHandler.MSG_WORK_START);
    }

    @Override
    public void pause() {
        handler.sendEmptyMessage(WorkHandler.MSG_WORK_PAUSE);
    }

    @Override
    public void seekTo(long position) {
        // Stored at once so getPosition reports the target before the work thread has run the
        // seek.
        seekPosition = position;
        // Earlier seeks still waiting in the queue are removed, so only the newest position is
        // applied.
        handler.removeMessages(WorkHandler.MSG_WORK_SEEK);
        handler.sendMessage(handler.obtainMessage(WorkHandler.MSG_WORK_SEEK, position));
    }

    @Override
    public void stop() {
        // 停止播放
        handler.sendEmptyMessage(WorkHandler.MSG_WORK_STOP);
    }

    @Override
    public long getPosition() {
        // A non-zero seekPosition means a seek is still queued and is returned in place of the
        // player's position; 0 is returned when no created player exists.
        return (playerCreated && player != null) ? (seekPosition != 0 ? seekPosition : player.getPosition())
                : 0;
    }

    @Override
    public long getVideoDuration() {
        if (playerCreated && player != null)
            return player.getVideoDuration();
        // -1 marks that no created player exists to ask.
        return -1;
    }

    @Override
    public boolean isPlaying() {

        // False when no created player exists, so the pause command does nothing then.
        return playerCreated && player != null && player.isPlaying();
    }

    @Override
    public void release() {
        handler.sendEmptyMessage(WorkHandler.MSG_WORK_RELEASE);
    }

    @Override
    public void reset() {
        handler.sendEmptyMessage(WorkHandler.MSG_WORK_RESET);
    }

    @Override
    public void setRate(float rate) {
        // The rate is kept even when not applied now, so openVideo can pass it to the next player.
        this.rate = rate;
        // The rate reaches the player only when the type is already 101. Otherwise the decode type
        // is switched and the value is stored until the player is next opened.
        if (decodeType != 101) {
            setDecodeType(101);
        } else if (player != null) {
            player.setRate(rate);
        }
    }

    public void setMediaController(ControllerManager mediaController) {
    }

    @Override
    public void setSubtitlePath(Uri uri, long duration) {
        // Subtitle calls are dropped when no player exists and are not repeated when a later
        // player is created.
        if (player != null) {
            player.setSubtitlePath(uri, duration);
        }
    }

    @Override
    public void setSubtitleOffset(long timeMs) {
        if(player != null){
            player.setSubtitleOffset(timeMs);
        }
    }
}
