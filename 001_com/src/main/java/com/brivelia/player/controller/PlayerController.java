/*
 * Builds and drives the seek and info panel for a VideoPlayer. createView inflates the layout and
 * sets up the SeekView, using a TimeDrawable thumb that shows a time. Touches go through a
 * GestureDetector, and SeekGestureListener forwards scrolls and flings to the seek bar. Showing
 * the panel posts message 18 to SeekHandler, which calls updateInfo. updateInfo fills in title,
 * rate, source, platform icon and duration, then starts the message 17 loop, in which
 * updateProgress refreshes the bar and reschedules itself every second until onHide clears the
 * handler. Keys map to pause/resume, 15000 skips and seek bar steps; while dragging is true,
 * progress writes are suppressed.
 */
package com.brivelia.player.controller;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.player.api.VideoPlayer;
import com.brivelia.live.util.CommonUtils;
import com.brivelia.player.view.AlwaysMarqueeTextView;
import com.brivelia.player.view.PlatformLogos;
import com.brivelia.player.view.SeekView;
import com.brivelia.player.view.TimeDrawable;
import com.xw.app.main.R;

public class PlayerController extends BaseController {
    static final String TAG = "x";
    TextView speedView;
    private TextView nameView;
    private TextView qualityView;
    private TextView durationView;
    private ImageView platformView;
    ImageView controlView;
    private View pauseView;
    private FrameLayout extendView;
    private AlwaysMarqueeTextView sourceView;
    SeekView seekView;
    int lastPosition;
    int lastDuration;
    /**
     * Set through onSeekDrag. While it is true, updateProgress leaves the seek bar alone but still
     * reschedules itself.
     */
    boolean dragging = false;
    TimeDrawable thumbDrawable;
    GestureDetector gestureDetector = null;
    /**
     * Runs message 17 (progress tick) and message 18 (info refresh). The default Handler
     * constructor binds it to the looper of the thread that constructs this controller.
     */
    Handler handler = new SeekHandler(this);
    private SeekView.OnSeekListener seekChangedListener = new SeekListener(this);
    Runnable seekRunnable = new SeekRunnable(this);
    /**
     * onSeekPerformed compares progress with startProgress. A larger progress shows the forward
     * icon; an equal or smaller one shows the backward icon.
     */
    int progress;
    int startProgress;
    boolean seekFinished;
    VideoPlayer player;

    public PlayerController(Context context, VideoPlayer videoPlayer) {
        super(context);
        this.player = videoPlayer;
    }

    @Override
    protected final View createView() {
        Context context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_control_seek, null);
        this.speedView = (TextView) view.findViewById(R.id.seek_info_speed);
        this.nameView = (TextView) view.findViewById(R.id.seek_info_name);
        this.qualityView = (TextView) view.findViewById(R.id.seek_info_quality);
        this.durationView = (TextView) view.findViewById(R.id.seek_info_duration);
        this.platformView = (ImageView) view.findViewById(R.id.seek_info_platform);
        this.controlView = (ImageView) view.findViewById(R.id.seek_control_iv);
        this.seekView = (SeekView) view.findViewById(R.id.seek_info_seekbar);
        this.sourceView = (AlwaysMarqueeTextView) view.findViewById(R.id.seek_info_source);
        this.seekView.setProgressGravity(0);
        this.seekView.setOnSeekChangedListener(this.seekChangedListener);
        Resources res = getContext().getResources();
        Drawable d0 = res.getDrawable(R.drawable.bg_liv_progress_nor);
        Drawable d1 = res.getDrawable(R.drawable.bg_liv_progress2);
        Drawable d2 = res.getDrawable(R.drawable.bg_liv_progress);
        Drawable d3 = res.getDrawable(R.drawable.bg_liv_progress3);
        // The four progress-layer drawables are passed in a fixed order, which SeekView relies on.
        this.seekView.setDrawable(d0, d1, d2, d3);
        this.thumbDrawable = new TimeDrawable(getContext());
        // The thumb starts out showing formatTime(0), the time for position zero.
        this.thumbDrawable.setText(CommonUtils.formatTime(0L));
        Drawable background = Utils.getLocalDrawable(getContext(), R.drawable.bg_seek_time);
        this.thumbDrawable.setBackground(background);
        this.thumbDrawable.setTextSize(ScreenParameter.getFitSize(getContext(), 22));
        this.thumbDrawable.setTextColor(ColorStateList.valueOf(-1));
        this.seekView.setThumb(this.thumbDrawable);
        int mx = this.thumbDrawable.getIntrinsicWidth();
        // The thumb offset is half the thumb's intrinsic width; for example, a width of 120 gives
        // an offset of 60.
        this.seekView.setThumbOffset(mx / 2);
        // mx is reused here for the minimum height of the progress track, fit-scaled from 8.
        mx = ScreenParameter.getFitHeight(getContext(), 8);
        this.seekView.setProgressMinHeight(mx);
        this.pauseView = view.findViewById(R.id.seek_control_pause);
        this.extendView = (FrameLayout) view.findViewById(R.id.seek_control_extend);
        // gestureDetector exists only after createView has run. Its listener feeds scroll and
        // fling events to seekView.
        this.gestureDetector = new GestureDetector(getContext(), new SeekGestureListener(this));
        view.setOnTouchListener(new ControllerTouchListener(this));
        return view;
    }

    @Override
    public final void onShow2() {
        // A zero-delay message means updateInfo runs on a later pass of the handler's looper, not
        // inside the show call.
        this.handler.sendEmptyMessageDelayed(18, 0);
    }

    @Override
    public final void onHide() {
        this.handler.removeMessages(17);
        // Clearing every message and callback on the handler also stops the self-rescheduling
        // message 17 loop, so nothing updates a hidden panel.
        this.handler.removeCallbacksAndMessages(null);
    }

    public final void updateInfo() {
        // Cancels any queued info refresh, so a direct call and a pending message 18 do not both
        // run.
        this.handler.removeMessages(18);
        if (this.player != null) {
            if (this.nameView != null) {
                this.nameView.setText(this.player.getFilmTitle());
            }
            if (this.speedView != null) {
                this.speedView.setText(this.player.getRate() + "KB/S");
            }
            String source = this.player.getSource();
            if (this.sourceView != null) {
                // An empty or null source hides the view with INVISIBLE, which keeps its layout
                // space.
                if (TextUtils.isEmpty(source)) {
                    this.sourceView.setVisibility(View.INVISIBLE);
                } else {
                    this.sourceView.setText(source);
                    this.sourceView.setVisibility(View.VISIBLE);
                }
            }
            if (this.platformView != null) {
                // Setting 3 holds the platform name. It is cast to String below, so it must be one
                // when it is not null.
                Object platForm = this.player.getSetting(3);
                LogUtil.i(TAG, "iconUrl-->platForm = " + platForm);
                if (platForm != null) {
                    Context context = getContext();
                    String platformName = (String) platForm;
                    Drawable d = PlatformLogos.getPlatformIcon(context, platformName);
                    LogUtil.i(TAG, "iconUrl-->d= " + d);
                    // When there is no bundled logo, the generic "other" icon is shown at once. If
                    // the player supplies an icon URL, Glide then loads it into the view, using
                    // the same generic icon as placeholder and error image and caching the source
                    // data on disk.
                    if (d == null) {
                        d = Utils.getLocalDrawable(getContext(), R.drawable.ic_platform_other);
                        setPlatformDrawable(this.platformView, d);
                        String iconUrl = null;
                        if (this.player != null) {
                            iconUrl = this.player.getPlatformIconUrl(platformName);
                        }
                        LogUtil.i(TAG, "iconUrl-->iconUrl = " + iconUrl);
                        if (!TextUtils.isEmpty(iconUrl)) {
                            Glide.with(this.platformView.getContext()).load(iconUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.ic_platform_other).error(R.drawable.ic_platform_other).into(this.platformView);
                        }
                    } else {
                        // A bundled logo is used directly, with the same fixed bounds.
                        setPlatformDrawable(this.platformView, d);
                    }
                }
            }
            if (this.durationView != null) {
                long duration2 = this.player.getDuration();
                LogUtil.i(TAG, "duration = " + duration2 + ",setText = " + CommonUtils.formatTime(this.player.getDuration()));
                this.durationView.setText(CommonUtils.formatTime(this.player.getDuration()));
            }
            if (this.seekView != null) {
                // Removing before sending keeps exactly one message 17 queued. Sending without
                // delay starts the progress loop at once.
                this.handler.removeMessages(17);
                this.handler.sendEmptyMessage(17);
            }
            if (this.pauseView == null) {
                return;
            }
            // The pause marker is shown only while the player is not playing.
            if (this.player.isPlaying()) {
                this.pauseView.setVisibility(View.GONE);
            } else {
                this.pauseView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setPlatformDrawable(ImageView imageView, Drawable drawable) {
        // The bounds are fit-scaled from 109 by 42, so each platform icon fills the same box.
        drawable.setBounds(0, 0, ScreenParameter.getFitSize(getContext(), 109), ScreenParameter.getFitHeight(getContext(), 42));
        imageView.setImageDrawable(drawable);
    }

    public final void pause() {
        try {
            // The extend panel is shown only if it exists and is not already shown; isShown also
            // needs its ancestors to be visible.
            if (!(this.extendView == null || this.extendView.isShown())) {
                this.extendView.setVisibility(View.VISIBLE);
                ((ViewGroup) this.extendView.getParent()).setBackgroundColor(-1728053248);
            }
            if (!(this.pauseView == null || this.pauseView.isShown())) {
                this.pauseView.setVisibility(View.VISIBLE);
            }
            if (this.player != null) {
                // Any Throwable from here on is printed and swallowed, so a failed pause never
                // reaches the key handler.
                this.player.executePause();
                if (isVisible()) {
                    // While paused, a visible controller gets hide time 0. resume sets it
                    // back to 10000.
                    getManager().setHideTime(0);
                    return;
                }
                // A hidden controller is shown as "seekController" with a hide time of 0, keeping
                // it on screen while paused.
                getManager().show("seekController", 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void resume() {
        try {
            // Hides the seek direction icon that showSeekDirection made visible.
            if (!(this.controlView == null || !this.controlView.isShown())) {
                this.controlView.setVisibility(View.GONE);
            }
            // Closing a visible extend panel also passes setting 3 to parseName and resets the
            // parent's background to 0, transparent, undoing what pause set.
            if (!(this.extendView == null || !this.extendView.isShown())) {
                this.extendView.setVisibility(View.GONE);
                this.player.parseName(3, this.player.getSetting(3));
                ((ViewGroup) this.extendView.getParent()).setBackgroundColor(0);
            }
            if (!(this.pauseView == null || !this.pauseView.isShown())) {
                this.pauseView.setVisibility(View.GONE);
            }
            if (this.player != null) {
                this.player.executePlay();
                if (isVisible()) {
                    // A visible controller gets its hide time set back from 0 to 10000.
                    getManager().setHideTime(10000);
                    return;
                }
                // Otherwise the controller is shown again under its own title.
                getManager().show(getTitle());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        try {
            boolean z = false;
            // Only the first down press counts: action ACTION_DOWN with repeat count 0. Repeats
            // and key-up events skip the switch and go to super.
            if (keyEvent.getRepeatCount() == 0) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    z = true;
                }
            }
            int keyCode = keyEvent.getKeyCode();
            if (z) {
                long max;
                long maxDuration;
                long currentTime;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // BACK hides the current controller through the manager and consumes the
                        // key.
                        getManager().hide();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // DOWN toggles the extend panel only while playback is paused. The key is
                        // consumed either way.
                        if (!(this.extendView == null || this.player.isPlaying())) {
                            if (this.extendView.getVisibility() == View.VISIBLE) {
                                this.extendView.setVisibility(View.GONE);
                            } else {
                                this.extendView.setVisibility(View.VISIBLE);
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        LogUtil.i(TAG, "mSeekView-->dispatchKeyEvent");
                        // LEFT and RIGHT are handed to the seek bar. updateProgress sets its key
                        // increment to 20000.
                        this.seekView.dispatchKeyEvent(keyEvent);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    // Center, Enter and play/pause toggle between pause and resume.
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        if (this.player != null) {
                            if (this.player.isPlaying()) {
                                pause();
                            } else {
                                resume();
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        if (this.player != null) {
                            max = this.player.getPosition();
                            maxDuration = this.player.getDuration();
                            // NEXT skips 15000 forward only when the position is above 0 and more
                            // than 15000 before the end. With a duration of 100000, position 40000
                            // seeks to 55000, while position 90000 does nothing because 90000 is
                            // not below 85000.
                            if (max > 0 && max < maxDuration - 15000L) {
                                this.player.seekTo(((int) max) + 15000);
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        if (this.player != null) {
                            // The position is cast to int, so the arithmetic below is done in int.
                            currentTime = (long) ((int) this.player.getPosition());
                            // PREVIOUS goes back 15000 only when the position is past 15000.
                            // Position 40000 seeks to 25000, while 10000 does nothing.
                            if (currentTime > 15000L) {
                                this.player.seekTo(((int) currentTime) - 15000);
                            }
                        }
                        return true;
                    default:
                        // Any other first press goes to the manager, and false reports it as not
                        // handled here.
                        getManager().dispatchKeyEvent(keyEvent);
                        return false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached for non-first presses, key-up events and any Throwable thrown inside the switch.
        return super.onKeyEvent(keyEvent);
    }

    static void updateProgress(PlayerController controller) {
        LogUtil.i(TAG, "setProgress-->");
        // Duration and position are written as int, so the bar's max follows the current duration
        // on each tick.
        if (controller.player != null && !controller.dragging) {
            long position = controller.player.getPosition();
            long duration = controller.player.getDuration();
            int bufferPercentage = controller.player.getBufferPercentage();
            if (controller.seekView != null) {
                controller.seekView.setMax((int) duration);
                controller.seekView.setProgress((int) position);
                controller.seekView.setBufferProgress(bufferPercentage);
                // Sets the seek bar's key step to 20000, used for LEFT and RIGHT.
                controller.seekView.setKeyProgressIncrement(20000);
            }
        }
        controller.handler.removeMessages(17);
        // Rescheduled even when the player is null or a drag is in progress, so the one-second
        // loop keeps running until onHide clears it.
        controller.handler.sendEmptyMessageDelayed(17, 1000L);
    }

    /** A drag of the seek bar starts or ends: progress updates wait while it lasts. */
    final void onSeekDrag(boolean isDrag) {
        this.dragging = isDrag;
    }

    /** The player was sent to the new position: show which way it went. */
    final void onSeekPerformed() {
        // Equal progress and start values show the backward icon.
        showSeekDirection(this, this.progress > this.startProgress);
    }

    /**
     * Chooses the forward or backward icon and makes it visible. resume hides it again.
     */
    static void showSeekDirection(PlayerController controller, boolean forward) {
        if (forward) {
            controller.controlView.setImageResource(R.drawable.ic_seekforward);
        } else {
            controller.controlView.setImageResource(R.drawable.ic_seekbackward);
        }
        if (controller.controlView != null) {
            controller.controlView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void release() {
    }
}
