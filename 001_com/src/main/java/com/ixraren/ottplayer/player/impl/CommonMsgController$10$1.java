/*
 * Second stage of an engine switch, posted by CommonMsgController$10 after the old playback is
 * removed: it detaches the surface listener, resets the surface and replays the rebuilt
 * currentBuilder.
 */
package com.ixraren.ottplayer.player.impl;

import com.ixraren.protocols.utils.LogUtils;

class CommonMsgController$10$1 implements Runnable {
    final CommonMsgController$10 task;

    CommonMsgController$10$1(CommonMsgController$10 task) {
        this.task = task;
    }

    @Override
    public void run() {
        LogUtils.d("PLAYER--", "[CommonMsgController:" + task.controller.instanceTag + "][setEngine(" + task.engine + ")][doPrepareForSetEngine]]");
        // The view can be cleared between posting and running, so it is checked again here; when
        // it is null nothing is replayed.
        if (task.controller.videoView == null || task.controller.videoView.getPlayerView() == null) {
            LogUtils.e("PLAYER--", "[CommonMsgController:" + task.controller.instanceTag + "][setEngine(" + task.engine + ")][abort change engine action with reasuon: mBaseVideoView is null]]");
            return;
        }
        task.controller.videoView.getPlayerView().removeSurfaceInVisibleListener();
        task.controller.videoView.resetSurface();
        task.controller.applyDataBuilder(task.controller.currentBuilder);
    }
}
