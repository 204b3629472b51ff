package net.elnerex.UI;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivelia.live.R;

/**
 * The channel banner at the foot of the player: number, name, source, programme, state and how long the
 * channel took to start. It hides itself 5 s after it is shown.
 */
class InfoOverlay {
	private static final long AUTO_HIDE = 5000L;

	private final Handler handler;
	private final PopupWindow window;
	private final View anchor;
	private final TextView numView;
	private final TextView nameView;
	private final TextView sourceView;
	private final TextView epgView;
	private final TextView stateView;
	private final TextView timeView;
	private final Runnable hideTask = new OverlayHideTask(this);

	InfoOverlay(LivePlayer player, Handler handler) {
		this.handler = handler;
		Context context = player;
		LinearLayout root = (LinearLayout) View.inflate(context, R.layout.info_overlay_elnerex, null);
		numView = (TextView) root.findViewById(R.id.info_num);
		nameView = (TextView) root.findViewById(R.id.info_name);
		sourceView = (TextView) root.findViewById(R.id.info_source);
		epgView = (TextView) root.findViewById(R.id.info_epg);
		stateView = (TextView) root.findViewById(R.id.info_state);
		timeView = (TextView) root.findViewById(R.id.info_time);
		window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(0));
		anchor = player.getWindow().getDecorView();
	}

	void setChannelName(String name) {
		nameView.setText(name);
	}

	void setSource(String source) {
		sourceView.setText(source);
	}

	void setEPG(String epg) {
		epgView.setText(epg);
	}

	void setChannelNum(String num) {
		numView.setText(num);
	}

	/** 0: loading, 1: playing. */
	void setState(int state) {
		stateView.setText(state == 1 ? R.string.elnerex_state_playing : R.string.elnerex_state_loading);
	}

	void setCWTime(String time) {
		timeView.setText(time);
	}

	void show() {
		if (!window.isShowing() && anchor.getWindowToken() != null) {
			window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		}
		cancelAutoHide();
		handler.postDelayed(hideTask, AUTO_HIDE);
	}

	void hide() {
		cancelAutoHide();
		if (window.isShowing()) {
			window.dismiss();
		}
	}

	boolean isShown() {
		return window.isShowing();
	}

	void cancelAutoHide() {
		handler.removeCallbacks(hideTask);
	}
}
