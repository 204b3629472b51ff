/*
 * Wraps android.media.MediaPlayer behind the BasePlayer contract, tracking mCurrentState and
 * mTargetState alongside a prepared flag and a cached duration. setVideoPath builds a fresh
 * MediaPlayer, registers this object as every listener and starts asynchronous preparation.
 * onPrepared then sets prepared and begins playback if start() was already requested. MediaPlayer
 * callbacks are not sent to listeners directly; they go through BasePlayer's posting helpers. The
 * Surface is kept in a field, so a surface set before setVideoPath is attached to the next player
 * created.
 */
package com.brivelia.player.Media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.brivelia.dev.common.util.LogUtil;

import java.util.Map;

public final class HardwarePlayer extends BasePlayer implements android.media.MediaPlayer.OnBufferingUpdateListener, android.media.MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnErrorListener, android.media.MediaPlayer.OnInfoListener, android.media.MediaPlayer.OnPreparedListener, android.media.MediaPlayer.OnSeekCompleteListener, android.media.MediaPlayer.OnVideoSizeChangedListener {

    public HardwarePlayer(Context context) {
        super(context);
        // -1 means the duration is not known yet; getVideoDuration caches the first positive
        // value.
        duration = -1L;
        prepared = false;
        reportErrors = true;
        // This runnable does nothing; release() removes it from mHandler.
        pendingRunnable = new NoOpTask(this);
    }

    @Override
    public final void start() {
        // Before preparation only mTargetState becomes 3. onPrepared sees that target and calls
        // start() again, which then really starts playback.
        if (mediaPlayer != null && prepared && !isPlaying()) {
            mediaPlayer.start();
            mCurrentState = 3;
        }
        mTargetState = 3;
    }

    @Override
    public final void pause() {
        // Acts only while isPlaying() is true; otherwise both states are left unchanged.
        if (mediaPlayer != null && isPlaying()) {
            mediaPlayer.pause();
            mCurrentState = 4;
            mTargetState = 4;
        }
    }

    @Override
    public final synchronized void seekTo(long position) {
        try {
            // Negative positions are ignored. The long is cast to int, so positions above
            // Integer.MAX_VALUE wrap. Any exception is printed and swallowed.
            if (mediaPlayer != null && isPlaybackState() && position >= 0L)
                mediaPlayer.seekTo((int) position);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final synchronized long getPosition() {
        // Returns 0 before preparation or when the MediaPlayer call throws.
        long position = 0L;
        try {
            if (mediaPlayer != null && prepared)
                position = mediaPlayer.getCurrentPosition();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return position;
    }

    @Override
    public final synchronized long getVideoDuration() {
        // The first positive value is cached; for example, 120000 read once is returned on every
        // later call without querying the player. Zero or negative readings are stored as -1, so
        // the next call queries again.
        if (duration > 0L)
            return duration;
        if (mediaPlayer != null && prepared) {
            duration = mediaPlayer.getDuration();
            if (duration <= 0L)
                duration = -1L;
        }
        return duration;
    }

    @Override
    public final boolean isPlaying() {
        boolean flag = false;
        try {
            // Any exception is caught and reported as not playing.
            if (mediaPlayer != null && prepared && isPlaybackState() && mediaPlayer.isPlaying()) {
                flag = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return flag;
    }

    @Override
    public final void release() {
        // The player is reset, then released, then dropped, and both states return to 0. Clearing
        // the surface field stops the next setVideoPath from reattaching the old surface.
        if (mediaPlayer != null) {
            prepared = false;
            duration = -1L;
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            mCurrentState = 0;
            mTargetState = 0;
            if (surface != null)
                surface = null;
        }
        // The callback is removed even when no MediaPlayer exists.
        mHandler.removeCallbacks(pendingRunnable);
    }

    @Override
    public final void reset() {
        // Keeps the MediaPlayer instance and the surface field; only the playback state is
        // cleared.
        if (mediaPlayer != null) {
            prepared = false;
            duration = -1L;
            mediaPlayer.reset();
            mCurrentState = 0;
            mTargetState = 0;
        }
    }

    @Override
    public final void setSurface(Surface surface) {
        try {
            // Stored even when no player exists yet, so the next setVideoPath attaches it.
            this.surface = surface;
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
                mediaPlayer.setScreenOnWhilePlaying(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setSurfaceHolder(android.view.SurfaceHolder surfaceholder) {
        // A null holder keeps the previous surface field, but null is still passed to setDisplay.
        if (surfaceholder != null) {
            surface = surfaceholder.getSurface();
        }
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceholder);
            mediaPlayer.setScreenOnWhilePlaying(true);
        }
    }

    @Override
    public final void setVideoPath( String path, Map<String, String> map) {
        try {
            // prepared is cleared first, so position and isPlaying report idle while the switch is
            // in progress.
            prepared = false;
            Log.d("videoview", "setHardPlayerPath =" + path);
            this.path = path;
            if (mediaPlayer != null) {
                prepared = false;
                duration = -1L;
                mediaPlayer.release();
                mediaPlayer = null;
                mCurrentState = 0;
                mTargetState = 0;
            }
            // Listeners are registered before setDataSource and prepareAsync, so onPrepared cannot
            // fire before this object is listening.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            duration = -1L;
            LogUtil.i("  创建mediaPlayer ");
            if (mediaPlayer != null) {
                // headers may be null; onCompletion passes null. If setDataSource throws, the
                // exception is printed and the states stay at 0 from the release above.
                mediaPlayer.setDataSource(mContext, Uri.parse(path), map);
                mediaPlayer.prepareAsync();
                LogUtil.i("开始异步加载MediaPlayer");
                mCurrentState = 1;
                mTargetState = 1;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void stop() {
        // A paused or still-preparing player is not stopped, and its states are kept.
        if (isPlaying()) {
            mediaPlayer.stop();
            duration = -1L;
            mCurrentState = 0;
            mTargetState = 0;
        }
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mediaplayer, int percent) {
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        Log.d("videoview", "onCompletion === > hardMediaplayer = " + reportErrors);
        // When reportErrors is true, completion is posted through postStateChange. Otherwise the
        // same path is loaded again after a 200 ms blocking sleep on the callback thread, and
        // setVideoPath replaces this MediaPlayer.
        if (reportErrors) {
            postStateChange();
        } else {
            if (!TextUtils.isEmpty(path)) {
                mediaPlayer.reset();
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setVideoPath(path, null);
            }
        }
    }

    @Override
    public final boolean onError(MediaPlayer mediaplayer, int what, int extra) {
        Log.d("videoview", (new StringBuilder()).append("HardPlayer onError =").append(what).append(",isSendError =").append(reportErrors).toString());
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        if (reportErrors) {
            postEventWithArgs(this, what, extra);
        }

        return true;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaplayer, int what, int extra) {
        // Every info code is forwarded unchanged and marked as handled.
        postEventWithResult(this, what, extra);
        return true;
    }

    @Override
    public final void onPasue() {
    }

    @Override
    public final void onPrepared(MediaPlayer mediaplayer) {
        // prepared must be set before start(), because start() checks it; postEvent runs after any
        // automatic start.
        prepared = true;
        if (mTargetState == 3)
            start();
        postEvent(this);
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onSeekComplete(MediaPlayer mediaplayer) {
        // Seek completion is reported as an info event with what 702 and extra 0.
        postEventWithResult(this, 702, 0);
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaplayer, int width, int height) {
        if (mOnVideoSizeChangedListener != null)
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height, width, height, 1, 1);
    }

    @Override
    public final int getVideoViewWidth() {
        int width;
        // Returns 0 when there is no player; getVideoViewHeight below does the same.
        if (mediaPlayer == null)
            width = 0;
        else
            width = mediaPlayer.getVideoWidth();
        return width;

    }

    @Override
    public final int getVideoViewHeight() {
        int height;
        if (mediaPlayer == null)
            height = 0;
        else
            height = mediaPlayer.getVideoHeight();
        return height;
    }

    /**
     * Speed changes have no effect on this player.
     */
    @Override
    public final void setRate(float smoothSpeed) {

    }

    private MediaPlayer mediaPlayer;
    private String path;
    private Surface surface;
    private long duration;
    /**
     * Chooses whether completion and errors are posted to listeners or, for completion, handled
     * locally by reloading the path.
     */
    private boolean reportErrors;
    private boolean prepared;
    Runnable pendingRunnable;
}
