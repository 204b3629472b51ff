/*
 * Adapts an Android MediaPlayer to the BasePlayer contract, forwarding its callbacks to
 * BasePlayer's notify methods and tracking currentState and targetState. The constructor creates
 * the player and registers this object as every listener. setVideoPath sets the source and calls
 * prepareAsync, and onPrepared then sets the prepared flag. If start had already been requested,
 * onPrepared calls start again. The prepared flag and cached duration are shared state:
 * setVideoPath, reset and release clear them, and position, duration and start wait on them.
 */
package com.brivelia.player.Media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.brivelia.dev.common.util.Logger;

import java.util.Map;

public class MediaPlayerWrapper extends BasePlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Set to null by release(); the public methods check for null first, so calls made after
     * release do nothing.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * -1 means the length is unknown; once a positive value is read it is cached until reset,
     * release or stop.
     */
    private long videoDuration = -1;
    /**
     * Set true only in onPrepared and cleared by setVideoPath, reset and release.
     */
    private boolean prepared = false;
    /**
     * When false, completion replays the same path and errors are not passed to listeners.
     */
    private boolean sendErrorEnabled = true;
    private String videoPath;

    public MediaPlayerWrapper(Context context) {
        super(context);
        initPlayer();
    }

    /**
     * Reusing an existing instance calls reset, which drops its data source, so a new path must be
     * set before playing.
     */
    private void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.videoDuration = -1;
        Logger.info("  创建mediaPlayer ");
    }


    /**
     * Calling this before preparation only records target state 3; onPrepared sees that target and
     * calls start again.
     */
    public void start() {
        if (mediaPlayer != null && prepared && !isPlaying()) {
            mediaPlayer.start();
            currentState = 3;
        }
        targetState = 3;
    }

    /**
     * Leaves targetState alone when nothing is playing, so a pause before preparation does not
     * cancel a pending start.
     */
    public void pause() {
        if (mediaPlayer != null && isPlaying()) {
            mediaPlayer.pause();
            currentState = 4;
            targetState = 4;
        }
    }

    /**
     * Negative positions are ignored, and the long is narrowed to int because MediaPlayer.seekTo
     * takes int milliseconds.
     */
    public synchronized void seekTo(long position) {
        try {
            if (mediaPlayer != null && isPlaybackState()) {
                if (position >= 0) {
                    mediaPlayer.seekTo((int) position);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public synchronized long getPosition() {
        try {
            if (mediaPlayer != null) {
                if (prepared) {
                    return mediaPlayer.getCurrentPosition();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return 0;
    }

    /**
     * Example: if getDuration returns 0, -1 is stored and returned, and the next call asks the
     * player again; a value of 120000 is cached and returned directly afterward.
     */
    public synchronized long getVideoDuration() {
        if (this.videoDuration > 0) {
            return this.videoDuration;
        }
        if (mediaPlayer != null) {
            if (prepared) {
                this.videoDuration = mediaPlayer.getDuration();
                if (this.videoDuration <= 0) {
                    this.videoDuration = -1;
                }
            }
        }
        return this.videoDuration;
    }

    public boolean isPlaying() {
        try {
            // An IllegalStateException from MediaPlayer.isPlaying is caught below and reported as
            // false.
            return mediaPlayer != null && prepared && isPlaybackState()
                    && mediaPlayer.isPlaying();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    public void release() {
        if (mediaPlayer != null) {
            prepared = false;
            videoDuration = -1;
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
            targetState = 0;
        }
        // Runs even when the player is already null, so the timeout is always cancelled.
        handler.removeCallbacks(timeoutRunnable);
    }

    public void reset() {
        if (mediaPlayer != null) {
            prepared = false;
            videoDuration = -1;
            mediaPlayer.reset();
            currentState = 0;
            targetState = 0;
        }
    }

    @Override
    public void setRate(float rate) {

    }

    public void setSurface(Surface holder) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(holder);
                mediaPlayer.setScreenOnWhilePlaying(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        if(mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
            mediaPlayer.setScreenOnWhilePlaying(true);
        }

    }

    @Override
    public void setVideoPath(String videoPath, Map<String, String> headers) {

        try {
            prepared = false;
            Runnable r = timeoutRunnable;
            handler.removeCallbacks(r);
            // Removing first keeps at most one timeout pending.
            handler.postDelayed(r, 2000);
            Log.d("videoview", "setHardPlayerPath =" + videoPath);
            this.videoPath = videoPath;
            if (mediaPlayer != null) {
                // MediaPlayer accepts a data source only in its idle state, so calling this on a
                // player that is already prepared throws here. The exception is caught, and the
                // state fields keep their old values.
                mediaPlayer.setDataSource(context, Uri.parse(videoPath), headers);
                mediaPlayer.prepareAsync();
                Logger.info("开始异步加载MediaPlayer");
                currentState = 1;
                targetState = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPasue() {

    }

    @Override
    public void stop() {
        // Acts only while playing: a paused player is not stopped and its states stay unchanged.
        if (isPlaying()) {
            mediaPlayer.stop();
            videoDuration = -1;
            currentState = 0;
            targetState = 0;
        }
    }

    Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {

        }
    };


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d("videoview", "onCompletion === > hardMediaplayer = " + sendErrorEnabled);
        if (sendErrorEnabled) {
            notifyCompletion();
        } else {
            // Replays the same path after a 200 ms pause on the callback thread. The reload passes
            // null headers and sets target state 1, so onPrepared will not start it again
            // automatically.
            if (!TextUtils.isEmpty(videoPath)) {
                mediaPlayer.reset();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setVideoPath(videoPath, null);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("videoview", "HardPlayer onError =" + what +",isSendError =" +sendErrorEnabled);
        if (sendErrorEnabled) {
            notifyError(this,what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        notifyInfo(this,what, extra, null);
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Listeners are notified before the automatic start, so they run while the player is still
        // not started.
        notifyPrepared(this);
        if (targetState == 3) {
            start();
        }
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (videoSizeListener != null) {
            // MediaPlayer reports only width and height, so these are also passed as the raw size
            // with a 1:1 pixel ratio.
            videoSizeListener.onVideoSizeChanged(this, width, height, width, height, 1, 1);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Seek completion goes through the info channel with code 702, not through a seek-complete
        // listener.
        notifyInfo(this,702, 0, null);
    }

    @Override
    public int getVideoViewWidth() {
        // Returns 0 until the video size is known.
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoViewHeight() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
    }

}
