/*
 * Draws the time-shift overlay: a seek bar, the play or pause state, a paused-time counter and the
 * programme name, all driven through the ShiftController. A shift position is an offset behind
 * live, in milliseconds, since it is subtracted from the server time to build a Date. Seek-bar
 * progress is therefore duration minus position, so the right end of the bar means live. A handler
 * with five message codes runs the overlay's timers: auto-hide after 10 s without input, a
 * paused-time counter that ticks every second, a seek that starts 1 s after the last seek change,
 * and pause retries every 200 ms. onHide clears every pending message.
 */
package com.brivelia.live.epg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelia.dev.common.time.TimeUtils;
import com.brivelia.dev.common.util.Logger;
import com.brivelia.dev.common.util.ScreenAdapter;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.util.AndroidUtils;
import com.brivelia.live.util.CommonUtils;
import com.brivelia.live.view.SeekView;
import com.brivelia.live.view.TextDrawable;
import com.brivelia.player.controller.ControllerManager;
import com.brivelia.player.controller.PlayerController;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeShiftView extends PlayerController{

	private static final String TAG = TimeShiftView.class.getSimpleName();
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

	/**
	 * Set when the seek view reports a change with no movement. While it is set, updateProgress
	 * leaves the seek bar alone so it does not fight the user's thumb.
	 */
	private boolean dragging = false;
	private SeekView seekView;
	private ImageView playStatusView;
	private TextView programNameView;
	private TextDrawable thumbView = null;
	private TextView pauseTimeView;
	private TextView okTipView,menuTipView;
	private Context context3;
	private ShiftController controller;
	private View seekLayout;
	private View noSourceLayout;
	private View tsTipView;
	/**
	 * Server time at which playback was paused, or 0 when not paused. resumeFromPause adds the
	 * time elapsed since then to the shift position.
	 */
	private long pausedAt = 0;
	private ControllerManager controllerManager;

	public void setController(ShiftController c){
		controller = c;
	}

	public TimeShiftView(Context context,ControllerManager controllerManager) {
		super(context);
		context3 = context;
		this.controllerManager = controllerManager;
	}

	private void initSeekBar() {
		// Each seek key step moves 20000 of progress, which is 20 s behind or toward live.
		seekView.setKeyProgressIncrement(20000);
		seekView.setOnSeekChangedListener(seekListener);
		thumbView = new TextDrawable(getContext2());

		seekView.setProgressMinHeight(ScreenAdapter.scaleHorizontal(context3, 6));
		seekView.setProgressGravity(2);
		thumbView.setBackDrawable(AndroidUtils.getScaledDrawable(getContext2(), R.drawable.ic_liv_nonius));
		thumbView.setTextSize(22);
		seekView.setThumb(thumbView);

		Drawable progressGuiderDraw = context3.getResources().getDrawable(R.drawable.bg_liv_progress3);
		Drawable progressDraw = context3.getResources().getDrawable(R.drawable.bg_liv_progress);
		Drawable progressCacheDraw = context3.getResources().getDrawable(R.drawable.bg_liv_progress2);

		seekView.setProgressDrawable(progressGuiderDraw, progressDraw, progressCacheDraw);
	}

	public void refreshView(){
		if(controller != null){
			refreshProgress();
			programNameView.setText(controller.getShiftEpg());
			if(controller.isShiftPlaying()){
				playStatusView.setVisibility(View.GONE);
			}else{
				playStatusView.setVisibility(View.VISIBLE);
				playStatusView.setImageDrawable(AndroidUtils.getScaledDrawable(context3, R.drawable.ic_liv_stop));
			}
		}
	}

	private void updateProgress(boolean atOnce){
		if (controller != null && !dragging) {
			int duration = controller.getShiftDuration();
			// Turns the offset behind live into bar progress and clamps it to the range
			// 0..duration. With duration 3600000 and position 600000, progress is 3000000; a
			// negative position would exceed duration and is clamped to duration, which reads as
			// live.
			int progress = duration - controller.getShiftPosition();
			if (progress >= duration) {
				progress = duration;
			} else if (progress < 0) {
				progress = 0;
			}
			// The thumb text is rewritten only when atOnce is true. resumeFromPause passes false
			// and keeps the text that was already shown.
			if(atOnce){
				if (progress == duration) {
					thumbView.setText(context3.getString(R.string.now_is_live));
				} else {
					int playPosition =  controller.getShiftPosition();
					// The thumb shows the wall-clock time of the point being played: the server
					// time minus the offset.
					long time = TimeUtils.getServerTime(context3)-playPosition;
					thumbView.setText(TIME_FORMAT.format(new Date(time)));
				}
			}

			if (seekView != null) {
				seekView.setMax(duration);
				seekView.setProgress(progress);
				seekView.setKeyProgressIncrement(20000);
			}
		}
	}

	private void refreshProgress(){
		updateProgress(true);
	}


	/**
	 * The offset chosen by seeking but not yet played, or -1 when no seek is pending. The OK key
	 * and the delayed seek message both play it.
	 */
	private int mDraggingPosition = -1;

	public void playShiftAt(int shiftPosition) {
		Logger.debug(TAG, "onShiftPlay-->shiftPosition = "+shiftPosition);
		if(controller != null){
			// Stops the paused-time counter, since playback is starting again.
			handler.removeMessages(2);
			pauseTimeView.setVisibility(View.GONE);
			playStatusView.setVisibility(View.GONE);
			controller.startShiftPlay(shiftPosition);
		}
	}
	/**
	 * 恢复播放
	 */
	public void resumeFromPause(){
		if(controller != null){
			handler.removeMessages(4);
			handler.removeMessages(2);
			pauseTimeView.setVisibility(View.GONE);
			long currentTime = TimeUtils.getServerTime(context3);
			playStatusView.setVisibility(View.GONE);
			long pauseDuration = 0;
			// While paused, the live edge keeps moving, so the paused point falls further behind.
			// Paused at offset 60000 for 30000 ms, playback resumes at offset 90000.
			if(pausedAt != 0 ){
				pauseDuration = currentTime - pausedAt;
			}
			// If the paused point has left the buffer, which is longer than duration behind live,
			// a toast is shown and playback restarts at offset 0, which is live.
			if(controller.getShiftPosition() + pauseDuration > controller.getShiftDuration()){
				Toast.makeText(context3, context3.getString(R.string.ts_pause_to_long)).show();
				controller.startShiftPlay(0);
			}else {
				controller.startShiftPlay((int) (controller.getShiftPosition() + pauseDuration));
			}
			updateProgress(false);
			programNameView.setText(controller.getShiftEpg());
			pausedAt = 0L;
		}
	}

	/**
	 * 暂停
	 */
	public void pausePlayback(){
		Logger.debug(TAG, "executePause-->");
		if(controller != null){
			pauseTimeView.setVisibility(View.VISIBLE);
			// Starts the paused-time counter, which reposts itself every second.
			handler.sendEmptyMessage(2);
			playStatusView.setVisibility(View.VISIBLE);
			playStatusView.setImageDrawable(AndroidUtils.getScaledDrawable(context3, R.drawable.ic_liv_stop));
			controller.pauseShiftPlay();
			// Recorded after the pause call. A later resume measures the elapsed pause from this
			// value.
			pausedAt = TimeUtils.getServerTime(context3);
		}
	}

	/**
	 * 刷新箭头（快进和快退）
     */
	public void showSeekArrow(boolean increase){
		if(increase){
			playStatusView.setImageDrawable(AndroidUtils.getScaledDrawable(context3, R.drawable.ic_liv_right));
		}else{
			playStatusView.setImageDrawable(AndroidUtils.getScaledDrawable(context3, R.drawable.ic_liv_left));
		}
		playStatusView.setVisibility(View.VISIBLE);
	}

	/**
	 * 按键分发
	 */
	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		Logger.debug(TAG, "keyEvent-->dispatchKeyEvent-->");
		boolean  processed = true;
		// Only the first key-down of a press triggers actions, so auto-repeat from a held key does
		// not toggle pause over and over.
		final boolean uniqueDown = event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN;
		final int keyCode = event.getKeyCode();
		Logger.debug(TAG, "keyEvent-->keyCode-->"+keyCode);
		// While the seek layout is shown, every key-down restarts the 10 s auto-hide.
		if (controller != null && seekLayout.getVisibility() == View.VISIBLE) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Logger.debug(TAG,"keyEvent-->DISMISS-->");
				handler.removeMessages(HANDLE_RESET_DISMISS);
				Logger.debug(TAG,"keyEvent-->DISMISS-->"+handler.hasMessages(HANDLE_RESET_DISMISS));
				handler.sendEmptyMessageDelayed(HANDLE_RESET_DISMISS, 10000);
			}
			Logger.debug(TAG, "keyEvent-->uniqueDown = "+uniqueDown);
			if(uniqueDown){
				if(keyCode == KeyEvent.KEYCODE_ENTER|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
					// OK按键（拖动、播放、暂停）
					Logger.debug(TAG, "mDraggingPosition = " + mDraggingPosition + ",mControl.getShiftPosition() = " + controller.getShiftPosition());
					// The OK key commits a pending seek only if it differs from the current offset
					// by more than 3000 ms. Dragging to 120000 while playing at 100000 seeks; a
					// pending seek within 3000 of the current offset is treated as a play/pause
					// toggle instead.
					if(mDraggingPosition != -1 && (Math.abs(mDraggingPosition - controller.getShiftPosition()) > 3000)){// 拖动
						Logger.debug(TAG, "keyEvent-->拖动");
						// Cancels the delayed seek and pause retries so the seek is not run twice
						// or undone by a pause.
						handler.removeMessages(HANDLE_SHIFT_PLAY);
						handler.removeMessages(HANDLE_PAUSE);
						playShiftAt(mDraggingPosition);
						Logger.debug(TAG, "mDraggingPosition = " + mDraggingPosition);
						mDraggingPosition = -1;
						resumeAfterDrag = false;
						return processed;
					}else {
						boolean shiftPlaying = controller.isShiftPlaying();
						Logger.debug(TAG, "keyEvent--shiftPlaying-->shiftPlaying = " + shiftPlaying);
						if (shiftPlaying) {
							// 正在播放
							resumeAfterDrag = true;
							// Auto-hide is cancelled so the overlay stays on screen while paused.
							// The 200 ms pause retry is queued in addition to the immediate pause.
							handler.removeMessages(HANDLE_RESET_DISMISS);
							Logger.debug(TAG,"executePause-->");
							handler.sendEmptyMessageDelayed(HANDLE_PAUSE, 200);
							pausePlayback();
							return processed;
						} else {
							// 暂停
							resumeAfterDrag = false;
							Logger.debug(TAG,"executePlay-->");
							resumeFromPause();
							return processed;
						}
					}
				}else if(keyCode == KeyEvent.KEYCODE_BACK){
					// BACK and MENU resume a paused stream before hiding, so the overlay never
					// disappears while playback stays paused.
					if(!controller.isShiftPlaying()){
						resumeFromPause();
					}
					getManager().hide();
					return processed;
				}else if(keyCode == KeyEvent.KEYCODE_MENU){
					if(!controller.isShiftPlaying()){
						resumeFromPause();
					}
					getManager().hide();
					controller.showMenuController();
					return processed;
				}
			}
		}else if(controller != null && uniqueDown){
			if(keyCode == KeyEvent.KEYCODE_BACK){
				Logger.debug(TAG, "DISMISS-->");
				handler.removeMessages(HANDLE_RESET_DISMISS);
				boolean hasMessages = handler.hasMessages(HANDLE_RESET_DISMISS);
				Logger.debug(TAG, "DISMISS--> hasMessages = "+hasMessages);
				handler.sendEmptyMessage(HANDLE_RESET_DISMISS);
			}
		}
		// Everything not returned above goes to the base class, including repeated downs, key-ups
		// and unhandled keys.
		processed = super.handleKeyEvent(event);
		return processed;
	}

	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		// A touch restarts auto-hide only while playing, so the overlay stays while paused.
		if(seekLayout.getVisibility() == View.VISIBLE && controller.isShiftPlaying()){
			handler.removeMessages(HANDLE_RESET_DISMISS);
			Logger.debug(TAG, "DISMISS-->");
			handler.sendEmptyMessageDelayed(HANDLE_RESET_DISMISS, 10000);
		}
		return super.handleTouchEvent(event);
	}
	private boolean resumeAfterDrag;
	/**
	 * Message codes for the handler below; playShiftAt, resumeFromPause and the OK-key path cancel
	 * them by these numbers.
	 */
	private static final int HANDLE_RESET_DISMISS = 0;
	private static final int HANDLE_REFRESH_PROGRESS = 1;
	private static final int HANDLE_PAUSE_REFRESH_TIME = 2;
	private static final int HANDLE_SHIFT_PLAY = 3;
	private static final int HANDLE_PAUSE = 4;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLE_RESET_DISMISS:
					removeMessages(HANDLE_RESET_DISMISS);
					ControllerManager controllerManager = TimeShiftView.this.controllerManager;
					// Hides the overlay only if this view is still the manager's current
					// controller under the key "timeShiftController", so a late message cannot
					// hide another controller.
					if (controllerManager != null && isVisible() && controllerManager.getCurrentController() == controllerManager.getController("timeShiftController")) {
						Logger.debug(TAG,"mControllerManager.hide()-->");
						controllerManager.hide();
					}
					break;

				case HANDLE_REFRESH_PROGRESS:
					refreshProgress();
					break;

				case HANDLE_PAUSE_REFRESH_TIME:
					// Elapsed pause time since pausedAt, reposted every second until playShiftAt,
					// resumeFromPause or onHide removes it.
					int pauseDuration = (int)(TimeUtils.getServerTime(context3)-pausedAt);
					pauseTimeView.setText(String.format(context3.getString(R.string.ts_has_pause),CommonUtils.formatTime(pauseDuration)));
					sendEmptyMessageDelayed(HANDLE_PAUSE_REFRESH_TIME,1000);
					break;
				case HANDLE_SHIFT_PLAY:
					Logger.debug(TAG,"DISMISS-->");
					removeMessages(HANDLE_PAUSE);
					// After a delayed seek, auto-hide is armed again because the user has stopped
					// adjusting.
					sendEmptyMessageDelayed(HANDLE_RESET_DISMISS, 10000);
					int shiftPosition = msg.arg1;
					Logger.debug(TAG, "SHIFT_PLAY-->");
					playShiftAt(shiftPosition);
					break;
				case HANDLE_PAUSE:
					// Reposts itself before checking, so it keeps retrying every 200 ms. As soon
					// as the controller reports playing, it pauses and stops retrying, which also
					// pauses a playback that starts after the pause request.
					sendEmptyMessageDelayed(HANDLE_PAUSE, 200);
					if (controller.isShiftPlaying()) {
						controller.pauseShiftPlay();
						removeMessages(HANDLE_PAUSE);
					}
					break;
			}
		}
	};



	private SeekView.OnSeekChangedListener seekListener = new SeekView.OnSeekChangedListener(){
		@Override
		public void onSeekChanged(SeekView seekView, int progress, int lastProgress, boolean increase) {
			Logger.debug(TAG, "progress="+progress+",startProgress="+lastProgress+",increase="+increase);
			ShiftController mControl = controller;
			Logger.debug(TAG, "mControl = "+mControl);


			// An unchanged progress marks a drag in progress. A real change stores the new pending
			// offset and restarts the 1 s countdown, so only the position the user rests on is
			// played.
			if(progress == lastProgress){
				dragging = true;
			}else{
				if(controller != null){
					// Converts progress back to an offset behind live: duration 3600000 with
					// progress 3000000 gives 600000.
					mDraggingPosition = controller.getShiftDuration() - progress;
					handler.removeMessages(HANDLE_SHIFT_PLAY);
					Logger.debug(TAG, "onSeekChanged-->mDraggingPosition = "+mDraggingPosition);
					handler.sendMessageDelayed(handler.obtainMessage(HANDLE_SHIFT_PLAY,mDraggingPosition,0),1000);
				}
				dragging = false;
			}

		}

		@Override
		public void onShowSeekBarView(boolean increase) {
			Logger.debug(TAG,"increase="+increase);
			// Showing the seek arrow cancels a countdown seek, so a new seek gesture does not play
			// a stale position.
			handler.removeMessages(HANDLE_SHIFT_PLAY);
			showSeekArrow(increase);
			if(controller instanceof LiveControllerManager){
				((LiveControllerManager) controller).setIsCancelTimer(true);
			}
		}

		@Override
		public void onProgressChanged(SeekView seekView2, int progress, boolean fromUser) {
			Logger.debug(TAG, "progress="+progress+",fromuser="+fromUser);
			if(controller != null){
				// Updates the thumb label on each progress change, using the same live-or-clock
				// rule as updateProgress.
				if(progress == controller.getShiftDuration()){
					thumbView.setText(context3.getString(R.string.now_is_live));
				}else{
					int draggingPosition = controller.getShiftDuration() - progress;
					long time = TimeUtils.getServerTime(context3)-draggingPosition;
					thumbView.setText(TIME_FORMAT.format(new Date(time)));
				}
			}
		}

	};
	private GestureDetector gestureDetector = null;

	@Override
	protected View createView() {
		LayoutInflater inflater = (LayoutInflater) context3.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_time_shift, null);
		// A click pauses only when the stream is playing and time-shift is supported. A click
		// while paused resumes and hides the overlay.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (controller.isShiftPlaying()) {
					if (controller.supportTs()) {
						Logger.debug(TAG, "executePause-->");
						pausePlayback();
						handler.removeMessages(HANDLE_RESET_DISMISS);
					}
				} else {
					resumeFromPause();
					if (getManager() != null) {
						Logger.debug(TAG, "DISMISS-->");
						getManager().hide();
					}
				}
			}
		});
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
		SpannableString okSpannableString = new SpannableString(context3.getResources().getString(R.string.press_okKey_play_or_pause));
		// Colours characters 1 to 3 of each tip string; the end index 4 is exclusive.
		okSpannableString.setSpan(new ForegroundColorSpan(context3.getResources().getColor(R.color.color_e99401)), 1, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		okTipView.setText(okSpannableString);

		SpannableString menuSpannableString = new SpannableString(context3.getResources().getString(R.string.press_menuKey_change_source));
		menuSpannableString.setSpan(new ForegroundColorSpan(context3.getResources().getColor(R.color.color_e99401)), 1, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		menuTipView.setText(menuSpannableString);

		initSeekBar();
		gestureDetector = new GestureDetector(context3, new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				float beginX = e1.getX();
				float endX = e2.getX();
				float distance = beginX - endX;
				final int width = rootView.getWidth();
				return super.onFling(e1, e2, velocityX, velocityY);
			}
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// A single tap is turned into a first DPAD_CENTER key-down, so it takes the same
				// OK-key path: commit a seek or toggle pause.
				KeyEvent keyEvent = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0);
				TimeShiftView.this.handleKeyEvent(keyEvent);
				return super.onSingleTapConfirmed(e);
			}
		});
		return view;
	}


	@Override
	public void onDestroy() {

	}

	@Override
	public void onShow2() {
		// With time-shift support, onShow2 shows the seek bar, arms the 10 s auto-hide, clears any
		// stale pending seek and refreshes the view. Without it, the no-source layout is shown and
		// hidden after 2 s.
		if(controller != null){
			if(controller.supportTs()){
				seekLayout.setVisibility(View.VISIBLE);
				noSourceLayout.setVisibility(View.GONE);
				Logger.debug(TAG, "DISMISS-->");
				handler.sendEmptyMessageDelayed(HANDLE_RESET_DISMISS,10000);
				mDraggingPosition=-1;
				refreshView();
			}else{
				pauseTimeView.setVisibility(View.GONE);
				playStatusView.setVisibility(View.GONE);

				noSourceLayout.setVisibility(View.VISIBLE);
				seekLayout.setVisibility(View.GONE);
				Logger.debug(TAG, "DISMISS-->");
				handler.sendEmptyMessageDelayed(HANDLE_RESET_DISMISS, 2000);
			}
		}

	}

	@Override
	public void onHide() {
		// Clearing every message stops the pause counter, pause retries, pending seeks and
		// auto-hide together.
		handler.removeCallbacksAndMessages(null);
		hideTsTip();
	}


	public void showTsTip(){
		if(tsTipView != null)
			tsTipView.setVisibility(View.VISIBLE);
	}

	public void hideTsTip(){
		if(tsTipView != null)
			tsTipView.setVisibility(View.GONE);
	}

	/**
	 * Positions and durations are in milliseconds behind live. startShiftPlay(0) means live, and
	 * getShiftDuration is the longest offset available.
	 */
	public interface ShiftController {

		boolean supportTs();

		boolean isShiftPlaying();

		void startShiftPlay(int position);

		CharSequence getShiftEpg();

		int getShiftDuration();

		int getShiftPosition();

		void pauseShiftPlay();

		void showMenuController();
	}

}
