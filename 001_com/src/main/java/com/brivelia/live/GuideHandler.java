/*
 * Handles messages for the guide page: message 1 hides the system UI, and every other code is
 * ignored.
 */
package com.brivelia.live;

import android.os.Handler;
import android.os.Message;

final class GuideHandler extends Handler {
    final GuidePageActivity activity;

    GuideHandler(GuidePageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1) {
            activity.hideSystemUiForChannel();
        }
    }
}
