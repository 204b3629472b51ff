/*
 * Handles key-down events on keypad keys: each one calls postDismissDelay, LEFT from the first
 * column moves focus to addView and BACK dismisses the pop; those two are consumed and every other
 * key passes on.
 */
package com.brivelia.live.pop;

import android.view.KeyEvent;
import android.view.View;

final class KeyboardKeyListener implements View.OnKeyListener {

	final KeyboardAdapter adapter;

	KeyboardKeyListener(KeyboardAdapter keyboardadapter) {
		adapter = keyboardadapter;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent keyevent) {
		boolean flag = false;
		if (keyevent.getAction() == KeyEvent.ACTION_DOWN) {
			adapter.pop.postDismissDelay();
			// Each key view must carry its index as an Integer tag; index % 3 == 0 marks the left
			// column with three keys per row, e.g. 0, 3, 6 and 9.
			int index = ((Integer) view.getTag()).intValue();
			if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode && index % 3 == 0) {
				adapter.pop.addView.requestFocus();
				flag = true;
			}else if (KeyEvent.KEYCODE_BACK == keyCode) {
				adapter.pop.dismiss();
				flag = true;
			}
		}
		return flag;
	}
}
