package net.elnerex.UI;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.brivelia.live.R;

/** The catch-up (回看) tile's screen. This program's server hands out no catch-up programmes, so it says so. */
public class TVBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.elnerex_no_playback);
		text.setTextSize(28);
		text.setGravity(android.view.Gravity.CENTER);
		setContentView(text);
	}
}
