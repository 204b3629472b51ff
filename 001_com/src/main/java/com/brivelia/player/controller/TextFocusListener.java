/*
 * Focus listener for PlayerBase text options; losing focus is ignored. On gaining focus it records
 * the view's index in focusViews, shows the seek icon and moves the focus marker (iconView,
 * hintView) onto the view. It sets asyncAudio to true only when the view's text exactly equals the
 * fixed label compared below, and to false for any other text.
 */
package com.brivelia.player.controller;

import android.view.View;
import android.widget.TextView;

import com.brivelia.dev.common.util.LogUtil;

final class TextFocusListener implements View.OnFocusChangeListener {
    final PlayerBase playerBase;

    TextFocusListener(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        LogUtil.i(PlayerBase.TAG, "textView-->onFocusChange-->hasFocus = " + hasFocus);
        if (hasFocus) {
            if (this.playerBase.focusViews != null) {
                // indexOf gives -1 when the view is not in the list; a null list leaves
                // focusedIndex unchanged.
                this.playerBase.focusedIndex = this.playerBase.focusViews.indexOf(view);
            }
            LogUtil.i(PlayerBase.TAG, "textView-->isShow = " + this.playerBase.showing);
            if (this.playerBase.showing) {
                PlayerBase.showSeekIcon(this.playerBase);
                PlayerBase.setFocusView(this.playerBase, view, this.playerBase.iconView, this.playerBase.hintView);
            } else {
                LogUtil.i(PlayerBase.TAG, "textView-->isShow = " + this.playerBase.showing);
                PlayerBase.showSeekIcon(this.playerBase);
                PlayerBase.setFocusView(this.playerBase, view, this.playerBase.iconView, this.playerBase.hintView);
            }
            // The focused view must be a TextView; its current text decides the asyncAudio flag.
            String str = ((TextView) view).getText().toString();
            LogUtil.i(PlayerBase.TAG, "str = " + str);
            // Only an exact match sets the flag; any other text, including empty, clears it.
            if ("音画异步".equals(str)) {
                this.playerBase.asyncAudio = true;
            } else {
                this.playerBase.asyncAudio = false;
            }
        }
    }
}
