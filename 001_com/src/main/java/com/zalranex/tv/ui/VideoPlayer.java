/*
 * Extends the platform VideoView so that a start() or a volume change requested before the video
 * is prepared is held and applied when preparation finishes. It forwards preparation (with video
 * size and duration), completion and errors to a VideoListener. setData loads a new URL and resets
 * the prepared state, while bofang performs the actual start and acts only once the video is
 * prepared. The view can also switch its layout between match-parent and the display's full pixel
 * size.
 */
package com.zalranex.tv.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.zalranex.tv.utils.TvBlackDebug;
import com.zalranex.tv.utils.TvbLog;
import com.zalranex.tv.utils.display.WindowSizeUtils;

import java.lang.reflect.Field;

/**
 * 播放
 */

public class VideoPlayer extends VideoView {
    /**
     * Width and height recorded when switching to display size.
     */
    private int savedHeight;
    private int savedWidth;


    public interface VideoListener {
        void onVideoPrepared(int width, int height, int duration);

        void onVideoCompletion();

        void onVideoError(int code);

        void onVideoLoseFocus();

        void onVideoGetFocus();
    }

    private static final String TAG = "";
    private boolean isCenter;// 是否横向居中
    private boolean isFullScreen;// 是否充满屏幕
    private Context context;
    private int howidth = 0;// 高
    /**
     * Given in dip and replaced by its pixel value in init().
     */
    private int spacing = 174;
    private float wSece = 1;
    VideoListener listener;
    /**
     * Set in onPrepared and cleared by setData; every real start depends on it.
     */
    boolean isVideoPrepared;
    /**
     * A start() request waiting for onPrepared.
     */
    boolean isStart;
    /**
     * Set when setVolume came before preparation, with the values kept in mLeftVolume and
     * mRightVolume.
     */
    boolean mIsVolume;
    float mLeftVolume;
    float mRightVolume;

    public VideoPlayer(Context context, VideoListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        isVideoPrepared = false;
        isStart = false;
        mIsVolume = false;
        mLeftVolume = 0;
        mRightVolume = 0;
        init(false);
    }

    public VideoPlayer(Context context, boolean isCenter, VideoListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        isVideoPrepared = false;
        isStart = false;
        mIsVolume = false;
        mLeftVolume = 0;
        mRightVolume = 0;
        TvBlackDebug.v("", "---111221111");
        init(isCenter);
    }

    private void init(boolean isCenter) {
        // spacing becomes pixels here via WindowSizeUtils.dip2px, using the given context.
        spacing = WindowSizeUtils.dip2px(context, spacing);
        createviedo();
    }

    private void createviedo() {
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null)
                    listener.onVideoCompletion();
            }

        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
                TvBlackDebug.v("", "onError called");
                // Every error is reported to the listener as code 1, whatever framework and
                // implementation codes arrived.
                if (listener != null)
                    listener.onVideoError(1);
                return false;
            }

        });
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The flag is set before the pending start so that bofang() sees the player as
                // ready.
                isVideoPrepared = true;
                TvbLog.e("", "onPrepared");
                // A start() made before preparation runs now and is cleared so it runs only once.
                if (isStart) {
                    bofang();
                    isStart = false;
                }
                // A volume set before preparation is applied directly to the prepared MediaPlayer.
                if (mIsVolume) {
                    mp.setVolume(mLeftVolume, mRightVolume);
                    mIsVolume = false;
                }
                if (listener != null) {
                    int width = mp.getVideoWidth();
                    int height = mp.getVideoHeight();
                    // Duration in milliseconds, as MediaPlayer reports it.
                    int duration = mp.getDuration();
                    listener.onVideoPrepared(width, height, duration);
                }
            }
        });
    }

    final void bofang() {
        TvbLog.e("", "bofang");
        if (isVideoPrepared) {
            // super.start() bypasses the overriding start(), which would otherwise defer the
            // request again.
            super.start();
        }
    }

    public void setData(String videoUrl) {
        try {
            // Cleared first, so a start() made before the new source is prepared is queued rather
            // than run against it.
            isVideoPrepared = false;
            if (isPlaying()) {
                // stop() here only pauses the current video before the new URI replaces it.
                stop();
            }
            setVideoURI(Uri.parse(videoUrl));

        } catch (IllegalArgumentException e) {
            // Errors from parsing or setting the URI are printed and otherwise ignored.
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void stop() {
        pause();
    }

    @Override
    public void start() {
        // Calling start() right after setData sets isStart; onPrepared then calls bofang() and
        // clears the flag.
        if (isVideoPrepared) {
            bofang();
        } else
            isStart = true;
    }

    public boolean isVideoPrepared() {
        return isVideoPrepared;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        // Before preparation the values are only stored for onPrepared, and the last call wins.
        if (!isVideoPrepared) {
            mIsVolume = true;
            mLeftVolume = leftVolume;
            mRightVolume = rightVolume;
            return;
        }
        try {
            // VideoView
            Class classOfVideo = Class.forName("android.widget.VideoView");

            // VideoView中的成员变量
            Field fieldLeftVolume = classOfVideo.getDeclaredField("mMediaPlayer");

            // 允许访问私有字段
            fieldLeftVolume.setAccessible(true);

            // Reads VideoView's private mMediaPlayer field by reflection to reach the underlying
            // MediaPlayer; any failure is ignored and the volume stays as it was.
            MediaPlayer mSystemPlayer = (MediaPlayer) fieldLeftVolume.get(this);

            mSystemPlayer.setVolume(leftVolume, rightVolume);
        } catch (Exception e) {
        }
    }

    public void exitFullScreen() {
        setVideoParams(false);
    }

    public void enterFullScreen() {
        setVideoParams(true);
    }

    public void setVideoParams(boolean isFullScreen) {

        // Returns at once when the view is already in the requested mode.
        if (this.isFullScreen == isFullScreen)
            return;
        // Branches on the current mode: leaving full screen restores match-parent, while entering
        // it records the current size and sizes the view to the display's pixel width and height.
        if (this.isFullScreen) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            float width = getResources().getDisplayMetrics().widthPixels;
            float height = getResources().getDisplayMetrics().heightPixels;
            savedWidth = getWidth();
            savedHeight = getHeight();
            setLayoutParams(new ViewGroup.LayoutParams((int) width, (int) height));
        }
        this.isFullScreen = isFullScreen;
    }


    /**
     * Follows ContextWrapper base contexts until an Activity is found, and returns null when the
     * chain ends without one.
     */
    public Activity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity) cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) cont).getBaseContext());

        return null;
    }

    public void playerStart() {
        // Unlike start(), this does not queue the request, so before preparation it does nothing.
        bofang();
    }

    public void playerPause() {
        pause();
    }

    @SuppressLint("NewApi")
    public void release() {
    }
}
