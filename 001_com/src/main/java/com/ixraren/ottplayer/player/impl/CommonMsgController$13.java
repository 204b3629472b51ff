/*
 * Follows the same path as CommonMsgController$11 with three captured strings: the parameters get
 * the FIELD_TYPE entry, are converted through ThirdProofUtils into the controller's playParams,
 * and a DATA_PLAY_CAROUSE_CHANNEL message with the engine, scale and ft preferences and the
 * program listener goes to observers.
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

class CommonMsgController$13 implements PlayParamsListener {
    final CommonMsgController controller;
    final String msgObj1;
    final String msgObj2;
    final String msgObj3;
    final IGetCarouseProgramListener programListener;

    CommonMsgController$13(CommonMsgController controller, String str, String str2, String str3, IGetCarouseProgramListener iGetCarouseProgramListener) {
        this.controller = controller;
        this.msgObj1 = str;
        this.msgObj2 = str2;
        this.msgObj3 = str3;
        this.programListener = iGetCarouseProgramListener;
    }

    @Override
    public void onPlayParams(HashMap<String, String> tempParams) throws PlayErrorException {
        tempParams.put("FIELD_TYPE", "Field_third_c");
        controller.playParams = ThirdProofUtils.getThirdProof().getPlayParams(tempParams);
        ThirdProofUtils.getThirdProof().getPlayParams(controller.playParams);
        Msg msg = new Msg();
        msg.msgCode = MsgCode.DATA_PLAY_CAROUSE_CHANNEL;
        // arg1 1 marks this request apart from the arg1 0 form, which also carries a fourth string
        // as obj4.
        msg.arg1 = 1;
        msg.arg2 = SettingPreferenceUtils.getScaleIndexPreference(null);
        msg.arg3 = SettingPreferenceUtils.getEngPreference();
        msg.obj1 = msgObj1;
        msg.obj2 = msgObj2;
        msg.obj3 = msgObj3;
        // obj5 shares the map instance held in controller.playParams.
        msg.obj5 = controller.playParams;
        msg.obj7 = SettingPreferenceUtils.getftReference();
        msg.obj8 = programListener;
        controller.setChanged();
        controller.notifyObservers(msg);
    }
}
