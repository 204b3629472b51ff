/*
 * Handler that asks its BaseActivity to reapply immersive full-screen mode on message code 1 and
 * ignores other codes.
 */
package com.brivelia.live.base;

import android.os.Handler;
import android.os.Message;

final class ActivityHandler extends Handler {
    final BaseActivity activity;

    ActivityHandler(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.applyImmersiveMode();
        }
    }
}
