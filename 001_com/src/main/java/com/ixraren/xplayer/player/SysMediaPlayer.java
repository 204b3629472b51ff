/*
 * Adapts the platform MediaPlayer to the IMediaPlayer<String, Surface> contract, with a String
 * path or URL as the source and a Surface as the video target. Every call goes to one MediaPlayer
 * built in the constructor. Each platform callback is rewrapped so that listeners receive this
 * wrapper rather than the platform object. Calls follow the platform state order: setDataSource,
 * then prepare or prepareAsync, then start, pause, seekTo or stop, with release last. Errors pass
 * a device check before they reach the error listener.
 */
package com.ixraren.xplayer.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Surface;

import com.ixraren.protocols.iplayer.IMediaPlayer;
import com.ixraren.protocols.utils.LogUtils;

import java.io.IOException;

/**
 * Video backed by androidplatform system to support and wrap
 */
public class SysMediaPlayer implements IMediaPlayer<String, Surface> {
    public static final String TAG = "MP--";
    /**
     * Built once in the constructor and never cleared by release, so release must be the last call
     * made on this wrapper.
     */
    private MediaPlayer mediaPlayer;

    public SysMediaPlayer() {
        // Set media player
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void release() {
        try {
            // A released player cannot be prepared again, so playing anything else needs a new
            // wrapper.
            mediaPlayer.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "SysSurfaceHolderMediaPlayer release fail because " + e);
        }
    }

    @Override
    public void reset() {
        try {
            // Only an IllegalStateException is caught and logged. After a reset the player is
            // idle, so setDataSource and a prepare call are needed again before start.
            mediaPlayer.reset();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "SysSurfaceHolderMediaPlayer reset fail because " + e);
        }
    }

    @Override
    public void seekTo(int position) {
        // The position is in milliseconds, and completion arrives through the seek-complete
        // listener. This call is not guarded, so an invalid state throws to the caller.
        mediaPlayer.seekTo(position);
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public void prepareAsync() {
        // set volume max
        mediaPlayer.setVolume(1.0f, 1.0f);
        // Full volume here overrides any earlier setvolume: setvolume(0.3f) followed by
        // prepareAsync leaves playback at 1.0. The call returns at once, so start belongs in the
        // prepared listener.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void prepare() throws IOException {
        // set volume max
        mediaPlayer.setVolume(1.0f, 1.0f);
        // Blocks until the source is ready and throws IOException for one that cannot be read.
        mediaPlayer.prepare();
    }

    @Override
    public void setDataSource(String dataSource) throws IOException {
        mediaPlayer.setDataSource(dataSource);
    }

    @Override
    public void setDisplay(Surface target) {
        mediaPlayer.setSurface(target);
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        int duration = 0;
        try {
            // A live stream may report -1 here instead of a length.
            duration = mediaPlayer.getDuration();
            LogUtils.i(TAG, "SysMediaPlayer getDuration " + duration);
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
        // The platform keeps the screen on through a SurfaceHolder, and this class sets a bare
        // Surface, so the flag may have no effect here.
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
                // The listener must not be null, because the adapter calls it without a check when
                // the event fires.
                listener.onPrepared(SysMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                listener.onBufferingUpdate(SysMediaPlayer.this, percent);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                LogUtils.i("SysMediaPlayer", "onSeekComplete");
                listener.onSeekComplete(SysMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                listener.onVideoSizeChanged(SysMediaPlayer.this, width, height);
            }
        });
    }

    /**
     * 判断是否需要跳过解码器错误
     */
    static boolean isMediaPlayerErrorNeed(int what) {
        // A return of true means the error is forwarded to the listener. The log line records the
        // same device fields that the check below compares.
        LogUtils.i("SysMediaPlayer", "[isMediaPlayerErrorNeed][error what: " + what + "][device: " + Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + "]");
        // MEDIA_ERROR_UNKNOWN on Skyworth Hi3751 / 8H20_F5 devices is ignored
        if (what == 1 && "Skyworth".equals(Build.MANUFACTURER) && Build.DEVICE.startsWith("Hi3751") && Build.MODEL.startsWith("8H20_F5")) {
            // Only what == 1 on that exact manufacturer, with matching device and model prefixes,
            // is dropped. Any other code, or the same code on any other device, is forwarded.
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
                    listener.onError(SysMediaPlayer.this, what, extra);
                }
                // The error counts as handled even when it was filtered out, so the platform does
                // not go on to call the completion listener.
                return true;
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                listener.onInfo(SysMediaPlayer.this, what, extra);
                return false;
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(SysMediaPlayer.this);
            }
        });
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setPlaybackParam(float rate) {
        // Changing only the speed on the current params keeps their other fields as they were; for
        // example, a rate of 2.0f doubles speed. An unsupported rate makes the platform throw
        // IllegalArgumentException.
        PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
        playbackParams.setSpeed(rate);
        mediaPlayer.setPlaybackParams(playbackParams);
    }

    @Override
    public void setLooping(boolean isLooping) {
        mediaPlayer.setLooping(isLooping);
    }

    @Override
    public boolean isLoop() {
        return mediaPlayer.isLooping();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void setVideoScaleMode(int scaleMode) {
        // The value is passed as is: the platform takes only its fit and crop constants and throws
        // IllegalArgumentException for anything else.
        mediaPlayer.setVideoScalingMode(scaleMode);
    }

    @Override
    public void setvolume(float volume) {
        // The same value goes to both channels, from 0.0f (silent) to 1.0f (full). The next
        // prepare call sets it back to 1.0.
        mediaPlayer.setVolume(volume, volume);
    }
}
