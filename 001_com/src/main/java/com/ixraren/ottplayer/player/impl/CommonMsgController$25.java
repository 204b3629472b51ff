/*
 * Processes one observed message on the controller: stores video properties and handles the
 * builder on DATA_BUILDER_SUCCESS, passes the message to the ad handler and then the data handler,
 * and on completion or seek end adds follow-up steps.
 */
package com.ixraren.ottplayer.player.impl;

import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.VideoProps;
import com.ixraren.protocols.datasource.AbstractDataBuilder;
import com.ixraren.protocols.msgmodle.Observable;

class CommonMsgController$25 implements Runnable {
    final CommonMsgController controller;
    final Msg msg;
    final Observable observable;

    CommonMsgController$25(CommonMsgController controller, Msg msg, Observable observable) {
        this.controller = controller;
        this.msg = msg;
        this.observable = observable;
    }

    @Override
    public void run() {
        // Without obj4 the builder is not handled at all, even when obj is a builder.
        if (msg.msgCode == MsgCode.DATA_BUILDER_SUCCESS && msg.obj4 != null) {
            controller.videoProps = (VideoProps) msg.obj4;
            if (msg.obj instanceof AbstractDataBuilder) {
                controller.handleBuilderSuccess((AbstractDataBuilder) msg.obj);
            }
        }
        controller.updateWithAdMsg(observable, msg);
        controller.updateWithDataMsg(observable, msg);
        // The watch record is saved before changeToNext, so it still describes the finished item.
        if (msg.msgCode == MsgCode.PLAYER_FSM_COMPLETED) {
            MediaPlayInfo playInfo = (MediaPlayInfo) msg.obj;
            controller.saveWatchRecord2(playInfo);
            controller.changeToNext();
        }
        if (msg.msgCode == MsgCode.EVENT_SEEK_END) {
            controller.scheduleMidrollCheck();
        }
    }
}
