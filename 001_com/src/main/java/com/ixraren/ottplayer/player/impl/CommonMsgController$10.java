/*
 * Switches the playback engine of a CommonMsgController. For source type 0 it first rebuilds
 * currentBuilder for the new engine, and if that fails it reports DATA_LOAD_FAIL to observers and
 * removes playback. It then sets the engine, removes the current playback and posts
 * CommonMsgController$10$1, which resets the surface and applies the builder. The posted task is
 * kept in idleTask so a later switch can cancel it before it runs.
 */
package com.ixraren.ottplayer.player.impl;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixraren.ottplayer.data.VideoUtil;
import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.StartPos;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.error.Type;
import com.ixraren.protocols.exception.BaseCodeException;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.utils.LogUtils;

class CommonMsgController$10 implements Runnable {
    final CommonMsgController controller;
    final int engine;
    /**
     * Time the switch was requested; it is used only to log how long the task waited before
     * running.
     */
    final long startTime;

    CommonMsgController$10(CommonMsgController controller, int engine, long startTime) {
        this.controller = controller;
        this.engine = engine;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        controller.notifyChangeEngStart();
        LogUtils.i("PLAYER--", "[CommonMsgController:" + controller.instanceTag + "][setEngine(" + engine + ") with time consume:" + (System.currentTimeMillis() - startTime) + ",with tid:" + Thread.currentThread());
        // Only source type 0 is rebuilt here; other builders are replayed unchanged by the posted
        // task.
        if (controller.currentBuilder != null && controller.currentBuilder.mInfo.sourceType == 0) {
            try {
                // The clone keeps the old url, format, scale index, start position and retry count
                // readable after currentBuilder is replaced below.
                MediaPlayInfo tempInfo = controller.currentBuilder.mInfo.clone();
                controller.player.closeM3U8Stream(tempInfo.url);
                controller.currentBuilder = VideoUtil.setBuilderInfo(VideoUtil.getQueryResult(controller.videoBean, tempInfo.viewType, tempInfo.videoBean), controller.playParams, tempInfo.playObj.vvid, tempInfo.currentFt, tempInfo.currentScaleIndex, engine, tempInfo.startPos.getValue());
                // For VOD the new builder resumes where the old engine was, so a current position
                // of 120000 becomes its start value with seek type 7 instead of the start position
                // copied from the old info.
                if (controller.currentBuilder.mInfo.mediaType == MediaType.VOD) {
                    int currentPosition = controller.getCurrentPosition();
                    controller.currentBuilder.mInfo.seekType = 7;
                    controller.currentBuilder.mInfo.startPos = StartPos.NULL.setValue(currentPosition);
                    controller.currentBuilder.mInfo.startPos.setValue(currentPosition);
                }
                // The retry count is carried over from the old info.
                controller.currentBuilder.mInfo.retryCount = tempInfo.retryCount;
            } catch (Exception e) {
                LogUtils.e("PLAYER--", "[CommonMsgController-setEngine-Exception:" + e.toString() + "]");
                ThrowableExtension.printStackTrace(e);
                SdkError sdkError = new SdkError();
                sdkError.code_type = Type.TYPE_API;
                sdkError.urlEnum = "P1";
                sdkError.code_real = ApiError.getExceptionCode(e);
                if (e instanceof BaseCodeException) {
                    sdkError.serverCode = ((BaseCodeException) e).code;
                }
                sdkError.msg = e.getMessage() + ",切换引擎失败，请重试";
                Msg msg = new Msg();
                msg.msgCode = MsgCode.DATA_LOAD_FAIL;
                msg.obj = sdkError;
                controller.setChanged();
                controller.notifyObservers(msg);
                controller.player.removeImmediately(IPlayer.StopType.CHANGE_ENGINE);
                return;
            }
        }
        // When the view is missing the engine stays unchanged, although a type 0 builder has
        // already been rebuilt above.
        if (controller.videoView == null || controller.videoView.getSelf() == null) {
            LogUtils.e("PLAYER--", "[CommonMsgController:" + controller.instanceTag + "][setEngine(" + engine + ")][do setEngine failed because baseVideoView is null]");
            return;
        }
        controller.player.setEngine(engine);
        controller.player.removeImmediately(IPlayer.StopType.CHANGE_ENGINE);
        // Cancels a task posted by an earlier switch that has not run yet, so only the latest one
        // replays.
        if (controller.idleTask != null) {
            controller.videoView.getSelf().removeCallbacks(controller.idleTask);
        }
        controller.idleTask = new CommonMsgController$10$1(this);
        LogUtils.d("PLAYER--", "[CommonMsgController:" + controller.instanceTag + "][setEngine(" + engine + ")][doSendPostWithUIMsg]]");
        controller.videoView.getSelf().post(controller.idleTask);
        LogUtils.d("PLAYER--", "[CommonMsgController:" + controller.instanceTag + "][setEngine(" + engine + ")][doSendPostWithUIMsgFinished]]");
    }
}
