package net.elnerex.UI;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivelia.live.R;

/** The player's MENU panel: the picture ratio, the account line and the favourite line. */
class PlayerMenu extends PopupWindow {
	private static final int[] RATIO_TEXTS = { R.string.elnerex_ratio_original, R.string.elnerex_ratio_4_3,
			R.string.elnerex_ratio_16_9 };

	final LivePlayer player;
	final Handler handler;
	LoginDialog loginDialog;
	private final TextView ratioView;
	private final TextView favListView;
	private final TextView favView;

	PlayerMenu(LivePlayer player, Handler handler, int style) {
		super(View.inflate(player, R.layout.player_menu_elnerex, null), -2, -2, true);
		this.player = player;
		this.handler = handler;
		ratioView = (TextView) getContentView().findViewById(R.id.menu_ratio);
		favListView = (TextView) getContentView().findViewById(R.id.menu_fav_list);
		favView = (TextView) getContentView().findViewById(R.id.menu_fav);
		setBackgroundDrawable(new ColorDrawable(0xcc000000));
		View.OnClickListener click = new PlayerMenuClickListener(this);
		ratioView.setOnClickListener(click);
		favListView.setOnClickListener(click);
		favView.setOnClickListener(click);
	}

	/** Shows the ratio in use (0 original, 1 4:3, 2 16:9). */
	void cycleAspectRatio(int scaleMode) {
		ratioView.setText(RATIO_TEXTS[Math.max(0, Math.min(scaleMode, RATIO_TEXTS.length - 1))]);
	}

	void setFavListText(String text) {
		favListView.setText(text);
	}

	void setFavText(String text) {
		favView.setText(text);
	}
}
