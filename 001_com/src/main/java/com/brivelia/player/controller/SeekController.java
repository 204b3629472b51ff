/*
 * A playback overlay that shows the title, speed, source, platform icon and duration, and a seek
 * bar; it turns keys and touch gestures into play, pause and seek calls on a PlayerSettings
 * object. A Handler runs a once-a-second loop: message 17 copies the player's position, duration
 * and buffer into the bar, and message 18 refreshes the text and icons and then restarts that
 * loop. Seek bar callbacks store the dragged range and post a runnable 500 ms later that seeks the
 * player and resumes playback. Each new seek event clears the handler first, so only the last drag
 * in a burst is applied, and the loop stays stopped until the runnable restarts it. Showing the
 * view posts message 18, and hiding it cancels all pending work.
 */
package com.brivelia.player.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.AssetUtils;
import com.brivelia.dev.common.util.Logger;
import com.brivelia.dev.common.util.ScreenAdapter;
import com.brivelia.player.util.TimeFormatter;
import com.brivelia.player.info.PlayerSettings;
import com.brivelia.player.view.AlwaysMarqueeTextView;
import com.brivelia.player.view.PlayerDisplayUtils;
import com.brivelia.player.view.SeekThumbDrawable;
import com.brivelia.player.view.SeekView;
import com.xw.app.main.R;

public class SeekController extends PlayerController {
    private static final String TAG = SeekController.class.getSimpleName();


    /**
     * Every refresh reads from this player and every command goes to it; it is assigned once, in
     * the constructor.
     */
    private PlayerSettings player;

    /**
     * Target position in milliseconds from the last finished drag, consumed by seekRunnable.
     */
    private int progress;

    /**
     * Position where that drag began; when it equals progress, no seek is made.
     */
    private int startProgress;

    /**
     * While true, updateProgress leaves the bar untouched instead of overwriting it with the
     * player's position.
     */
    private boolean seekSettled = false;

    private TextView titleText;

    private TextView speedText;

    private ImageView platformIcon;

    private TextView qualityText;

    private TextView durationText;

    private AlwaysMarqueeTextView sourceText;

    private SeekView seekView;

    private ImageView controlIcon;

    private SeekThumbDrawable thumbDrawable;

    private GestureDetector gestureDetector = null;

    private View pauseButton;

    private FrameLayout extendLayout;


    // 17: refresh progress, 18: refresh info
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 17 re-arms itself through updateProgress, so the speed text is refreshed
            // once a second along with the bar; message 18 is a one-shot full refresh.
            if (msg.what == 17) {
                updateProgress();
                if (speedText != null) {
                    speedText.setText(player.getRate() + "KB/S");
                }
            } else if (msg.what == 18) {
                updateInfo();
            }
        }
    };


    public SeekController(Context context, PlayerSettings player) {
        super(context);
        this.player = player;
    }


    private SeekView.OnSeekChangedListener seekListener = new SeekView.OnSeekChangedListener() {

        @Override
        public void onSeekChanged(SeekView seekView, int progress, int startProgress, boolean fromUser) {
            Logger.debug(TAG, "onSeekChanged-->mProgress = " + SeekController.this.progress + ",mStartprogress = " + SeekController.this.startProgress);
            SeekController.this.progress = progress;
            SeekController.this.startProgress = startProgress;
            // Clearing everything cancels both a pending seekRunnable and the message 17 loop, so
            // events that arrive within 500 ms of each other push the seek back and only the last
            // range is used.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(seekRunnable, 500);
        }

        @Override
        public void onSeekChanged(SeekView seekView, int progress, boolean fromUser) {
            Logger.debug(TAG, "onSeekChanged-->progress = " + progress);
            Logger.debug(TAG, "onSeekChanged-->setText= " + TimeFormatter.formatTime(progress));
            // The thumb label follows the drag live as formatted time, independent of the delayed
            // seek.
            thumbDrawable.setText(TimeFormatter.formatTime(progress));
        }

        @Override
        public void onSeekChanged(boolean forward) {
            // A direction change also drops any queued seek and the refresh loop before showing
            // the forward or backward icon.
            handler.removeCallbacksAndMessages(null);
            updateSeekIcon(forward);
        }
    };

    private Runnable seekRunnable = new Runnable() {
        public void run() {
            // A drag that ends where it started seeks nothing, and the bar keeps following the
            // player.
            if (progress == startProgress) {
                seekSettled = false;
            } else {
                if (player != null) {
                    // A target at or past the end is pulled back by one hundredth of itself,
                    // capped at 10 s. For example, 600000 on a 600000 ms video becomes 594000, and
                    // 2000000 becomes 1990000 because the cap applies.
                    if (progress >= player.getDuration()) {
                        progress = progress - Math.min(10 * 1000, progress / 100);
                    }
                    player.seekTo(progress);
                    Logger.log("seekchanged-------------------");
                    // Seeking while paused also restarts playback and hides the pause panel and
                    // icons.
                    resumePlayback();
                }
                seekSettled = false;
            }
            // Restarts the refresh loop that the listener cleared.
            handler.sendEmptyMessageDelayed(17, 1000);
        }
    };


    private void updateProgress() {
        Logger.debug(TAG, "setProgress-->");
        if (player != null && !seekSettled) {
            long position = player.getPosition();
            long duration = player.getDuration();
            int bufferedProgress = player.getBufferPercentage();
            if (seekView != null) {
                // Duration and position are narrowed to int, so bar values are milliseconds.
                seekView.setMax((int) (duration));
                seekView.setProgress((int) position);
                seekView.setBufferProgress(bufferedProgress);
                // Each left or right key step moves the bar 20 s.
                seekView.setKeyProgressIncrement(20 * 1000);
            }
        }
        // Removing before sending keeps exactly one pending message 17, so calls from both
        // updateInfo and the handler do not stack into parallel loops.
        handler.removeMessages(17);
        handler.sendEmptyMessageDelayed(17, 1000);
    }

    @Override
    protected View createView() {
        View root = LayoutInflater.from(getContext2()).inflate(R.layout.layout_control_seek, null);
        speedText = (TextView) root.findViewById(R.id.seek_info_speed);
        titleText = (TextView) root.findViewById(R.id.seek_info_name);
        qualityText = (TextView) root.findViewById(R.id.seek_info_quality);
        durationText = (TextView) root.findViewById(R.id.seek_info_duration);
        platformIcon = (ImageView) root.findViewById(R.id.seek_info_platform);
        controlIcon = (ImageView) root.findViewById(R.id.seek_control_iv);
        seekView = (SeekView) root.findViewById(R.id.seek_info_seekbar);
        sourceText = (AlwaysMarqueeTextView) root.findViewById(R.id.seek_info_source);

        seekView.setProgressGravity(0);
        seekView.setOnSeekChangedListener(seekListener);
        Resources resources = getContext2().getResources();
        // Four drawables are passed for the bar's layers; their order is set by SeekView.
        seekView.setDrawable(resources.getDrawable(R.drawable.bg_liv_progress_nor),
                resources.getDrawable(R.drawable.bg_liv_progress2),
                resources.getDrawable(R.drawable.bg_liv_progress),
                resources.getDrawable(R.drawable.bg_liv_progress3));

        thumbDrawable = new SeekThumbDrawable(getContext2());
        thumbDrawable.setText(TimeFormatter.formatTime(0));
        thumbDrawable.setBackgroundDrawable(AssetUtils.getDrawable(getContext2(), R.drawable.bg_seek_time));
        thumbDrawable.setTextSize(0, ScreenAdapter.scaleHorizontal(getContext2(), 22));
        thumbDrawable.setTextColor(Color.WHITE);
        seekView.setThumb(thumbDrawable);
        int halfWidth = thumbDrawable.getIntrinsicWidth() / 2;
        // The thumb is offset by half its own intrinsic width, which depends on the background and
        // text size set above.
        seekView.setThumbOffset(halfWidth);
        seekView.setProgressMinHeight(ScreenAdapter.scaleVertical(getContext2(), 8));

        pauseButton = root.findViewById(R.id.seek_control_pause);
        extendLayout = (FrameLayout) root.findViewById(R.id.seek_control_extend);

        // Scrolls and flings forward their latest event to the seek bar, so dragging anywhere on
        // the overlay moves it. A confirmed single tap is turned into a DPAD_CENTER press, which
        // toggles play and pause.
        gestureDetector = new GestureDetector(getContext2(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                seekView.onTouchEvent(e2);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DPAD_CENTER, 0);
                handleKeyEvent(event);
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                seekView.onTouchEvent(e2);
                return super.onFling(e1, e2, velocityX, velocityY);
            }

        });

        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the root keeps getting the whole gesture
                // sequence that GestureDetector needs.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        return root;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onShow2() {
        // Posted rather than called directly, so the refresh runs on the handler's thread after
        // show returns.
        handler.sendEmptyMessageDelayed(18, 0);
    }


    @Override
    public void onHide() {
        handler.removeMessages(17);
        // Besides the refresh loop, this drops a drag that has not yet reached its 500 ms seek.
        handler.removeCallbacksAndMessages(null);
    }

    public void updateInfo() {
        // Removes a queued 18 so a direct call and a posted one do not both run.
        handler.removeMessages(18);
        if (player == null) return;
        if (titleText != null) {
            titleText.setText(player.getFilmTitle());
        }
        if (speedText != null) {
            speedText.setText(player.getRate() + "KB/S");
        }
        String source = player.getSource();
        if (sourceText != null) {
            if (TextUtils.isEmpty(source)) {
                sourceText.setVisibility(View.INVISIBLE);
            } else {
                sourceText.setText(source);
                sourceText.setVisibility(View.VISIBLE);
            }
        }
        if (platformIcon != null) {

            // The value under setting 3 is cast to String and looked up among local icons first.
            Object platForm = player.getSetting(3);
            Logger.debug(TAG, "iconUrl-->platForm = " + platForm);
            if (platForm != null) {
                Drawable d = PlayerDisplayUtils.getPlatformIcon(getContext2(), (String) platForm);
                Logger.debug(TAG, "iconUrl-->d= " + d);
                if (d == null) {//本地没找到图片，需要从网络获取
                    // The generic icon is shown at once. If a URL exists, Glide then loads it with
                    // the same icon as placeholder and error image, so the view never goes blank.
                    // SOURCE caching keeps the downloaded original on disk.
                    d = AssetUtils.getDrawable(getContext2(), R.drawable.ic_platform_other);
                    setPlatformIcon(platformIcon, d);
                    String iconUrl = null;
                    if (player != null) {
                        iconUrl = player.getPlatformIconUrl((String) platForm);
                        Logger.debug(TAG, "iconUrl-->iconUrl = " + iconUrl);
                    }
                    if (!TextUtils.isEmpty(iconUrl)) {
                        Glide.with(platformIcon.getContext()).load(iconUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.ic_platform_other).error(R.drawable.ic_platform_other).into(platformIcon);
                    }
                } else {
                    setPlatformIcon(platformIcon, d);
                }
            }
        }
        if (durationText != null) {
            long duration = player.getDuration();
            Logger.debug(TAG, "duration = " + duration + ",setText = " + TimeFormatter.formatTime(player.getDuration()));
            durationText.setText(TimeFormatter.formatTime(player.getDuration()));
        }
        if (seekView != null) {
            handler.removeMessages(17);
            // Starts the progress loop immediately instead of waiting a second.
            handler.sendEmptyMessage(17);
        }
        if (pauseButton != null) {
            // The pause button is visible only while the player is not playing.
            if (player.isPlaying()) {
                pauseButton.setVisibility(View.GONE);
            } else {
                pauseButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setPlatformIcon(ImageView imageView, Drawable d) {
        // Bounds are 109 by 42 design units, scaled to the screen.
        d.setBounds(0, 0, ScreenAdapter.scaleHorizontal(getContext2(), 109), ScreenAdapter.scaleVertical(getContext2(), 42));
        imageView.setImageDrawable(d);
    }

    /**
     * Shows the extend panel with a translucent black backdrop on its parent, pauses the player,
     * and passes 0 to the manager: as the hide time if visible, or when showing this controller
     * otherwise.
     */
    public void pausePlayback() {
        try {
            if ((extendLayout != null) && !extendLayout.isShown()) {
                extendLayout.setVisibility(View.VISIBLE);
                ((ViewGroup) extendLayout.getParent()).setBackgroundColor(0x99000000);
            }
            if ((pauseButton != null) && !pauseButton.isShown()) {
                pauseButton.setVisibility(View.VISIBLE);
            }
            if (player != null) {
                player.executePause();
                if (isVisible()) {
                    getManager().setHideTime(0);
                } else {
                    getManager().show("seekController", 0);
                }
            }
        } catch (Throwable e) {
            // Throwable is caught so a view failure is printed and never reaches key handling.
            e.printStackTrace();
        }
    }

    public void resumePlayback() {
        try {
            if ((controlIcon != null) && controlIcon.isShown()) {
                controlIcon.setVisibility(View.GONE);
            }

            if ((extendLayout != null) && extendLayout.isShown()) {
                extendLayout.setVisibility(View.GONE);
                // Hiding the panel passes setting 3 back through parseName and clears the parent's
                // backdrop.
                player.parseName(3, player.getSetting(3));
                ((ViewGroup) extendLayout.getParent()).setBackgroundColor(0);
            }

            if ((pauseButton != null) && pauseButton.isShown()) {
                pauseButton.setVisibility(View.GONE);
            }

            if (player != null) {

                player.executePlay();
                if (isVisible()) {
                    // After resuming, the overlay is given a 10 s hide time, or is shown again by
                    // its own id.
                    getManager().setHideTime(10 * 1000);
                } else {
                    getManager().show(getControllerId());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        try {
            boolean isDown = (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_DOWN);
            int keyCode = event.getKeyCode();
            if (isDown) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        if (player == null) return true;
                        if (player.isPlaying()) {
                            pausePlayback();
                        } else {
                            resumePlayback();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // DOWN toggles the extend panel only while paused; it is consumed whether
                        // or not anything changed.
                        if (extendLayout != null && !player.isPlaying()) {
                            if (extendLayout.getVisibility() == View.VISIBLE) {//已显示
                                extendLayout.setVisibility(View.GONE);
                                return true;
                            } else {
                                extendLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        if (player != null) {
                            long n = player.getPosition();
                            long duration = player.getDuration();
                            // Skips 15 s only when the position is positive and more than 15 s
                            // remain. For example, at 100000 of 600000 it seeks to 115000; at
                            // 590000 nothing happens.
                            if (n > 0 && n < (duration - 15 * 1000)) {
                                player.seekTo((int) n + 15 * 1000);
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        if (player != null) {
                            long n = (int) (player.getPosition());
                            // Goes back 15 s only after more than 15 s have played: 20000 seeks to
                            // 5000, and 10000 does nothing.
                            if (n > 15 * 1000) {
                                player.seekTo((int) n - 15 * 1000);
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        Logger.debug(TAG, "mSeekView-->dispatchKeyEvent");
                        // The seek bar steps by its 20 s increment and reports through
                        // seekListener, which applies the seek after 500 ms.
                        seekView.dispatchKeyEvent(event);
                        return true;
                    case KeyEvent.KEYCODE_BACK:
                        getManager().hide();
                        return true;
                    default:
                        // Other keys are offered to the manager, but false is still returned.
                        getManager().dispatchKeyEvent(event);
                        return false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached for repeats, non-down actions, or after a caught exception.
        return super.handleKeyEvent(event);
    }

    /**
     * Picks the direction icon and makes it visible; resumePlayback hides it again.
     */
    private void updateSeekIcon(boolean seekForward) {
        if (seekForward) {
            controlIcon.setImageResource(R.drawable.ic_seekforward);
        } else {
            controlIcon.setImageResource(R.drawable.ic_seekbackward);
        }
        if (controlIcon != null) {
            controlIcon.setVisibility(View.VISIBLE);
        }
    }

}
