/*
 * Overlay controller for time-shifted playback. It draws a seek bar whose progress rises toward
 * live (duration minus shift offset), pauses and resumes, and routes keys, taps and drags to the
 * TimeShiftControl given through setControl. Its timers run through TimeShiftHandler by message
 * code: 0 auto-hide, 1 refresh progress, 2 ticking pause label, 3 delayed seek, 4 pause re-check.
 * The helper listeners in this package read and write its package-private fields directly. Key,
 * motion and play methods use views built in createView, so they rely on it having run first.
 */
package com.brivelia.live.epg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.diagnostics.AppUtils;
import com.brivelia.player.view.SeekView;
import com.brivelia.live.view.TextDrawable;
import com.brivelia.player.controller.BaseController;
import com.brivelia.player.controller.ControllerManager;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeShiftController extends BaseController {

    static final String TAG = "ab";
    /**
     * Shared with SeekListener to label the thumb with the watched instant, which is server time
     * minus the shift offset.
     */
    static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    final Context context;

    /**
     * Playback backend; it stays null until setControl is called, and most methods below do
     * nothing while it is null.
     */
    TimeShiftControl control;

    private SeekView seekView;
    private ImageView playStatusView;
    private TextView programNameView;
    TextView pauseTimeView;
    private TextView okTipView;
    private TextView menuTipView;
    private View seekLayout;
    private View noSourceLayout;
    private View tsTipView;
    /**
     * Set by SeekListener when a drag ends where it began; while true, updateProgress leaves the
     * bar and the thumb label unchanged.
     */
    boolean ignoreSeek = false;
    TextDrawable thumbDrawable = null;
    /**
     * Server time when pausePlay ran, or 0 when not paused; resumePlay adds the elapsed pause to
     * the offset and resets this to 0.
     */
    long pauseStartTime = 0;
    /**
     * Offset in ms behind live that the user dragged to but has not confirmed, or -1 for none; OK
     * in onKeyEvent consumes it.
     */
    int draggingPosition = -1;
    private GestureDetector gestureDetector = null;
    Handler handler = new TimeShiftHandler(this);
    ControllerManager controllerManager;
    private boolean wasPlaying;

    public TimeShiftController(Context context, ControllerManager manager) {
        super(context);
        this.context = context;
        this.controllerManager = manager;
    }

    public final void setControl(TimeShiftControl controller) {
        this.control = controller;
    }

    /**
     * Progress is duration minus offset, clamped to the range 0 to duration. Example: with a
     * duration of 3,600,000 and an offset of 600,000, progress is 3,000,000; an offset of 0 gives
     * the full duration. The flag decides whether the thumb label is refreshed too.
     */
    final void updateProgress(boolean flag) {
        if ((control != null) && !ignoreSeek) {
            int duration = control.getShiftDuration();
            int i = duration - control.getShiftPosition();
            // An offset larger than the duration would make progress negative, so it is pinned to
            // 0; a negative offset is pinned to the full duration.
            if (i < duration) {
                if (i < 0) {
                    i = 0;
                }
            } else {
                i = duration;
            }
            if (flag) {
                if (i == duration) {
                    thumbDrawable.setText(context.getString(R.string.now_is_live));
                } else {
                    long timeInMillis = SoManagerUtil.getServerTime() - control.getShiftPosition();
                    thumbDrawable.setText(timeFormat.format(new Date(timeInMillis)));
                }
            }
            if (seekView != null) {
                seekView.setMax(duration);
                seekView.setProgress(i);
                // Each D-pad step moves the bar by 20,000 ms, which is 20 seconds of programme.
                seekView.setKeyProgressIncrement(20000);
            }
        }
    }

    /**
     * Stops the pause-time ticker (message 2) and hides the pause label and icon before starting
     * playback at the given offset behind live.
     */
    public final void playAtPosition(int position) {
        LogUtil.i(TAG, "onShiftPlay-->shiftPosition = " + position);
        if (control != null) {
            handler.removeMessages(2);
            pauseTimeView.setVisibility(View.GONE);
            playStatusView.setVisibility(View.GONE);
            control.startShiftPlay(position);
        }
    }

    /**
     * Live keeps advancing during a pause, so the paused duration is added to the offset to resume
     * at the same frame. Example: an offset of 60,000 plus a 120,000 ms pause resumes at 180,000.
     * Messages 4 and 2 are cancelled first so that the pause re-check and the ticker stop.
     */
    public final void resumePlay() {
        if (control != null) {
            handler.removeMessages(4);
            handler.removeMessages(2);
            pauseTimeView.setVisibility(View.GONE);
            long currentTime = SoManagerUtil.getServerTime();
            playStatusView.setVisibility(View.GONE);
            long timeDuration = 0;
            if (pauseStartTime != 0) {
                timeDuration = currentTime - pauseStartTime;
            }
            // If the pause pushed the offset beyond the buffered duration, playback jumps to
            // offset 0, which is live, and a toast explains why.
            if ((timeDuration + control.getShiftPosition()) > control.getShiftDuration()) {
                Toast.makeText(context, context.getString(R.string.ts_pause_to_long)).show();
                control.startShiftPlay(0);
            } else {
                control.startShiftPlay((int) (timeDuration + control.getShiftPosition()));
            }
            updateProgress(false);
            programNameView.setText(control.getShiftEpg());
            pauseStartTime = 0;
        }
    }

    /**
     * Message 2 updates the pause label right away and then every second until resumePlay,
     * playAtPosition or onHide removes it.
     */
    public final void pausePlay() {
        LogUtil.i(TAG, "executePause-->");
        if (control != null) {
            pauseTimeView.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(2);
            playStatusView.setVisibility(View.VISIBLE);
            playStatusView.setImageDrawable(AppUtils.getScaledDrawable(context, R.drawable.ic_liv_stop));
            control.pauseShiftPlay();
            pauseStartTime = SoManagerUtil.getServerTime();
        }
    }

    /**
     * Chooses one of two arrow images from the direction flag and makes the status icon visible.
     */
    public final void setArrowDirection(boolean left) {
        if (left) {
            playStatusView.setImageDrawable(AppUtils.getScaledDrawable(context, R.drawable.ic_liv_right));
        } else {
            playStatusView.setImageDrawable(AppUtils.getScaledDrawable(context, R.drawable.ic_liv_left));
        }
        playStatusView.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        LogUtil.i(TAG, "keyEvent-->dispatchKeyEvent-->");
        // True only for the first key-down of a press, so held-key repeats do not toggle pause
        // again and again.
        boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        int keyCode = event.getKeyCode();
        LogUtil.i(TAG, "keyEvent-->keyCode-->" + keyCode);
        // While the seek bar is shown, each key-down restarts the 10-second auto-hide.
        if ((control != null) && (seekLayout.getVisibility() == View.VISIBLE)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                LogUtil.i(TAG, "keyEvent-->DISMISS-->");
                handler.removeMessages(0);
                LogUtil.i(TAG, "keyEvent-->DISMISS-->" + handler.hasMessages(0));
                handler.sendEmptyMessageDelayed(0, 10000);
            }
            LogUtil.i(TAG, "keyEvent-->uniqueDown = " + uniqueDown);
            if (uniqueDown) {
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
                    LogUtil.i(TAG, "mDraggingPosition = " + draggingPosition + ",mControl.getShiftPosition() = " + control.getShiftPosition());
                    // A drag is committed only if it differs from the current offset by more than
                    // 3000 ms. For example, a drag to 60,000 while at 58,500 differs by 1,500, so
                    // OK toggles play and pause instead.
                    if ((draggingPosition != -1) && (Math.abs(draggingPosition - control.getShiftPosition()) > 3000)) {
                        LogUtil.i(TAG, "keyEvent-->拖动");
                        handler.removeMessages(3);
                        handler.removeMessages(4);
                        playAtPosition(draggingPosition);
                        LogUtil.i(TAG, "mDraggingPosition = " + draggingPosition);
                        draggingPosition = -1;
                        wasPlaying = false;
                    } else {
                        boolean shiftPlaying = control.isShiftPlaying();
                        LogUtil.i(TAG, "keyEvent--shiftPlaying-->shiftPlaying = " + shiftPlaying);
                        if (shiftPlaying) {
                            wasPlaying = true;
                            handler.removeMessages(0);
                            LogUtil.i(TAG, "executePause-->");
                            // Message 4 re-checks every 200 ms and pauses again once the control
                            // reports playing; resumePlay and a delayed seek cancel it.
                            handler.sendEmptyMessageDelayed(4, 200);
                            this.pausePlay();
                        } else {
                            wasPlaying = false;
                            LogUtil.i(TAG, "executePlay-->");
                            this.resumePlay();
                        }
                    }
                    return true;
                }
                // Back and Menu leave the overlay playing: a paused stream is resumed before the
                // controller hides.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!control.isShiftPlaying()) {
                        this.resumePlay();
                    }
                    getManager().hide();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (!control.isShiftPlaying()) {
                        this.resumePlay();
                    }
                    getManager().hide();
                    control.showMenuController();
                    return true;
                }
            }
        } else if ((control != null) && uniqueDown && (keyCode == KeyEvent.KEYCODE_BACK)) {
            LogUtil.i(TAG, "DISMISS-->");
            handler.removeMessages(0);
            boolean hasMessages = handler.hasMessages(0);
            LogUtil.i(TAG, "DISMISS--> hasMessages = " + hasMessages);
            handler.sendEmptyMessage(0);
        }
        return super.onKeyEvent(event);
    }

    @Override
    public final boolean onMotionEvent(MotionEvent event) {
        // Touches restart the 10-second auto-hide only while playback runs, so a paused overlay
        // still closes on its existing timer.
        if ((seekLayout.getVisibility() == View.VISIBLE) && control.isShiftPlaying()) {
            handler.removeMessages(0);
            LogUtil.i(TAG, "DISMISS-->");
            handler.sendEmptyMessageDelayed(0, 10000);
        }
        // A tap pauses or resumes like the OK key (GestureListener).
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.onMotionEvent(event);
    }

    @Override
    protected final View createView() {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_time_shift, null);
        view.setOnClickListener(new PauseClickListener(this));
        seekView = (SeekView) view.findViewById(R.id.seekView_time);
        playStatusView = (ImageView) view.findViewById(R.id.img_play_status);
        programNameView = (TextView) view.findViewById(R.id.txt_program_name);
        programNameView.setSelected(true);
        pauseTimeView = (TextView) view.findViewById(R.id.txt_pause_time);
        okTipView = (TextView) view.findViewById(R.id.txt_ok_tip);
        menuTipView = (TextView) view.findViewById(R.id.txt_menu_tip);
        seekLayout = view.findViewById(R.id.rlayout_seek);
        noSourceLayout = view.findViewById(R.id.rlayout_no_source);
        tsTipView = view.findViewById(R.id.video_ts_tip_new);
        // Colours the characters at indices 1 to 3 of each tip (end index 4 is exclusive), which
        // must exist in the string resource.
        SpannableString ss = new SpannableString(context.getResources().getString(R.string.press_okKey_play_or_pause));
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_e99401)), 1, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        okTipView.setText(ss);
        SpannableString ss_menu = new SpannableString(context.getResources().getString(R.string.press_menuKey_change_source));
        ss_menu.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_e99401)), 1, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        menuTipView.setText(ss_menu);
        seekView.setKeyProgressIncrement(20000);
        seekView.setOnSeekChangedListener(seekListener);
        // The thumb is a text drawable so that updateProgress and SeekListener can write the time
        // or the live label on it.
        thumbDrawable = new TextDrawable(getContext());
        seekView.setProgressMinHeight(ScreenParameter.getFitSize(context, 6));
        seekView.setProgressGravity(2);
        thumbDrawable.setBackDrawable(AppUtils.getScaledDrawable(getContext(), R.drawable.ic_liv_nonius));
        thumbDrawable.setTextSize(22);
        seekView.setThumb(thumbDrawable);
        Drawable thumb = context.getResources().getDrawable(R.drawable.bg_liv_progress3);
        Drawable back = context.getResources().getDrawable(R.drawable.bg_liv_progress);
        Drawable secondary = context.getResources().getDrawable(R.drawable.bg_liv_progress2);
        seekView.setProgressDrawable(thumb, back, secondary);
        // Built here, so onMotionEvent skips gesture detection until the view exists.
        gestureDetector = new GestureDetector(context, new GestureListener(this));
        return view;
    }

    private SeekView.OnSeekChangedListener seekListener = new SeekListener(this);

    @Override
    public final void release() {

    }

    @Override
    public final void onShow2() {
        if (control != null) {
            if (control.supportTs()) {
                seekLayout.setVisibility(View.VISIBLE);
                noSourceLayout.setVisibility(View.GONE);
                LogUtil.i(TAG, "DISMISS-->");
                handler.sendEmptyMessageDelayed(0, 10000);
                draggingPosition = -1;
                if (control != null) {
                    updateProgress(true);
                    programNameView.setText(control.getShiftEpg());
                    if (control.isShiftPlaying()) {
                        playStatusView.setVisibility(View.GONE);
                    } else {
                        playStatusView.setVisibility(View.VISIBLE);
                        playStatusView.setImageDrawable(AppUtils.getScaledDrawable(context, R.drawable.ic_liv_stop));
                    }
                }
                // Focus on the seek bar sends D-pad input to the SeekView.
                seekView.requestFocus();
            } else {
                pauseTimeView.setVisibility(View.GONE);
                playStatusView.setVisibility(View.GONE);
                noSourceLayout.setVisibility(View.VISIBLE);
                seekLayout.setVisibility(View.GONE);
                LogUtil.i(TAG, "DISMISS-->");
                handler.sendEmptyMessageDelayed(0, 2000);
            }
        }
    }

    @Override
    public final void onHide() {
        // Clearing every message stops the pause ticker, any pending seek, the pause re-check and
        // the auto-hide together.
        handler.removeCallbacksAndMessages(null);
        hideTsTip();
    }

    /**
     * Null checks let the tip be toggled before createView has built the view.
     */
    public final void showTsTip() {
        if (tsTipView != null) {
            tsTipView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideTsTip() {
        if (tsTipView != null) {
            tsTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Positions are milliseconds behind live, where 0 means live, and the duration is the largest
     * offset; startShiftPlay takes the same kind of offset.
     */
    public interface TimeShiftControl {
        int getShiftDuration();

        int getShiftPosition();

        boolean isShiftPlaying();

        void pauseShiftPlay();

        CharSequence getShiftEpg();

        void startShiftPlay(int position);

        void showMenuController();

        boolean supportTs();
    }
}
