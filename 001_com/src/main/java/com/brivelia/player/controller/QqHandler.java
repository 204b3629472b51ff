/*
 * Handles QQController's auto-hide message 1. It hides the manager's current panel only while the
 * "QQController" panel is still showing, so a late message does not close some other panel.
 */
package com.brivelia.player.controller;

import android.os.Handler;
import android.os.Message;

import com.brivelia.dev.common.util.LogUtil;

final class QqHandler extends Handler {
    final QQController controller;

    QqHandler(QQController controller) {
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message != null && message.what == 1 && this.controller.getManager().isShowing("QQController")) {
            LogUtil.i("hide  isShowing() = " + this.controller.isVisible() + "  isshowing " + this.controller.getManager().isShowing("QQController"));
            this.controller.getManager().hide();
        }
    }
}
