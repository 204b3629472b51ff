/*
 * Click handler for one option button in an OptionsController row. position is the setting key,
 * and list holds the option values, indexed by the Integer tag stored on each button. A click
 * first checks whether a decoder switch is allowed, then reports the click and moves the selection
 * highlight. It then applies the value through settingManager and, for position 11, opens an
 * OptionDialog and hides the popup.
 */
package com.brivelia.player.controller;

import android.view.View;

import com.report.ReportHelper;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.LiveControllerManager;

import java.util.ArrayList;

final class ButtonClickListener implements View.OnClickListener {

    /*package*/ final OptionsController owner;
    /*package*/ final TextView label;
    /*package*/ final int position;
    /*package*/ final ArrayList list;

    /*package*/ ButtonClickListener(OptionsController owner, TextView label, int position, ArrayList list) {
        this.owner = owner;
        this.label = label;
        this.position = position;
        this.list = list;
    }


    @Override
    public final void onClick(View v) {
        LogUtil.i(OptionsController.TAG, "button-->onClick");

        String value = label.getText().toString();
        // Decoder labels only: on a LiveControllerManager, a false isChangeDecod means the last
        // switch was too recent. A toast is shown and nothing else changes, not even the
        // highlight.
        if ("硬解".equals(value) || "软解".equals(value)) {
            LogUtil.i(OptionsController.TAG, "视频解码方式切换");
            if (owner.settingManager instanceof LiveControllerManager) {
                if (!((LiveControllerManager) owner.settingManager).isChangeDecod()) {
                    LogUtil.i(OptionsController.TAG, "不可以切换");
                    Toast.makeText(owner.getContext(), "切换解码方式过快，请稍后再试").show();
                    return;
                } else {
                    LogUtil.i(OptionsController.TAG, "可以切换");
                }
            }

        }
        // The same text is used for both report arguments: "设置|&", the setting's title string,
        // "|&", and the label. For example, title T and label 硬解 give "设置|&T|&硬解".
        ReportHelper.reportClick(owner.getContext(), String.format("设置%s%s%s%s", "|&", owner.getContext().getResources()
                .getString(owner.settingMap.get(position).getSettingTitle()), "|&", value), String.format("设置%s%s%s%s", "|&", owner.getContext().getResources()
                .getString(owner.settingMap.get(position).getSettingTitle()), "|&", value), null);

        // optionsLayout's tag holds the previously selected button. Clearing it before marking v
        // keeps only one button highlighted.
        Object tag = owner.optionsLayout.getTag();
        if (null != tag && tag instanceof View) {
            View temp = (View) tag;
            temp.setSelected(false);
        }
        owner.optionsLayout.setTag(v);
        v.setSelected(true);
        // Each button's tag must be an Integer index into list; any other tag type throws here.
        int selectedIndex = (Integer) v.getTag();
        Object currentSet = owner.settingManager.
                getSetting(position);
        Object changeSet = list.get(selectedIndex);

        LogUtil.i("set", "currentSet = " + currentSet
                + ",changeSet = " + changeSet);

        // 这些设置项即使取值未变也要重新应用
        boolean needChange = false;
        if (position == 6 || position == 8
                || position == 4
                || position == 5 || position == 7) {
            needChange = true;
        }

        // For example, reselecting the current value at position 5 still calls changeSetting,
        // while the same reselect at position 3 does nothing.
        if (!currentSet.equals(changeSet) || needChange) {
            owner.settingManager.
                    changeSetting(position, changeSet);
        }

        // The value at position 11 must be a String, because it is cast and passed to the dialog.
        // The popup is hidden after the dialog opens.
        if (11 == position) {
            owner.new OptionDialog(v.getContext(),
                    (String) changeSet).show();
            owner.getManager().hide();

        }
    }
}
