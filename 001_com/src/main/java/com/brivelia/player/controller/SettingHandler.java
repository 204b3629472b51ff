/*
 * Idle timeout for the settings panel. Message 1 hides the manager's popup only while the current
 * id is "settingController", so a late message after another panel has taken over does nothing.
 */
package com.brivelia.player.controller;

import android.os.Handler;
import android.os.Message;

import com.brivelia.dev.common.util.LogUtil;

/**
 * 设置面板超时自动隐藏
 */
final class SettingHandler extends Handler {

    /*package*/ final SettingController controller;

    /*package*/ SettingHandler(SettingController controller) {
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg == null)
            return;
        if (msg.what == 1) {
            if (controller.getManager().isShowing("settingController")) {
                LogUtil.i(
                        SettingController.TAG3,
                        "hide  isShowing() = " + controller.isVisible()
                                + "  isshowing "
                                + controller.getManager().isShowing(
                                "settingController"));

                // ControllerManager.hide still refuses to close while the device info is visible.
                controller.getManager().hide();

            }
        }
    }
}
