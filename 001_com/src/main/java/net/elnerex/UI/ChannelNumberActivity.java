/*
 * Collects remote-control digit keys into a number of up to five digits and passes each partial
 * value to the PlayerControls listener for display. After every digit it re-arms a two-second
 * delayed message on a DigitTimeoutHandler bound to this activity. Digits pressed before
 * setListener is called, and all other keys, go to the default Activity key handling. Pause and
 * resume are reported to MobclickAgent.
 */
package net.elnerex.UI;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;

public class ChannelNumberActivity extends Activity {
	public WindowManager windowManager;
	/**
	 * While null, digit keys are not buffered and fall through to super.onKeyDown.
	 */
	PlayerControls listener = null;
	boolean inputActive = false;
	/**
	 * Holds the digits typed since the last reset; it only ever contains characters 0 to 9.
	 */
	StringBuilder digitBuffer = new StringBuilder();

	public void setListener(PlayerControls listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int now = 0;
		boolean digit = false;
		switch (keyCode) {
		// 数字按键的监听
		case KeyEvent.KEYCODE_0:
			digit = true;
			break;
		case KeyEvent.KEYCODE_1:
			digit = true;
			break;
		case KeyEvent.KEYCODE_2:
			digit = true;
			break;
		case KeyEvent.KEYCODE_3:
			digit = true;
			break;
		case KeyEvent.KEYCODE_4:
			digit = true;
			break;
		case KeyEvent.KEYCODE_5:
			digit = true;
			break;
		case KeyEvent.KEYCODE_6:
			digit = true;
			break;
		case KeyEvent.KEYCODE_7:
			digit = true;
			break;
		case KeyEvent.KEYCODE_8:
			digit = true;
			break;
		case KeyEvent.KEYCODE_9:
			digit = true;
			break;
		}
		// The reset is checked before appending and on every key, so a sixth digit starts a new
		// number: after 1,2,3,4,5 the buffer is "12345", and pressing 6 replaces it with "6".
		if (digitBuffer.length() > 4) {
			digitBuffer = new StringBuilder();
		}
		if (digit && listener != null) {
			inputActive = true;
			switch (keyCode) {
			case KeyEvent.KEYCODE_0:
				now = 0;
				digitBuffer.append(now);
				break;
			case KeyEvent.KEYCODE_1:
				now = 1;
				digitBuffer.append(now);
				break;
			case KeyEvent.KEYCODE_2:
				now = 2;
				digitBuffer.append(now);
				break;
			case KeyEvent.KEYCODE_3:
				now = 3;
				digitBuffer.append(now);
				break;
			case KeyEvent.KEYCODE_4:
				now = 4;
				digitBuffer.append(now);
				break;
			case KeyEvent.KEYCODE_5:
				now = 5;
				digitBuffer.append(now);
				break;
			case KeyEvent.KEYCODE_6:
				now = 6;
				digitBuffer.append(now);
				break;
			case KeyEvent.KEYCODE_7:
				now = 7;
				digitBuffer.append(now);
				break;
			case KeyEvent.KEYCODE_8:
				now = 8;
				digitBuffer.append(now);
				break;
			case KeyEvent.KEYCODE_9:
				now = 9;
				digitBuffer.append(now);
				break;
			}

			if (!TextUtils.isEmpty(digitBuffer.toString())) {
				// At most five digits, so the value always fits in an int; leading zeros are
				// dropped, e.g. "007" is shown as 7.
				int channelCode = Integer.parseInt(digitBuffer.toString());
				listener.showChannelNumber(channelCode);
			}
			if (inputActive) {
				// restart the two-second timeout for the typed number
				timeoutHandler.removeMessages(clearMessageWhat);
				timeoutHandler.sendEmptyMessageDelayed(clearMessageWhat, 2000);
			}
		} else {
			// Every branch delegates to the default Activity handling and returns its result, so
			// non-digit keys behave exactly as in a plain Activity.
			boolean handled = false;
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
				handled = super.onKeyDown(keyCode, event);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				handled = super.onKeyDown(keyCode, event);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				handled = super.onKeyDown(keyCode, event);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				handled = super.onKeyDown(keyCode, event);
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				handled = super.onKeyDown(keyCode, event);
				break;
			case KeyEvent.KEYCODE_BACK:
				handled = super.onKeyDown(keyCode, event);
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
			}
			return handled;
		}
		// Digit keys are consumed here and never reach the default handling.
		return true;
	}

	/**
	 * The message code used for the digit timeout; removing it before resending keeps only one
	 * pending timeout at a time.
	 */
	int clearMessageWhat = 0;
	/**
	 * Created with the instance, so it exists before the first onKeyDown call can use it.
	 */
	private Handler timeoutHandler = new DigitTimeoutHandler(this);

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
