/*
 * Delivers the loading info captured at construction to playInfoListener when run, and does
 * nothing if no listener is set at that time.
 */
package com.ixraren.ottplayer.player.impl;

import com.ixraren.protocols.databean.epg.bean.LoadingVideoInfo;

class CommonMsgController$6 implements Runnable {
    final CommonMsgController controller;
    final LoadingVideoInfo loadingInfo;

    CommonMsgController$6(CommonMsgController controller, LoadingVideoInfo loadingVideoInfo) {
        this.controller = controller;
        this.loadingInfo = loadingVideoInfo;
    }

    @Override
    public void run() {
        if (controller.playInfoListener != null) {
            controller.playInfoListener.onLoadingInfoChange(loadingInfo);
        }
    }
}
