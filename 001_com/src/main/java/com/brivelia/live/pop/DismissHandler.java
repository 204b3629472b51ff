/*
 * Closes the edit pop when message 1 arrives. It first drops every pending message and callback so
 * no later timeout fires, asks the manager, if one is set, to refresh favourites, then dismisses.
 */
package com.brivelia.live.pop;

import android.os.Handler;
import android.os.Message;

final class DismissHandler extends Handler {
    final EditChannelPop pop;

    DismissHandler(EditChannelPop pop) {
        this.pop = pop;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            pop.handler.removeCallbacksAndMessages(null);
            if (pop.manager != null) {
                pop.manager.refreshMyFav();
            }
            pop.dismiss();
        }
    }
}
