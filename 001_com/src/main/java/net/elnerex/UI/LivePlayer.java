/*
 * Full-screen live TV player. It loads the channel group named by the launching intent, shows the
 * current channel in an info overlay, and turns remote keys, swipes and media-player callbacks
 * into channel, source, aspect-ratio, volume and favourite changes. channels and channelIndex are
 * the shared state that every action reads. Playback never starts straight from input: switches
 * post message 38 carrying the chosen source, 350 ms late and after dropping any pending one. When
 * a playback error leaves no sources to try, message 27 is sent.
 */
package net.elnerex.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.brivelia.live.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.elnerex.biz.ChannelDao;
import net.elnerex.model.LiveChannelInfo;
import net.elnerex.tool.App;
import net.elnerex.tool.ScreenUtils;

public class LivePlayer extends ChannelNumberActivity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, PlayerControls {

	private float downX;
	private float downY;
	/**
	 * Screen-absolute x of the latest touch event, so edge gestures depend on where the finger is
	 * on screen.
	 */
	private float rawX;
	Context context;
	/**
	 * Set to 1 by any ACTION_MOVE and cleared on ACTION_UP, so a tap without movement never
	 * triggers a swipe action.
	 */
	private int touchMoving;
	private float moveX;
	private float moveY;
	int pendingIndex;
	/**
	 * Static so switchVideo can reach the player without an activity reference; it holds the view
	 * found by the latest onCreate.
	 */
	static VideoView videoView;
	TextView tipView;
	InfoOverlay infoView;
	ViewGroup rootView;
	ChannelLoader loader;
	/**
	 * Number and vid of the channel shown before the last in-group switch; a prevNumber above 0
	 * enables jumpBack and the zero key.
	 */
	int prevNumber;
	int prevId;
	/**
	 * Raw list of LiveChannelInfo for the current group; channelIndex points into it.
	 */
	ArrayList channels;
	int channelIndex;
	long startTime;
	int errNum;
	PlayerMenu menuPopup;
	private ChannelDao channelManager;
	private int scaleMode;
	Runnable tipHideTask = new TopReporter(this);
	Handler handler = new PlayerHandler(this);
	private Dialog exitDialog = null;

	public LivePlayer() {
		downX = 0.0f;
		downY = 0.0f;
		rawX = 0.0f;
		touchMoving = 0;
		pendingIndex = 0;
		infoView = null;
		loader = null;
		prevNumber = 0;
		prevId = 0;
		startTime = 0L;
	}

	private Dialog buildExitDialog(final Context context) {
		Dialog dialog = new Dialog(this, R.style.MyDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.exit_dialog, null);
		View.OnClickListener click = new ExitDialogClickListener(
				this, dialog);
		((Button) view.findViewById(R.id.player_exist_exit_bt))
				.setOnClickListener(click);
		((Button) view.findViewById(R.id.player_exist_play_bt))
				.setOnClickListener(click);
		dialog.setContentView(view);
		return dialog;
	}

	/**
	 * Stops whichever playback mode is active before loading the new path; with no player view yet
	 * the call does nothing.
	 */
	public static void switchVideo(String path) {
		if (videoView != null) {
			if (videoView.isPlaying()) {
				videoView.stopPlayback();
			} else {
				videoView.stopP2PPlayback();
			}
			videoView.setVideoPath(path);
		}
	}

	void showTip(String no , float size) {
		try 
		{
			tipView.setText(no);
			tipView.setTextSize(size);
			tipView.setVisibility(View.VISIBLE);
			// Dropping the pending message 32 before posting again keeps a single timer, so a tip
			// shown 2 s after another still stays a full 3 s.
			handler.removeMessages(32);
			handler.sendEmptyMessageDelayed(32, 3000L);
		} catch (Throwable error) {
			error.printStackTrace();
		}
	}

	/**
	 * Reloads the group's list and moves channelIndex to the entry with the matching vid; with no
	 * match channelIndex keeps its old value, and an empty list leaves the overlay untouched.
	 */
	void selectChannel(String tid, int vid) {
		channels = channelManager.getChannels(tid);
		if (!channels.isEmpty()) {
			for (int i = 0; i < channels.size(); i++) {
				if (((LiveChannelInfo) channels.get(i)).vid == vid) {
					channelIndex = i;
					break;
				}
			}
			updateInfo();
		}
	}

	private void loadIntentChannel() {
		Intent intent = getIntent();
		String tid = intent.getStringExtra("tid");
		int vid = intent.getIntExtra("vid", -1);
		selectChannel(tid, vid);
	}

	/**
	 * The source label is one-based, so lastSource 0 of three sources reads 1/3 after the prefix;
	 * the EPG field shows the vid.
	 */
	final void updateInfo() {
		LiveChannelInfo channel = ((LiveChannelInfo) channels.get(channelIndex));
		infoView.setChannelName(channel.vname);
		infoView.setSource((new StringBuilder("源")).append(channel.lastSource + 1)
						.append("/").append(channel.liveSources.length)
						.toString());
		infoView.setEPG((new StringBuilder(String.valueOf(channel.vid)))
				.toString());
		infoView.setChannelNum((new StringBuilder(String.valueOf(channel.num)))
				.toString());
	}

	private void initOverlays() {
		infoView = new InfoOverlay(this, handler);
		loader = new ChannelLoader(this, handler);
	}

	final void showMenu() {
		menuPopup.cycleAspectRatio(scaleMode);
		// A cookie longer than 45 characters counts as logged in and puts the user name into the
		// account entry.
		if (App.getUserCookie() != null && App.getUserCookie().length() > 45)
			menuPopup.setFavListText((new StringBuilder("退出登录("))
					.append(App.getUserName()).append(")  ").toString());
		else
			menuPopup.setFavListText("登录到Kestrel帐号  ");
		if (((LiveChannelInfo) channels.get(channelIndex)).favorite)
			menuPopup.setFavText("从收藏夹删除该频道  ");
		else
			menuPopup.setFavText("添加到我的收藏夹  ");
		menuPopup.showAtLocation(videoView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Posts message 20 with a null tid and index -1, the request shared by Enter, D-pad centre and
	 * a left-edge swipe, and hides the overlay.
	 */
	private void requestChannelList() {
		Message tvListMsg = handler.obtainMessage(20);
		Bundle params = new Bundle();
		params.putString("tid", null);
		params.putInt("index", -1);
		tvListMsg.setData(params);
		handler.sendMessage(tvListMsg);
		if (infoView.isShown())
			infoView.hide();
	}

	/**
	 * Milliseconds to seconds with at most one decimal: 12345 gives 12.3 and 2000 gives 2, each
	 * followed by the seconds suffix.
	 */
	String formatSeconds(long duration) {
		String dura = String.valueOf((new DecimalFormat("#.#"))
				.format((float) duration / 1000));
		return (new StringBuilder(String.valueOf(dura))).append("秒").toString();
	}
         
	/**
	 * At the first entry it asks the loader for the previous group until loader.channels is set
	 * and lands on that group's last channel, without touching prevNumber; otherwise it records
	 * the current channel as previous and steps back.
	 */
	void previousChannel() {
		if (channelIndex <= 0) {
			loader.loadPrevious();
			channels = loader.channels;
			for (; channels == null; channels = loader.channels)
				loader.loadPrevious();

			channelIndex = channels.size() - 1;
		} else {
			prevNumber = ((LiveChannelInfo) channels.get(channelIndex)).num;
			prevId = ((LiveChannelInfo) channels.get(channelIndex)).vid;
			channelIndex--;
		}
		LiveChannelInfo nextChannel = ((LiveChannelInfo) channels
				.get(channelIndex));
		// Because the pending message 38 is removed and the new one is delayed 350 ms, three
		// presses inside that window play only the last channel's source.
		handler.removeMessages(38);
		handler.sendMessageDelayed(
				handler.obtainMessage(38,
						nextChannel.getLiveSource(nextChannel.lastSource)),
				350L);
		showTip((new StringBuilder(String
				.valueOf(((LiveChannelInfo) channels.get(channelIndex)).num)))
				.toString(), 60);
	}

	/**
	 * With 0, it jumps back when a previous channel exists and otherwise clears the tip. Numbers
	 * above 9999 also clear the tip, and any other number is echoed.
	 */
	@Override
	public void showChannelNumber(int no) {
		if (no == 0) {
			if (prevNumber > 0)
				jumpBack();
			else
				showTip("",	getResources().getDimensionPixelSize(R.dimen.large_60));
		} else if (no > 9999)
			showTip("",			getResources().getDimensionPixelSize(R.dimen.large_60));
		else
			showTip((new StringBuilder(String.valueOf(no))).toString(), getResources().getDimensionPixelSize(R.dimen.large_60));
	}

	/**
	 * Past the last entry it loads the next group and starts at index 0; otherwise it saves the
	 * current channel in prevNumber and prevId and advances.
	 */
	void nextChannel() {
		if (channelIndex >= channels.size() - 1) {
			loader.loadNext();
			channels = loader.channels;
			for (; channels == null; channels = loader.channels)
				loader.loadNext();

			channelIndex = 0;
		} else {
			prevNumber = ((LiveChannelInfo) channels.get(channelIndex)).num;
			prevId = ((LiveChannelInfo) channels.get(channelIndex)).vid;
			channelIndex++;
		}
		LiveChannelInfo nextChannel = (LiveChannelInfo) channels
				.get(channelIndex);
		handler.removeMessages(38);
		handler.sendMessageDelayed(
				handler.obtainMessage(38,
						nextChannel.getLiveSource(nextChannel.lastSource)),
				350L);
		showTip((new StringBuilder(String
				.valueOf(((LiveChannelInfo) channels.get(channelIndex)).num)))
				.toString(), 60);
	}

	/**
	 * Only numbers below 9999 are looked up; an unknown number posts nothing, a found channel goes
	 * to the handler as message 17.
	 */
	@Override
	public void switchToChannelNumber(int no) {
		if (no < 9999) {
			LiveChannelInfo channel = channelManager.getChannelByNum(no);
			if (channel != null) {
				Message updateMsg = handler.obtainMessage();
				updateMsg.what = 17;
				updateMsg.obj = channel;
				handler.sendMessage(updateMsg);
			}
		}
	}

	/**
	 * Direction 1 steps forward and wraps through the modulo (2 becomes 3, then 0), direction 2
	 * steps back (2 becomes 1), and any other value reapplies the current mode.
	 */
	protected String changeScale(int direction) {
		if (direction == 1)
			scaleMode = scaleMode + 1;
		else if (direction == 2)
			if (scaleMode > 0) {
				scaleMode = scaleMode - 1;
			} else {
				scaleMode = 3;
			}
		scaleMode = scaleMode % 3;
		String text = null;
		if (scaleMode == 0) {
			text = "原始比例";
		} else if (scaleMode == 1) {
			text = "4:3";
		} else if (scaleMode == 2) {
			text = "16:9";
		}
		videoView.selectScales(scaleMode);
		showTip(text, 25);
		return text;
	}

	/**
	 * Single-source channels are left alone; otherwise lastSource advances and wraps (index 2 of
	 * three goes to 0) before the debounced message 38 is posted.
	 */
	void nextSource() {
		LiveChannelInfo channel = (LiveChannelInfo) channels.get(channelIndex);
		if (channel.liveSources.length > 1)
			if (channel.lastSource < channel.liveSources.length - 1) {
				channel.lastSource++;
				handler.removeMessages(38);
				handler.sendMessageDelayed(
						handler.obtainMessage(38,
								channel.getLiveSource(channel.lastSource)),
						350L);
			} else {

				channel.lastSource = 0;
				handler.removeMessages(38);
				handler.sendMessageDelayed(
						handler.obtainMessage(38,
								channel.getLiveSource(channel.lastSource)),
						350L);
			}
	}

	/**
	 * Steps lastSource back, wrapping from 0 to the last index (0 becomes 2 with three sources),
	 * then posts the debounced message 38.
	 */
	void previousSource() {
		LiveChannelInfo channel = (LiveChannelInfo) channels.get(channelIndex);
		if (channel.liveSources.length > 1 || channel.lastSource > 0)
			if (channel.lastSource > 0) {
				channel.lastSource--;
				handler.removeMessages(38);
				handler.sendMessageDelayed(
						handler.obtainMessage(38,
								channel.getLiveSource(channel.lastSource)),
						350L);
			} else {
				channel.lastSource = channel.liveSources.length - 1;
				handler.removeMessages(38);
				handler.sendMessageDelayed(
						handler.obtainMessage(38,
								channel.getLiveSource(channel.lastSource)),
						350L);
			}
	}

	/**
	 * 0 lowers the music stream and any other value raises it, one step per call, with the system
	 * volume panel shown.
	 */
	public void adjustVolume(int direction) {
		AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (direction == 0)
			manager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		else
			manager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}

	/**
	 * Swaps between current and previous channel. With 5 playing and prevNumber 12, it selects
	 * 12's group and entry and sets prevNumber to 5, so pressing again returns to 5.
	 */
	public void jumpBack() {
		if (prevNumber > 0) {
			LiveChannelInfo jumpChannel = channelManager
					.getChannelByNum(prevNumber);
			prevNumber = ((LiveChannelInfo) channels.get(channelIndex)).num;
			int currentId = ((LiveChannelInfo) channels.get(channelIndex)).vid;
			selectChannel(jumpChannel.tid[0], jumpChannel.vid);
			// Playback is requested only if the selection really moved, compared by vid, and is
			// sent without the 350 ms delay.
			if (((LiveChannelInfo) channels.get(channelIndex)).vid != currentId)
				handler.sendMessage(handler.obtainMessage(38,
						jumpChannel
								.getLiveSource(((LiveChannelInfo) channels
										.get(channelIndex)).lastSource)));
		}
	}

	/**
	 * Persists the new favourite flag and mirrors it in the in-memory entry, so showMenu and the
	 * next toggle read the right state; the toast uses the long duration.
	 */
	protected void toggleFavorite() {
		if (((LiveChannelInfo) channels.get(channelIndex)).favorite) {
			channelManager.setFavorite(
					((LiveChannelInfo) channels.get(channelIndex)).vid, false);
			((LiveChannelInfo) channels.get(channelIndex)).favorite = false;
			Toast.makeText(
					this,
					(new StringBuilder(String.valueOf(
							((LiveChannelInfo) channels.get(channelIndex)).vname)))
							.append(" -> 已取消收藏！").toString(), 1).show();
		} else {
			channelManager.setFavorite(
					((LiveChannelInfo) channels.get(channelIndex)).vid, true);
			((LiveChannelInfo) channels.get(channelIndex)).favorite = true;
			Toast.makeText(
					this,
					(new StringBuilder(String.valueOf(
							((LiveChannelInfo) channels.get(channelIndex)).vname)))
							.append(" -> 已收藏成功！").toString(), 1).show();
		}
	}

	@Override
	public void finish() {
		infoView.hide();
		if (videoView != null) {
			videoView.stopPlayback();
		}
		handler.removeMessages(32);
		infoView.cancelAutoHide();
		loader.cancel();
		super.finish();
	}

	/**
	 * Shown only while the activity is not finishing and the dialog is not already up; size is 700
	 * by 500 times the ScreenUtils scale.
	 */
	@Override
	public void onBackPressed() {
		if (null == exitDialog)
			exitDialog = buildExitDialog(this);

		if (!isFinishing() && !exitDialog.isShowing()) {
			android.view.WindowManager.LayoutParams attr = exitDialog
					.getWindow().getAttributes();
			attr.width = (int) (700F * ScreenUtils.getScale(context));
			attr.height = (int) (500F * ScreenUtils.getScale(context));
			exitDialog.show();
		}
	}

	/**
	 * Reports as message 27, the same message onError sends once a channel has no sources left.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		handler.sendEmptyMessage(27);
	}

	/**
	 * The player listeners, channelManager and overlays must exist before loadIntentChannel,
	 * because selectChannel and updateInfo use them.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.liveplayer_main);
		context = this;
		App.loadingFlag = true;
		setListener(this);
		videoView = (VideoView) findViewById(R.id.live_videoViews);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnCompletionListener(this);
		menuPopup = new PlayerMenu(this, handler, 1);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		tipView = (TextView) findViewById(R.id.tip_flag);
		rootView = (ViewGroup) getWindow().getDecorView();
		channelManager = new ChannelDao(this);
		initOverlays();
		loadIntentChannel();
	}

	/**
	 * Returning true marks the error handled, so MediaPlayer does not also call onCompletion;
	 * source switching goes through nextSource.
	 */
	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		LiveChannelInfo currentChannel = (LiveChannelInfo) channels
				.get(channelIndex);
		if (currentChannel.lastSource < currentChannel.liveSources.length - 1)
			nextSource();
		else {
			handler.sendEmptyMessage(27);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
				&& event.getRepeatCount() == 0) {
			requestChannelList();
		} else {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_MENU) {
				if (menuPopup.isShowing()) {
					menuPopup.dismiss();
				} else {
					if (infoView.isShown()) {
						infoView.hide();
					}
					showMenu();
				}
				result = super.onKeyDown(keyCode, event);
			} else if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_DPAD_UP
					&& event.getRepeatCount() == 0) {
				nextChannel();
			} else if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_DPAD_DOWN
					&& event.getRepeatCount() == 0) {
				previousChannel();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (!App.getLiveMenu()) {
					if (getWindow() != null) {
						if (infoView.isShown()) {
							previousSource();
						} else {
							infoView.show();
						}
					}
				} else {
					adjustVolume(0);
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (!App.getLiveMenu()) {
					if (getWindow() != null) {
						if (infoView.isShown()) {
							nextSource();
						} else {
							infoView.show();
						}
					}
				} else {
					adjustVolume(1);
				}
			} else if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_PROG_BLUE) {
				jumpBack();
			} else if (event.getAction() == KeyEvent.ACTION_DOWN
					&& (keyCode == KeyEvent.KEYCODE_PROG_RED || keyCode == KeyEvent.KEYCODE_STAR)) {
				if (!infoView.isShown()) {
					toggleFavorite();
				}
			} else if (event.getAction() == KeyEvent.ACTION_DOWN
					&& (keyCode == KeyEvent.KEYCODE_PROG_GREEN || keyCode == KeyEvent.KEYCODE_POUND)) {
				if (getWindow() != null) {
					if (infoView.isShown()) {
						infoView.hide();
					} else {
						infoView.show();
					}
				}
			} else if (keyCode == KeyEvent.KEYCODE_PROG_YELLOW) {
				changeScale(1);
				result = super.onKeyDown(keyCode, event);
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (infoView.isShown()) {
					infoView.hide();
				} else {
					onBackPressed();
				}
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Passes startTime to setDuration and stores lastSource, so the source that just prepared is
	 * remembered; the overlay shows server time minus startTime in seconds.
	 */
	@Override
	public void onPrepared(MediaPlayer player) {
		videoView.start();
		infoView.setState(1);
		LiveChannelInfo currentChannel = (LiveChannelInfo) channels
				.get(channelIndex);
		channelManager.setDuration(currentChannel.vid, startTime);
		channelManager
				.setLastSource(currentChannel.vid, currentChannel.lastSource);
		infoView.setCWTime(formatSeconds(App.getServerTime() - startTime));
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		super.onResume();
	}

	/**
	 * Every start, including a return from the background, requests the remembered source at once,
	 * with no switch delay.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (channels.isEmpty())
			return;
		LiveChannelInfo channel = (LiveChannelInfo) channels.get(channelIndex);
		String source = channel.getLiveSource(channel.lastSource);
		handler.sendMessage(handler.obtainMessage(38, source));
	}

	/**
	 * Thresholds are raw pixels. Every ACTION_MOVE above 30 px past x 1150 (up) or 1050 (down)
	 * changes volume again. On release, a downward drag ending within 150 px of the left edge
	 * requests the list, and a horizontal drag over 400 px changes channel.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		rawX = event.getRawX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			touchMoving = 1;
			moveX = event.getX();
			moveY = event.getY();
			if (rawX > 1150F && downY - moveY > 30F) {
				adjustVolume(1);
			} else if (rawX > 1050F && moveY - downY > 30F) {
				adjustVolume(0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchMoving == 1) {
				touchMoving = 0;
				if (rawX < 150F && moveY - downY > 30F) {
					requestChannelList();
				} else if (moveX - downX > 400F) {
					nextChannel();
				} else if (moveX - downX < -400F) {
					previousChannel();
				}
			}
			break;
		}
		return true;
	}

}
