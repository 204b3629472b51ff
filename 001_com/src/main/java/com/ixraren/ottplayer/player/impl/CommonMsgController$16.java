/*
 * Hands the video captured at construction to the controller's autoPlayNextListener when run, so
 * which video plays next is fixed before the task executes.
 */
package com.ixraren.ottplayer.player.impl;

import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;

class CommonMsgController$16 implements Runnable {
    final CommonMsgController controller;
    final SimpleVideoBean nextVideo;

    CommonMsgController$16(CommonMsgController controller, SimpleVideoBean simpleVideoBean) {
        this.controller = controller;
        this.nextVideo = simpleVideoBean;
    }

    @Override
    public void run() {
        controller.autoPlayNextListener.onPlayNextVideo(nextVideo);
    }
}
