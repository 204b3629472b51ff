/*
 * Wraps the platform MediaPlayer for the IMediaPlayer<String, SurfaceHolder> contract: video is
 * drawn into the SurfaceHolder given to setDisplay, and a String path or URL is the source. Calls
 * go to one MediaPlayer built in the constructor, and each platform callback is rewrapped so that
 * listeners receive this wrapper. Calls follow the platform order: setDataSource, then prepare or
 * prepareAsync, then start, pause, seekTo or stop, with release last. release, reset, pause, stop
 * and getDuration log failures instead of throwing, while start and seekTo still throw. Errors
 * pass a device check before the error listener, and the playback-rate call does nothing.
 */
package com.ixraren.xplayer.player;

import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.SurfaceHolder;

import com.ixraren.protocols.iplayer.IMediaPlayer;
import com.ixraren.protocols.utils.LogUtils;

import java.io.IOException;

/**
 * Video backed by androidplatform system to support and wrap
 */
public class SysSurfaceHolderMediaPlayer implements IMediaPlayer<String, SurfaceHolder> {
    public static final String TAG = "MP--";
    /**
     * Built once in the constructor and not cleared by release, so nothing may be called on this
     * wrapper after release.
     */
    private MediaPlayer mediaPlayer;

    public SysSurfaceHolderMediaPlayer() {
        // Set media player
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void release() {
        try {
            // Any Exception is caught here and only logged, so release never throws.
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "SysSurfaceHolderMediaPlayer release fail because " + e);
        }
    }

    @Override
    public void reset() {
        try {
            // After a reset the player is idle, so setDataSource and a prepare call must come
            // again before start.
            mediaPlayer.reset();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "SysSurfaceHolderMediaPlayer reset fail because " + e);
        }
    }

    @Override
    public void seekTo(int position) {
        mediaPlayer.seekTo(position);
    }

    @Override
    public void pause() {
        try {
            // Pausing an uninitialized player throws IllegalStateException on the platform; here
            // it is only logged, and the call returns normally.
            mediaPlayer.pause();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "SysSurfaceHolderMediaPlayer pause fail because " + e);
        }
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void stop() {
        try {
            // After a stop, prepare or prepareAsync is needed before start will play again.
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "SysSurfaceHolderMediaPlayer stop fail because " + e);
        }
    }

    @Override
    public void prepareAsync() {
        // set volume max
        mediaPlayer.setVolume(1.0f, 1.0f);
        // Full volume overrides an earlier setvolume: setvolume(0.3f) followed by prepareAsync
        // leaves playback at 1.0. The call returns at once, and start belongs in the prepared
        // listener.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void prepare() throws IOException {
        // Blocks until the source is ready and also resets volume to 1.0, which undoes any earlier
        // setvolume.
        mediaPlayer.setVolume(1.0f, 1.0f);
        mediaPlayer.prepare();
    }

    @Override
    public void setDataSource(String dataSource) throws IOException {
        mediaPlayer.setDataSource(dataSource);
    }

    @Override
    public void setDisplay(SurfaceHolder target) {
        // Frames go to the holder's surface, and the platform uses the holder to keep the screen
        // on when setScreenOnWhilePlaying is set.
        mediaPlayer.setDisplay(target);
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            // The position is in milliseconds from the start of the media; 0 comes back when no
            // player is held.
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        int duration = 0;
        try {
            // A live stream may report -1 here instead of a length.
            duration = mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            // duration stays 0 when the player is not in a valid state
        }
        return duration;
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean isLooping) {
        mediaPlayer.setScreenOnWhilePlaying(isLooping);
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The listener must not be null, because the adapter calls it unchecked. Callers
                // receive this wrapper, not the platform player.
                listener.onPrepared(SysSurfaceHolderMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                // The percent runs from 0 to 100 and gives how much of the stream is buffered.
                listener.onBufferingUpdate(SysSurfaceHolderMediaPlayer.this, percent);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete(SysSurfaceHolderMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                listener.onVideoSizeChanged(SysSurfaceHolderMediaPlayer.this, width, height);
            }
        });
    }

    /**
     * 判断是否需要跳过解码器错误
     */
    static boolean isMediaPlayerErrorNeed(int what) {
        // A return of true means the error reaches the listener. The log line records the fields
        // that the check below compares.
        LogUtils.i("SysSurfaceHolderMediaPlayer", "[isMediaPlayerErrorNeed][error what: " + what + "][device: " + Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + "]");
        // MEDIA_ERROR_UNKNOWN on Skyworth Hi3751 / 8H20_F5 devices is ignored
        if (what == 1 && "Skyworth".equals(Build.MANUFACTURER) && Build.DEVICE.startsWith("Hi3751") && Build.MODEL.startsWith("8H20_F5")) {
            return false;
        }
        return true;
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (isMediaPlayerErrorNeed(what)) {
                    listener.onError(SysSurfaceHolderMediaPlayer.this, what, extra);
                }

                // The error counts as handled even when it was filtered out, so the platform does
                // not fall through to the completion listener.
                return true;
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                listener.onInfo(SysSurfaceHolderMediaPlayer.this, what, extra);
                // Returning true reports the info event to the platform as handled.
                return true;
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(SysSurfaceHolderMediaPlayer.this);
            }
        });
    }

    @Override
    public void setLooping(boolean isLooping) {
        // With looping on, playback restarts at the end instead of calling the completion
        // listener.
        mediaPlayer.setLooping(isLooping);
    }

    @Override
    public boolean isLoop() {
        return mediaPlayer.isLooping();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void setVideoScaleMode(int scaleMode) {
        // The value is passed as is: only the platform fit and crop constants are accepted, and
        // others throw IllegalArgumentException.
        mediaPlayer.setVideoScalingMode(scaleMode);
    }

    @Override
    public void setvolume(float volume) {
        // The same value goes to both channels, from 0.0f (silent) to 1.0f (full), until the next
        // prepare call resets it.
        mediaPlayer.setVolume(volume, volume);
    }

    /**
     * The rate is ignored, so speed stays at the platform default with this player.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setPlaybackParam(float rate) {
        // no-op for this player
    }
}
