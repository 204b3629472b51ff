/*
 * Message loop for PopupAdManager. Message 1 shows the popup ad. Message 2 asks the controller to
 * repeat the ad and, while repeatInterval is positive, reschedules itself every repeatInterval
 * milliseconds.
 */
package com.brivelia.live.popupad;

import android.os.Handler;
import android.os.Message;

import com.brivelia.dev.common.util.LogUtil;

final class PopupAdHandler extends Handler {
    final PopupAdManager popupManager;

    PopupAdHandler(PopupAdManager instance) {
        super();
        popupManager = instance;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // 显示弹窗广告
                LogUtil.i("PopupAdManager", "popupmsg--SHOW_POPUPAD -->");
                popupManager.showPopupAd();
                break;
            // The chain ends when stopRepeatTimer removes message 2, or on the first tick that
            // finds no controller set.
            case 2:
                if (popupManager.controllerManager != null) {
                    popupManager.controllerManager.repeatShow(popupManager.adId);
                    if (popupManager.adData.repeatInterval > 0) {
                        popupManager.handler.sendEmptyMessageDelayed(2, popupManager.adData.repeatInterval);
                    }
                }
                break;
        }
    }
}
