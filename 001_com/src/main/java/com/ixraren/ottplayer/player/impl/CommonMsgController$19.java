/*
 * Handles received play parameters: converts them through ThirdProofUtils, then by PLAY_TYPE
 * either decodes the live program id and requests the live id for type 2, or decodes video_id and
 * cid and requests EPG data. Any exception, including a non-numeric PLAY_TYPE, is printed and
 * neither request is made.
 */
package com.ixraren.ottplayer.player.impl;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixraren.ottplayer.api.auth.ThirdProofUtils;
import com.ixraren.ottplayer.listener.PlayParamsListener;

import java.util.HashMap;

class CommonMsgController$19 implements PlayParamsListener {
    final CommonMsgController controller;

    CommonMsgController$19(CommonMsgController controller) {
        this.controller = controller;
    }

    @Override
    public void onPlayParams(HashMap<String, String> tempParams) {
        try {
            controller.playParams = ThirdProofUtils.getThirdProof().getPlayParams(tempParams);
            int playType = Integer.parseInt((String) controller.playParams.get("PLAY_TYPE"));
            String videoid;
            String cid;
            // the ids arrive encrypted and are replaced by their plain values
            if (playType == 2) {
                videoid = (String) controller.playParams.get("ottepg_live_program_id");
                controller.playParams.put("ottepg_live_program_id", ThirdProofUtils.getThirdProof().desToStr(videoid));
                controller.requestLiveId(controller.playParams);
                return;
            }
            videoid = (String) controller.playParams.get("video_id");
            cid = (String) controller.playParams.get("cid");
            controller.playParams.put("video_id", ThirdProofUtils.getThirdProof().desToStr(videoid));
            // An empty or absent cid is left as is; otherwise it must start with "epgid_", which
            // is cut off, the rest decoded with desToStr and the prefix put back, so "epgid_" plus
            // encoded text becomes "epgid_" plus decoded text.
            if (!TextUtils.isEmpty(cid)) {
                controller.playParams.put("cid", "epgid_" + ThirdProofUtils.getThirdProof().desToStr(cid.substring("epgid_".length())));
            }
            controller.requestEpgData(controller.playParams);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
