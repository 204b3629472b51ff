/*
 * Shows a cyclic wheel of live channels, five rows high, and turns wheel movement into channel
 * changes. onShow2 reads the channel list and the live channel from a LiveChannelCallback and
 * centres the wheel on that channel. It also arms a layout listener that replays a pending key.
 * WheelChangeListener posts each new channel through ChannelHandler after a 400 ms delay, and
 * WheelScrollListener recolours rows when scrolling stops. Keys other than up and down, as well as
 * confirmed taps, close the panel; vertical flings become up/down presses.
 */
package com.brivelia.live.epg;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.adapter.EpgWheelAdapter;
import com.brivelia.live.db.Channel;
import com.brivelia.live.widget.wheel.WheelView;
import com.brivelia.player.controller.BaseController;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class ChannelWheelPanel extends BaseController {
	WheelView wheelView;
	/**
	 * Shared with WheelChangeListener, which posts its delayed channel changes here.
	 */
	Handler handler = new ChannelHandler(this);
	private Context context;
	/**
	 * Set through setCallback; onShow2 does nothing while it is null.
	 */
	LiveChannelCallback callback2;
	/**
	 * The list the current adapter was built from; onShow2 compares it with equals, and the wheel
	 * listeners index it by wheel position.
	 */
	ArrayList<Channel> channels;
	private GestureDetector gestureDetector;
	private LiveControllerManager liveManager;

	public ChannelWheelPanel(Context context, LiveControllerManager manager) {
		super(context);
		this.context = context;
		liveManager = manager;
		gestureDetector = new GestureDetector(this.context, new FlingGestureListener());
	}

	public final void setCallback(LiveChannelCallback callback) {
		callback2 = callback;
	}

	@Override
	protected final View createView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.ly_wheel_epg, null);

		wheelView = (WheelView) view.findViewById(R.id.wheelEpg);
		wheelView.setCyclic(true);
		wheelView.setBackgroundResource(R.drawable.bg_wheel_epg);

		wheelView.setVisibleItems(5);
		wheelView.setFocusable(true);
		wheelView.addChangingListener(new WheelChangeListener(this));
		wheelView.addScrollingListener(new WheelScrollListener(this));
		return view;
	}

	@Override
	public final void onHide() {

	}

	@Override
	public final void release() {

	}

	@Override
	public final void onShow2() {
		if (callback2 != null && callback2.getLiveChannel() != null && callback2.getLiveChannels() != null
				&& callback2.getLiveChannels().size() > 0) {
			final Channel liveChannel = callback2.getLiveChannel();
			ArrayList<Channel> lists = callback2.getLiveChannels();
			// the adapter is only rebuilt when the channel list itself changed
			if (!lists.equals(channels)) {
				channels = lists;
				Channel[] array = channels.toArray(new Channel[channels.size()]);
				EpgWheelAdapter wheelAdapter = new EpgWheelAdapter(context, array);
				wheelAdapter.setLiveController(liveManager);
				wheelView.setViewAdapter(wheelAdapter);
			}

			// Stays 0 when the live channel is not in the list. E.g. the live channel at position
			// 3 of 10 gives setCurrentItem(3).
			int index = 0;
			if (callback2 != null && callback2.getLiveChannels() != null) {
				ArrayList<Channel> channelList = callback2.getLiveChannels();
				for (int i = 0; i < channelList.size(); i++) {
					if (liveChannel.equals(channelList.get(i))) {
						index = i;
						break;
					}
				}
			}
			wheelView.setCurrentItem(index);
			// A new listener on each show; it removes itself after the next layout.
			wheelView.getViewTreeObserver().addOnGlobalLayoutListener(new ChannelLayoutListener(this));
		}
	}

	@Override
	public final boolean onKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Only key-down is handled here. Left hides the panel and reopens the main controller, and
		// is consumed only when a callback exists. Up and down fall through to the base class. Any
		// other key hides the panel.
		if (KeyEvent.ACTION_DOWN == event.getAction()) {
			if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
				getManager().hide();
				if (callback2 != null) {
					callback2.showMainController();
					return true;
				}
			} else if (KeyEvent.KEYCODE_DPAD_UP != keyCode && KeyEvent.KEYCODE_DPAD_DOWN != keyCode) {
				getManager().hide();
				return true;
			}
		}
		return super.onKeyEvent(event);
	}

	@Override
	public final boolean onMotionEvent(MotionEvent event) {
		// Every touch goes to the detector and is reported as consumed.
		gestureDetector.onTouchEvent(event);
		return true;
	}

	private final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Minimum vertical travel for a fling to count: 70, scaled to the screen by
		 * ScreenParameter.
		 */
		int flingThreshold = ScreenParameter.getFitSize(context, 70);

		@Override
		public final boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}

		@Override
		public final boolean onSingleTapConfirmed(MotionEvent e) {
			getManager().hide();
			return super.onSingleTapConfirmed(e);
		}

		// a vertical fling is turned into an up/down key press on the wheel
		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float y1 = e1.getY();
			float y2 = e2.getY();
			// A positive offset means the finger moved down. E.g. with a threshold of 70, y 100 to
			// 200 gives 100 and sends DPAD_UP, while 200 to 100 gives -100 and sends DPAD_DOWN.
			// Anything within 70 either way does nothing.
			float offset = y2 - y1;
			if (offset > flingThreshold) {
				MobclickAgent.onEvent(context, "30param_live_count", "上下键换台");
				long now = SystemClock.uptimeMillis();
				KeyEvent event = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0);
				wheelView.dispatchKeyEvent(event);
			} else if (offset < -flingThreshold) {
				MobclickAgent.onEvent(context, "30param_live_count", "上下键换台");
				long now = SystemClock.uptimeMillis();
				KeyEvent event = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0);
				wheelView.dispatchKeyEvent(event);
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	/**
	 * Supplies the panel's data and takes its results: the live channel and list for onShow2, the
	 * delayed channel choice, the return to the main controller, and the key code to replay.
	 */
	public interface LiveChannelCallback {
		Channel getLiveChannel();

		ArrayList<Channel> getLiveChannels();

		void onChangeLiveChannel(Channel channel);

		void showMainController();

		int getKeyCode();
	}

	static {
		dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
	}

	private static final SimpleDateFormat dateFormat;
}
