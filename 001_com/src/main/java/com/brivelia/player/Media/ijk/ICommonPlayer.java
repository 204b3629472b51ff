/*
 * Base FrameLayout that holds the player event listeners. Each setter only stores its listener in
 * a protected field, replacing any earlier one, and null clears it. Subclasses read these fields
 * when they dispatch events from the underlying player.
 */
package com.brivelia.player.Media.ijk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brivelia.player.Media.VideoPlayer;

public class ICommonPlayer extends FrameLayout {
    /**
     * No listener is set by default, so dispatching code null-checks each field, as IJKVideoView
     * does before calling completionListener.
     */
    protected VideoPlayer.ErrorListener errorListener;
    protected VideoPlayer.InfoListener infoListener;
    protected VideoPlayer.CompletionListener completionListener;
    protected VideoPlayer.PreparedListener preparedListener;
    protected VideoPlayer.SeekCompleteListener seekCompleteListener;
    protected VideoPlayer.TimedTextListener timedTextListener;
    protected VideoPlayer.VideoSizeChangedListener videoSizeListener;
    protected VideoPlayer.BufferingUpdateListener bufferingListener;

    /**
     * The shorter constructors chain down to the three-argument one with null attributes and style
     * 0, so FrameLayout is always initialised through one path.
     */
    public ICommonPlayer(Context context) {
        this(context, null);
    }

    public ICommonPlayer(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ICommonPlayer(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public void setOnErrorListener(VideoPlayer.ErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(VideoPlayer.InfoListener listener) {
        infoListener = listener;
    }

    public void setOnCompletionListener(VideoPlayer.CompletionListener listener) {
        completionListener = listener;
    }

    public void setOnPreparedListener(VideoPlayer.PreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnSeekCompleteListener(VideoPlayer.SeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setOnTimedTextChangedListener(VideoPlayer.TimedTextListener listener) {
        timedTextListener = listener;
    }

    public void setOnVideoSizeChangedListener(VideoPlayer.VideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    public void setOnBufferingUpdateListener(VideoPlayer.BufferingUpdateListener listener) {
        bufferingListener = listener;
    }
}
