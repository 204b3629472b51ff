/*
 * Shows the live channel list on a cyclic wheel of five visible rows and switches playback to the
 * row the wheel settles on. The EpgController listener supplies the channel list and the current
 * channel. onShow2 builds a new adapter only when the list has changed, then centres the wheel on
 * the current channel. After the first layout it replays the listener's key code, so the key press
 * that opened this view also moves the wheel. Each wheel change posts a delayed handler message
 * that asks the listener to switch channel, and the row text colours are updated as the wheel
 * moves and again when scrolling stops.
 */
package com.brivelia.live.epg;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.adapter.ChannelEpgWheelAdapter;
import com.brivelia.live.db.MainLiveChannel;
import com.brivelia.live.widget.wheel.OnWheelChangedListener;
import com.brivelia.live.widget.wheel.OnWheelScrollListener;
import com.brivelia.live.widget.wheel.WheelView;
import com.brivelia.player.controller.PlayerController;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ChannelEpgView extends PlayerController {

	private WheelView wheelView;
	private EpgController controllerListener;
	private Context context4;
	/**
	 * Holds the list last handed to the adapter. onShow2 compares it with the listener's list to
	 * avoid rebuilding, and both colour methods index into it by wheel position.
	 */
	private ArrayList<MainLiveChannel> channels;
	private LiveControllerManager controllerManager;
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

	public ChannelEpgView(Context context, LiveControllerManager controllerManager) {
		super(context);
		context4 = context;
		this.controllerManager = controllerManager;
	}

	public void setListener(EpgController c) {
		controllerListener = c;
	}

	@Override
	protected View createView() {
		LayoutInflater inflater = (LayoutInflater) context4.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.ly_wheel_epg, null);
		wheelView = (WheelView) view.findViewById(R.id.wheelEpg);
		wheelView.setCyclic(true);
		wheelView.setBackgroundResource(R.drawable.bg_wheel_epg);
		wheelView.setVisibleItems(5);
		wheelView.setFocusable(true);
		wheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
				if (controllerListener != null) {
					if (controllerListener.getLiveChannels() != null) {
						ArrayList<MainLiveChannel> mainLiveChannels = controllerListener.getLiveChannels();
						// The bound check uses the listener's current list, not the list held in
						// channels, because this is the list whose channel will be played.
						if (newIndex < mainLiveChannels.size()) {
							MainLiveChannel mainLiveChannel = mainLiveChannels.get(newIndex);
							if (mainLiveChannel != null) {
								// Each change cancels the pending switch, so only the channel the
								// wheel rests on for 400 ms is played. For example, three changes
								// 100 ms apart send a single switch, for the last channel, 400 ms
								// after the last change.
								handler.removeMessages(0);
								handler.sendMessageDelayed(handler.obtainMessage(0, mainLiveChannel), 400);
							}
						}
					}
				}
				updateItemColors(wheel, oldIndex, newIndex);
			}
		});
		wheelView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// When a scroll ends, every visible row is recoloured by comparing names, which
				// also covers rows that updateItemColors never touched.
				highlightChannel(wheel);
			}
		});
		return view;
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onShow2() {
		if (controllerListener != null && controllerListener.getLiveChannel() != null && controllerListener.getLiveChannels() != null && controllerListener.getLiveChannels().size() > 0) {
			MainLiveChannel channel = controllerListener.getLiveChannel();
			ArrayList<MainLiveChannel> tempChannels = controllerListener.getLiveChannels();
			// ArrayList.equals compares the lists element by element, so a list with the same
			// contents keeps the existing adapter and its row views.
			if(!tempChannels.equals(channels)){
				channels = tempChannels;
				MainLiveChannel[] mainLiveChannels = channels.toArray(new MainLiveChannel[channels.size()]);
				ChannelEpgWheelAdapter adapter = new ChannelEpgWheelAdapter(context4, mainLiveChannels);
				adapter.setControllers(controllerManager);
				wheelView.setViewAdapter(adapter);
			}
			int index = indexOfChannel(channel);
			wheelView.setCurrentItem(index);
			// The key is replayed only after layout, because the wheel needs its item views to
			// move. The listener removes itself on its first call, so it runs once for each
			// onShow2.
			wheelView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					wheelView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// A key code of -1 means there is no key to replay.
					if (controllerListener.getKeyCode() != -1) {
						long uptimeMillis = SystemClock.uptimeMillis();
						KeyEvent keyEvent = new KeyEvent(uptimeMillis, uptimeMillis, KeyEvent.ACTION_DOWN, controllerListener.getKeyCode(), 0);
						wheelView.dispatchKeyEvent(keyEvent);
					}
				}
			});
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					MainLiveChannel mainLiveChannel = (MainLiveChannel) msg.obj;
					if (controllerListener != null) {
						controllerListener.onChangeLiveChannel(mainLiveChannel);
					}
					break;
			}
		}
	};

	private void highlightChannel(WheelView wheel) {
		if(channels == null || channels.size() == 0)
			return;
		// 遍历视图层次结构
		ViewGroup parent = (ViewGroup) wheel.getItemParent();
		int currentItem = wheel.getCurrentItem();
		String currentName = channels.get(currentItem).name;
		if(parent != null && parent.getChildCount()>0){
			for (int i = 0; i < parent.getChildCount(); i++) {
				View child = parent.getChildAt(i);
				// Expects each wheel item to be a ViewGroup whose first child is a ViewGroup
				// holding the name TextView and a second TextView.
				ViewGroup ll = (ViewGroup) ((ViewGroup) child).getChildAt(0);
				TextView tv1 = (TextView) ll.getChildAt(0);
				TextView tv2 = (TextView) ll.getChildAt(1);
				String name = tv1.getText().toString();
				if(currentName.equals(name)){
					tv1.setTextColor(Color.WHITE);
					tv2.setTextColor(Color.WHITE);
				}else{
					tv1.setTextColor(0xff999999);
					tv2.setTextColor(0xff999999);
				}
			}
		}
	}

	/**
	 * Recolours only the rows tagged with the old channel (dimmed) or the new channel (white) and
	 * leaves all other rows as they are. An index outside the list leaves that side null, so no
	 * row matches it.
	 */
	private void updateItemColors(WheelView wheel, int oldCurrentItem, int currentItem) {
		if(channels == null)
			return;
		int maxIndex = channels.size();
		if(maxIndex == 0)
			return;
		MainLiveChannel oldChannel = null;
		MainLiveChannel currentChannel = null;
		if(oldCurrentItem >= 0 && oldCurrentItem < maxIndex)
			oldChannel = channels.get(oldCurrentItem);
		if(currentItem >= 0 && currentItem < maxIndex)
			currentChannel = channels.get(currentItem);
		ViewGroup parent = (ViewGroup) wheel.getItemParent();
		TextView tv1,tv2;
		if(parent != null && parent.getChildCount()>0){
			for (int i = 0; i < parent.getChildCount(); i++) {
				View child = parent.getChildAt(i);
				ViewGroup ll = (ViewGroup) ((ViewGroup) child).getChildAt(0);
				tv1 = (TextView) ll.getChildAt(0);
				tv2 = (TextView) ll.getChildAt(1);
				Object tag = tv1.getTag();
				if(tag != null && tag instanceof MainLiveChannel){
					MainLiveChannel item = (MainLiveChannel) tag;
					if(item != null){
						if(item.equals(oldChannel)){
							tv1.setTextColor(0xff999999);
							tv2.setTextColor(0xff999999);
						}else if(item.equals(currentChannel)){
							tv1.setTextColor(Color.WHITE);
							tv2.setTextColor(Color.WHITE);
						}
					}
				}
			}
		}
	}


	/**
	 * Returns the first index in the listener's list whose channel equals the given one, or 0 when
	 * nothing matches or there is no listener. The channel must be non-null, which onShow2 checks
	 * before calling this.
	 */
	private int indexOfChannel(MainLiveChannel channel) {
		if(controllerListener != null && controllerListener.getLiveChannels() != null) {
			ArrayList<MainLiveChannel> liveChannels = controllerListener.getLiveChannels();
			for (int i = 0; i < liveChannels.size(); i++) {
				MainLiveChannel liveChannel = liveChannels.get(i);
				if (channel.equals(liveChannel)) {
					return i;
				}
			}
		}
		return 0;
	}

	@Override
	public void onHide() {
	}

	/**
	 * On key-down, LEFT hides this view and opens the main controller, UP and DOWN go to the base
	 * class so the wheel scrolls, and any other key hides the view and is consumed. LEFT with no
	 * listener falls through to the base class after hiding.
	 */
	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
				getManager().hide();
				if(controllerListener != null){
					controllerListener.showMainController();
					return true;
				}
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
				return super.handleKeyEvent(event);
			}else{
				getManager().hide();
				return true;
			}

		}
		return super.handleKeyEvent(event);
	}
	
	 public interface EpgController {

		int getKeyCode();

		void showMainController();

		ArrayList<MainLiveChannel> getLiveChannels();

		MainLiveChannel getLiveChannel();

		void onChangeLiveChannel(MainLiveChannel mainLiveChannel);
	}

}
