/*
 * Finds the first index in the player's scale list equal to the given name, saves it as the scale
 * preference and sets it on currentBuilder; a list a, b, c with name b stores 1. With no
 * currentBuilder or mInfo, or no match, nothing changes.
 */
package com.ixraren.ottplayer.player.impl;

import com.ixraren.protocols.utils.SettingPreferenceUtils;

import java.util.List;

class CommonMsgController$8 implements Runnable {
    final CommonMsgController controller;
    final String scaleName;

    CommonMsgController$8(CommonMsgController controller, String str) {
        this.controller = controller;
        this.scaleName = str;
    }

    @Override
    public void run() {
        List<String> list = controller.player.getScaleList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (!(controller.currentBuilder == null || controller.currentBuilder.mInfo == null || !scaleName.equals(list.get(i)))) {
                SettingPreferenceUtils.saveScalePreference(null, i);
                controller.currentBuilder.mInfo.currentScaleIndex = i;
                return;
            }
        }
    }
}
