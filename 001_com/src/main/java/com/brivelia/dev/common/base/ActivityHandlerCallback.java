/*
 * Handler callback that forwards each message to the activity's processMessage, but reports it as
 * unhandled for a null message or once the activity is finishing.
 */
package com.brivelia.dev.common.base;

import android.os.Handler;
import android.os.Message;

/**
 * <p>
 * Activity 结束后不再处理消息的 Handler 回调
 * </p>
 */
final class ActivityHandlerCallback implements Handler.Callback {

    final VSTBaseActivity activity;

    ActivityHandlerCallback(VSTBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        return activity.processMessage(msg);
    }

}
