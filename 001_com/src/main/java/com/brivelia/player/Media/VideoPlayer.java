/*
 * Contract shared by the player implementations. It covers lifecycle calls, playback control,
 * position and duration queries, state codes, and surface and subtitle hooks, plus nested callback
 * interfaces for completion, errors, info, preparation and size changes. Each listener receives
 * the VideoPlayer that raised the event, so one listener can serve several players.
 */
package com.brivelia.player.Media;

import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;

import java.util.Map;

public abstract interface VideoPlayer {
	public abstract void onResume();
	public abstract void onPasue();
	public abstract void release();
	public abstract void stop();
	/**
	 * The shown players also use -1 as an error state, and -1 is not in this array.
	 */
	public static final int[] STATE_VALUES = {0, 1, 2, 3, 4, 5, 6};//状态值数组
		
	public abstract void setOnBufferingUpdateListener(BufferingUpdateListener listener);

	public abstract void setOnCompletionListener(CompletionListener listener);

	public abstract void setOnErrorListener(ErrorListener listener);

	public abstract void setOnInfoListener(InfoListener listener);

	public abstract void setOnPreparedListener(PreparedListener listener);

	public abstract void setOnSeekCompleteListener(SeekCompleteListener listener);

	public abstract void setOnTimedTextChangedListener(TimedTextListener listener);

	public abstract void setOnVideoSizeChangedListener(VideoSizeChangedListener listener);

	/**
	 * HardwarePlayer accepts null headers here and passes the map to MediaPlayer.setDataSource.
	 */
	public abstract void setVideoPath(String path, Map<String, String> headers);

	public abstract void start();

	public abstract void pause();

	/**
	 * HardwarePlayer ignores negative positions and passes the value to MediaPlayer.seekTo after
	 * casting it to int.
	 */
	public abstract void seekTo(long position);

	public abstract void setRate(float smoothSpeed);

	public abstract boolean isPlaying();

	public abstract long getPosition();

	public abstract long getVideoDuration();

	public abstract int getCurrentState();

	/**
	 * The target state records the requested state, so a start() made before preparation can be
	 * carried out once the player is prepared.
	 */
	public abstract int getTargetState();

	public abstract boolean isPlaybackState();

	public abstract void setSurface(Surface videoSurface);

	public abstract void reset();

	public abstract int getVideoViewWidth();
	
	public abstract int getVideoViewHeight();
	
	/**
	 * 外挂字幕文件的路径和offset
	 */
	public abstract void setSubtitlePath(Uri path, long offset);
	
	public abstract void setSubtitleOffset(long offset);
	
	/**
	 * This interface and SeekCompleteListener and TimedTextListener declare no methods.
	 */
	public static abstract interface BufferingUpdateListener {

	}

	public static abstract interface CompletionListener {
		public abstract void onCompletion(VideoPlayer videoplayer);
	}

	public static abstract interface ErrorListener {
		/**
		 * The returned boolean is not read by the shown tasks that call this method.
		 */
		public abstract boolean onError(VideoPlayer player,
                                        int what, int extra);
	}

	public static abstract interface InfoListener {
		public abstract boolean onInfo(VideoPlayer player,
                                       int what, int extra, Bundle extras);
	}

	public static abstract interface PreparedListener {
		public abstract void onPrepared(VideoPlayer player);
	}

	public static abstract  interface SeekCompleteListener {
		
	}

	public static abstract interface TimedTextListener {

	}

	public static abstract  interface VideoSizeChangedListener {
		/**
		 * HardwarePlayer repeats width and height as the frame size and passes 1 and 1 for sarNum
		 * and sarDen.
		 */
		public abstract void onVideoSizeChanged(VideoPlayer player,
                                                int width, int height, int frameWidth,
                                                int frameHeight, int sarNum, int sarDen);
	}
}
