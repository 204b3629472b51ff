/*
 * Converts the received parameters through ThirdProofUtils, keeps them as the controller's
 * playParams and broadcasts a DATA_GET_CAROUSE_CHANNEL message with those parameters as obj1 and
 * the two captured strings as obj2 and obj3.
 */
package com.ixraren.ottplayer.player.impl;

import com.ixraren.ottplayer.api.auth.ThirdProofUtils;
import com.ixraren.ottplayer.listener.PlayParamsListener;
import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;
import com.ixraren.protocols.exception.PlayErrorException;

import java.util.HashMap;

class CommonMsgController$14 implements PlayParamsListener {
    final CommonMsgController controller;
    final String msgObj2;
    final String msgObj3;

    CommonMsgController$14(CommonMsgController controller, String str, String str2) {
        this.controller = controller;
        this.msgObj2 = str;
        this.msgObj3 = str2;
    }

    @Override
    public void onPlayParams(HashMap<String, String> tempParams) throws PlayErrorException {
        // FIELD_TYPE is added to the caller's map before conversion, as in the carousel play
        // listeners.
        tempParams.put("FIELD_TYPE", "Field_third_c");
        controller.playParams = ThirdProofUtils.getThirdProof().getPlayParams(tempParams);
        ThirdProofUtils.getThirdProof().getPlayParams(controller.playParams);
        Msg msg = new Msg();
        msg.msgCode = MsgCode.DATA_GET_CAROUSE_CHANNEL;
        msg.obj1 = controller.playParams;
        msg.obj2 = msgObj2;
        msg.obj3 = msgObj3;
        controller.setChanged();
        controller.notifyObservers(msg);
    }
}
