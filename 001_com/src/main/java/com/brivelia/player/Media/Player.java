package com.brivelia.player.Media;

import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;

import java.util.Map;

public interface Player {

    void setRate(float rate);

    // Array of states.
    public static final int[] states = {0, 1, 2, 3, 4, 5, 6};

    public int getCurrentState();

    public int getTargetState();

    public boolean isPlaybackState();

    /**
     * Check whether the player is playing.
     *
     * @return true is player is playing, false otherwise.
     */
    public boolean isPlaying();

    void setSurface(Surface holder);

    public void setVideoPath(final String videoPath, Map<String, String> headers);

    public void start();

    /**
     * Position in milliseconds.
     */
    public void seekTo(long mesc);

    public void pause();

    public void stop();

    /**
     * MediaPlayerWrapper returns -1 while the duration is unknown or not positive.
     */
    public long getVideoDuration();

    public long getPosition();

    /**
     * The player stays usable after this; after release() it must not be used again.
     */
    public void reset();

    public void release();

    public void onResume();

    public void onPasue();

    /**
     * BasePlayer ignores the returned value.
     */
    public interface ErrorListener {
        public boolean onError(Player p, int what, int extra);
    }

    /**
     * Has no methods, so a listener registered here receives no calls.
     */
    public interface BufferingUpdateListener {
    }

    public interface CompletionListener {
        public void onCompletion(Player player);
    }

    public interface PreparedListener {
        public void onPrepared(Player player);
    }

    /**
     * Called on the main thread via BasePlayer. The returned value is not used.
     */
    public interface InfoListener {

        boolean onInfo(Player player, int what, int extra, Bundle obj);
    }

    public interface SeekCompleteListener {
        void onSeekComplete(Player player);
    }

    /**
     * start and end use the same units as the subtitle offset passed to setSubtitlePath.
     */
    public interface TimedTextListener {
        void onTimedText(String text, long start, long end);
    }

    public void setOnTimedTextChangedListener(TimedTextListener listener);

    public void setOnPreparedListener(PreparedListener listener);

    public void setOnSeekCompleteListener(SeekCompleteListener listener);

    public void setOnCompletionListener(CompletionListener listener);

    public void setOnErrorListener(ErrorListener listener);

    public void setOnInfoListener(InfoListener listener);

    public void setOnBufferingUpdateListener(BufferingUpdateListener listener);

    /**
     * BasePlayer accepts only http and file URIs and ignores null.
     */
    public void setSubtitlePath(Uri srtPath, long offset);

    public void setSubtitleOffset(long offset);

    /**
     * 0 when no player is present in MediaPlayerWrapper.
     */
    public int getVideoViewWidth();

    public int getVideoViewHeight();

    public interface VideoSizeListener {
        /**
         * Called when the video size is known or updated.
         *
         * @param mediaplayer the player associated with the video.
         * @param width the width (in pixels) of the video frame, scaled by
         * <code>pixelWidthHeightRatio</code>.
         * @param height the height (in pixels) of the video frame.
         * @param rawWidth the raw width of video frame, not scaled by PAR.
         * @param rawHeight the raw height of video frame, not scaled by PAR.
         * @param pixelWidthHeightRatioNum the numerator of the pixel
         * width-to-height ratio.
         * @param pixelWidthHeightRatioDen the denominator of the pixel
         * width-to-height ratio.
         */
        public void onVideoSizeChanged(Player mediaplayer, int width, int height,
                                       int rawWidth, int rawHeight,
                                       int pixelWidthHeightRatioNum,
                                       int pixelWidthHeightRatioDen);
    }

    public void setOnVideoSizeChangedListener(VideoSizeListener listener);


}
