/*
 * Receives countdown values in Message.what. A value of zero or more is shown in the countdown
 * text. A negative value stops the exit timer and finishes the activity, unless the exit timer was
 * never created or the fragment is already detached.
 */
package com.brivelia.live.fragment;

import android.os.Handler;
import android.os.Message;

final class GuidePageHandler extends Handler {

    final GuidePageFragment fragment;

    GuidePageHandler(GuidePageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        int countdownSeconds = msg.what;
        if (countdownSeconds < 0) {
            if (fragment.exitTimer != null) {
                fragment.exitTimer.cancel();
                if (fragment.getActivity() == null) {
                    return;
                }
                fragment.finishActivity();
            }
        }
        else {
            fragment.countdownText.setText(String.valueOf(countdownSeconds));
        }
    }
}
