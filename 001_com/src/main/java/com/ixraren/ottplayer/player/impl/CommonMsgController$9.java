/*
 * Prepares the item after pendingBuilder, or after currentBuilder when none is pending, in the
 * controller's video list, stores it as pendingBuilder and queues it through addNextProgram. Each
 * call advances one step, so repeated calls queue successive items.
 */
package com.ixraren.ottplayer.player.impl;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixraren.ottplayer.data.VideoUtil;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.utils.LogUtils;

class CommonMsgController$9 implements Runnable {
    final CommonMsgController controller;

    CommonMsgController$9(CommonMsgController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.pendingBuilder == null) {
            controller.pendingBuilder = controller.currentBuilder;
        }
        // indexOf gives -1 when the video is not in the list, making nextIndex 0 so the first item
        // is prepared.
        int curPosition = controller.videoBean.getListVideoBean().list.indexOf(controller.pendingBuilder.mInfo.videoBean);
        int nextIndex = curPosition + 1;
        // At the last item nothing is queued; with three items and current index 2, nextIndex 3
        // reaches the size.
        if (nextIndex >= controller.videoBean.getListVideoBean().list.size()) {
            return;
        }
        SimpleVideoBean nextVideoBean = controller.videoBean.getListVideoBean().list.get(nextIndex);
        try {
            // The new builder keeps the vvid, ft, scale index, engine and start value of the
            // previous one; if building throws, pendingBuilder stays unchanged.
            controller.pendingBuilder = VideoUtil.setBuilderInfo(VideoUtil.getQueryResultBean(nextVideoBean), controller.playParams, controller.pendingBuilder.mInfo.playObj.vvid, controller.pendingBuilder.mInfo.currentFt, controller.pendingBuilder.mInfo.currentScaleIndex, controller.pendingBuilder.mInfo.engIndex, controller.pendingBuilder.mInfo.startPos.getValue());
            controller.addNextProgram(controller.pendingBuilder);
            LogUtils.d("PLAYER--", "[CommonMsgController:" + controller.instanceTag + "][prepareNextProgram][cureent index is " + curPosition + ",next bean index:" + nextIndex + ",curentBuilder.mInfo.videoBean id is:" + controller.pendingBuilder.mInfo.videoBean.url + ",nextUrl:" + controller.pendingBuilder.mInfo.url + ",currentUrl:" + controller.pendingBuilder.mInfo.url + "]");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
