package com.ixraren.protocols.iplayer;

import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The player engine below SystemPlayerImp. T is the data source, S the display target.
 */
public interface IMediaPlayer<T, S> {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer player);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer player, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer player);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer player, int width, int height);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer player, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer player, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer player);
    }

    void release();

    void reset();

    void seekTo(int position);

    void pause();

    void start();

    void stop();

    void prepareAsync();

    void prepare() throws IOException;

    void setDataSource(T dataSource) throws IOException;

    void setDisplay(S target);

    int getCurrentPosition();

    int getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void setScreenOnWhilePlaying(boolean screenOn);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setPlaybackParam(float speed);

    void setLooping(boolean looping);

    boolean isLoop();

    void setVideoScaleMode(int scaleMode);

    void setvolume(float volume);
}
