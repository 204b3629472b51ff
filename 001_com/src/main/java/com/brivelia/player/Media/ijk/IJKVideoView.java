/*
 * Concrete CommonPlayer that implements VideoPlayer on top of an ijkplayer IMediaPlayer. Public
 * control calls set state and queue message codes: start, pause, seekTo, reset, release and
 * setVideoPath. The handle* hooks then act on mediaPlayer on the play thread. The player's own
 * callbacks update fields such as prepared, playState and video size. They then pass the event to
 * listener runnables posted to the UI thread through MainThreadRunner. stop() is the exception: it
 * releases synchronously and tears down the play thread.
 */
package com.brivelia.player.Media.ijk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.http.MainThreadRunner;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.StringHelper;
import com.brivelia.player.Media.VideoPlayer;
import com.brivelia.player.controller.ControllerManager;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

public class IJKVideoView extends CommonPlayer implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnTimedTextListener, IMediaPlayer.OnVideoSizeChangedListener, VideoPlayer {
    /**
     * When this is null, getPlayer() returns null, which closes PlayerHandler's gate to every code
     * but 65536.
     */
    IMediaPlayer mediaPlayer;

    public IJKVideoView(Context context) {
        this(context, null);
    }

    public IJKVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Applies the holder on the UI thread through SurfaceSetter, whatever thread calls it.
     */
    @Override
    public void setSurface(SurfaceHolder surfaceHolder) {
        MainThreadRunner.runOnUiThread(new SurfaceSetter(this, surfaceHolder));
    }

    /**
     * Stops only while isPlaying() is true, so a paused or unprepared player keeps its state and
     * duration.
     */
    @Override
    public final void handleStop() {
        if (isPlaying()) {
            mediaPlayer.stop();
            duration = -1;
            this.playState = 0;
        }
    }

    /**
     * Broadcasts a "pause" command on the music service command action first. Then, when path is
     * non-empty, it queues 65543 for the set-path step.
     */
    @Override
    public final void handleInit() {
        LogUtil.i("VstPlayer", "--init--");
        initializing = true;
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        getContext().sendBroadcast(intent);
        // The default path is consumed once, and only fills an empty playUrl.
        if (useDefaultPath) {
            useDefaultPath = false;
            if (TextUtils.isEmpty(playUrl)) {
                playUrl = defaultPath;
            }
        }

        LogUtil.i("VstPlayer", "ijkplayer创建完毕 mPath =" + path);
        if (!TextUtils.isEmpty(path)) {
            sendMessage(65543, 0);
        }
        LogUtil.i("VstPlayer", "--init end--");
    }


    @Override
    public final void handleStartPlay() {
        LogUtil.i("VstPlayer", "handleStartPlay");
    }

    /**
     * Holds releaseEnd false while it works, so an init that arrives meanwhile waits. It detaches
     * the main callbacks before release(), then drops every pending play-thread message. Setting
     * releaseEnd true at the end lets a waiting init proceed.
     */
    @Override
    public final void handleMediaRelease() {
        LogUtil.i("VstPlayer", "handleMediaRelease");
        mediaInitialized = false;
        releaseEnd = false;
        if (mediaPlayer != null) {
            prepared = false;
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.release();
            mediaPlayer = null;
            duration = -1;
            playState = 0;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        releaseEnd = true;
    }

    @Override
    public final void handleStart() {
        LogUtil.i("VstPlayer", "handleStart");
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public final void handlePause() {
        LogUtil.i("VstPlayer", "handlePause");
        if (mediaPlayer != null && isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Clears prepared and the cached duration, so getPosition reports 0 and getVideoDuration -1
     * until the next prepare.
     */
    @Override
    public final void handleReset() {
        LogUtil.i("VstPlayer", "handleReset");
        if (mediaPlayer != null) {
            prepared = false;
            duration = -1;
            mediaPlayer.reset();
            playState = 0;
        }
    }

    @Override
    public final void handleSetVideoPath() {
        LogUtil.i("VstPlayer", "handleSetVideoPath mPath = " + path);
    }

    @Override
    public final void handleSeek(Message message) {
        LogUtil.i("VstPlayer", "handleSeek");
        seekTarget = 0;
        // msg.obj is the Long from seekTo, parsed here as an int position.
        int position = StringHelper.parseIntSafe(message.obj.toString());
        // With several m3u8 segments, find the segment holding the target position
        if (!this.segmentSwitching && this.segments != null && this.segments.size() - 1 > 0) {
            // Walks the segments in order, subtracting each startOffset. The first one that makes
            // the remainder negative contains the target, and adding its offset back gives the
            // offset inside it. Example: offsets 100 and 200 with target 150 give 50 after segment
            // 0, then -150 at segment 1, so the seek is to 50 in segment 1.
            for (int i = 0; i < this.segments.size(); i++) {
                position -= this.segments.get(i).startOffset;
                if (position < 0) {
                    int segmentPosition = position + this.segments.get(i).startOffset;
                    // The target is in the segment already playing, so seek within it directly.
                    if (segmentIndex == i) {
                        if (mediaPlayer != null) {
                            mediaPlayer.seekTo((long) segmentPosition);
                        }
                        seekPosition = 0;
                        return;
                    }
                    // The target is in another segment: record the index and in-segment offset,
                    // recompute totalPlayTime, and point playUrl at that segment with
                    // segmentSwitching set.
                    segmentIndex = i;
                    seekPosition = (long) segmentPosition;
                    String path = this.segments.get(i).path;
                    if (getM3u8PlayTime() && path != null) {
                        segmentSwitching = true;
                        playUrl = path;
                        LogUtil.i("VstPlayer", "handleStartPlay");
                    }
                    return;
                }
            }
            // A target beyond every segment reports completion.
            if (completionListener != null && mediaPlayer != null) {
                completionListener.onCompletion(this);
            }
            return;
        }
        // Covers a single stream, or the first seek after a segment switch. When the player is
        // missing or in state -1, 0 or 1, the target is kept in seekPosition instead of being
        // sought.
        this.segmentSwitching = false;
        if (mediaPlayer == null || !isPlaybackState()) {
            seekPosition = (long) position;
            return;
        }
        LogUtil.i("VstPlayer", "seekTo ====>" + position);
        mediaPlayer.seekTo((long) position);
        seekTarget = 0;
        seekPosition = 0;
    }

    /**
     * Returns this view rather than the ijk player, so VideoPlayer calls go back through the
     * message queue.
     */
    @Override
    public VideoPlayer getPlayer() {
        LogUtil.i("VstPlayer", "getPlayer =" + mediaPlayer);
        if (mediaPlayer == null) {
            return null;
        }
        return this;
    }

    /**
     * playState becomes 3 right away, before the play thread runs handleStart.
     */
    @Override
    public void start() {
        LogUtil.i("VstPlayer", "------start ---- ");
        sendMessage(65539, 0);
        playState = 3;
    }

    /**
     * State 4 is set before 65541 is queued; isPlaybackState still counts 4 as playing back.
     */
    @Override
    public void pause() {
        LogUtil.i("VstPlayer", "-------pause----");
        playState = 4;
        sendMessage(65541, 0);
    }

    @Override
    public int getTargetState() {
        return 0;
    }

    @Override
    public void setRate(float smoothSpeed) {
    }

    @Override
    public void setSubtitlePath(Uri uri, long offset) {
    }

    @Override
    public void setSubtitleOffset(long offset) {
    }

    @Override
    public void seekTo(long position) {
        LogUtil.i("VstPlayer", "-------seekTo ---- " + position);
        sendSeek(Long.valueOf(position));
    }

    /**
     * Unlike release(), this releases on the caller's thread. It then clears both paths, drops the
     * handler and quits the play thread. A later sendMessage or sendSeek starts a new thread.
     */
    @Override
    public void stop() {
        handleMediaRelease();
        try {
            this.playUrl = null;
            this.path = null;
            if (handler != null) {
                this.handler.removeCallbacksAndMessages(null);
                this.handler = null;
            }
            if (this.playThread != null) {
                this.playThread.quit();
                this.playThread = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns 0 until prepared, and whenever the ijk call throws.
     */
    public synchronized long getPosition() {
        try {
            if (mediaPlayer != null) {
                if (prepared) {
                    return this.mediaPlayer.getCurrentPosition();
                }
            }
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
        }
        return 0;
    }


    /**
     * Caches the first positive duration. Before preparation, or while the player reports 0 or
     * less, it returns -1 and queries again on the next call.
     */
    @Override
    public long getVideoDuration() {
        LogUtil.i("VstPlayer", "-------getDuration ---- ");
        if (this.duration > 0) {
            return this.duration;
        }
        if (this.mediaPlayer != null && this.prepared) {
            this.duration = this.mediaPlayer.getDuration();
            if (this.duration <= 0) {
                this.duration = -1;
            }
        }
        return this.duration;
    }

    @Override
    public int getCurrentState() {
        return this.playState;
    }

    /**
     * Requires a player, preparation, a playback state and the ijk player's own isPlaying; any
     * throwable yields false.
     */
    @Override
    public boolean isPlaying() {
        try {
            return this.mediaPlayer != null && this.prepared && isPlaybackState() && this.mediaPlayer.isPlaying();
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
            return false;
        }
    }

    @Override
    public void onResume() {
        start();
    }

    @Override
    public void onPasue() {
        pause();
    }

    @Override
    public int getVideoViewWidth() {
        return getWidth();
    }

    @Override
    public int getVideoViewHeight() {
        return getHeight();
    }

    /**
     * Queues 65542 with no obj, so the play thread releases without re-initialising afterwards.
     */
    @Override
    public void release() {
        LogUtil.i("VstPlayer", "-------release ---- ");
        sendMessage(65542, 0);
    }


    @Override
    public void reset() {
        LogUtil.i("VstPlayer", "-------reset ---- ");
        sendMessage(65537, 0);
    }

    /**
     * Ignores a null or invalid surface, and any call made while there is no player.
     */
    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer != null && surface != null && surface.isValid()) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public final void setDisplayMode(int displayMode) {
        super.setDisplayMode(displayMode);
    }

    /**
     * Stores the path and headers, then queues 65543. PlayerHandler drops that code unless a
     * player exists and mediaInitialized is true.
     */
    @Override
    public void setVideoPath(String path, Map<String, String> headers) {
        LogUtil.i("VstPlayer", "------setVideoPath  ---- path = " + path);
        this.path = path;
        this.headers = headers;
        sendMessage(65543, 0);
    }


    public int getDecodeType() {
        return 0;
    }

    public void setDecodeType(int decodeType) {
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {

    }

    /**
     * State 5 is set on the player's callback thread; listeners hear of it later through
     * CompletionNotifier on the UI thread.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        LogUtil.i("VstPlayer", "--onCompletion--");
        IJKVideoView.this.playState = 5;
        MainThreadRunner.runOnUiThread(new CompletionNotifier(this));
    }

    /**
     * Passes both error codes to ErrorNotifier on the UI thread and returns false to the ijk
     * player.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
        LogUtil.i("VstPlayer", "--onError--");
        MainThreadRunner.runOnUiThread(new ErrorNotifier(this, framework_err, impl_err));
        return false;

    }


    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        LogUtil.i("VstPlayer", "--onInfo--");
        MainThreadRunner.runOnUiThread(new InfoNotifier(this, what, extra));
        return false;
    }


    /**
     * Reattaches the current holder, then sets prepared, state 2 and the video size before
     * PreparedNotifier is posted, so its listener can read them.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        setSurface(surfaceHolder);
        prepared = true;
        playState = 2;
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();

        LogUtil.i("VstPlayer", "mVideoDecoder=" + mp.getMediaInfo().mVideoDecoder + ",mVideoDecoderImpl=" + mp.getMediaInfo().mVideoDecoderImpl);
        LogUtil.i("VstPlayer", "onPrepared  mVideoWidth =" + videoWidth + ",mVideoHeight =" + videoHeight);

        // A nonzero seekTarget is queued as a seek before listeners are told of preparation.
        if (seekTarget != 0) {
            this.seekTo((int) seekTarget);
        }
        MainThreadRunner.runOnUiThread(new PreparedNotifier(this));

    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        MainThreadRunner.runOnUiThread(new AdListenerNotifier(this));
    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {
        MainThreadRunner.runOnUiThread(new TimedTextNotifier(this, ijkTimedText));
    }


    public void setMediaController(ControllerManager controllerManager) {

    }


    /**
     * Stores the size and sample aspect ratio on the callback thread, then posts LayoutNotifier
     * with the new width and height to the UI thread.
     */
    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNumerator, int sarDenominator) {
        LogUtil.i("VstPlayer", "onVideoSizeChanged -" + width + ",height=" + height + ",i2=" + sarNumerator + ",i3=" + sarDenominator);
        videoWidth = width;
        videoHeight = height;
        sarNum = sarNumerator;
        sarDen = sarDenominator;

        MainThreadRunner.runOnUiThread(new LayoutNotifier(this, width, height));

    }
}
