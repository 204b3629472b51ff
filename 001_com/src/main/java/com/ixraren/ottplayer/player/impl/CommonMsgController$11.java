/*
 * Converts received play parameters through ThirdProofUtils, stores the result as the controller's
 * playParams and broadcasts a DATA_PLAY_CAROUSE_CHANNEL message with arg1 0, carrying the four
 * captured strings, the stored engine, scale and ft preferences and the program listener.
 */
package com.ixraren.ottplayer.player.impl;

import com.ixraren.ottplayer.api.auth.ThirdProofUtils;
import com.ixraren.ottplayer.external.IGetCarouseProgramListener;
import com.ixraren.ottplayer.listener.PlayParamsListener;
import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;
import com.ixraren.protocols.exception.PlayErrorException;
import com.ixraren.protocols.utils.SettingPreferenceUtils;

import java.util.HashMap;

class CommonMsgController$11 implements PlayParamsListener {
    final CommonMsgController controller;
    final String msgObj1;
    final String msgObj2;
    final String msgObj3;
    final String msgObj4;
    final IGetCarouseProgramListener programListener;

    CommonMsgController$11(CommonMsgController controller, String str, String str2, String str3, String str4, IGetCarouseProgramListener iGetCarouseProgramListener) {
        this.controller = controller;
        this.msgObj1 = str;
        this.msgObj2 = str2;
        this.msgObj3 = str3;
        this.msgObj4 = str4;
        this.programListener = iGetCarouseProgramListener;
    }

    @Override
    public void onPlayParams(HashMap<String, String> tempParams) throws PlayErrorException {
        // The caller's map is modified in place before conversion.
        tempParams.put("FIELD_TYPE", "Field_third_c");
        controller.playParams = ThirdProofUtils.getThirdProof().getPlayParams(tempParams);
        Msg msg = new Msg();
        msg.msgCode = MsgCode.DATA_PLAY_CAROUSE_CHANNEL;
        // arg1 is 0 here while CommonMsgController$13 sends 1 and leaves out obj4; the payloads
        // differ only there.
        msg.arg1 = 0;
        msg.arg3 = SettingPreferenceUtils.getEngPreference();
        msg.arg2 = SettingPreferenceUtils.getScaleIndexPreference(null);
        msg.obj1 = msgObj1;
        msg.obj2 = msgObj2;
        msg.obj3 = msgObj3;
        msg.obj4 = msgObj4;
        // obj5 is the same map just stored on the controller, so observers and the controller
        // share one instance.
        msg.obj5 = controller.playParams;
        msg.obj7 = SettingPreferenceUtils.getftReference();
        msg.obj8 = programListener;
        controller.setChanged();
        controller.notifyObservers(msg);
    }
}
