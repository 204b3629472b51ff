/*
 * On popup dismissal, moves the current panel id into mLastController and clears the current id
 * and panel. show() uses this record to skip the content swap when the same panel returns.
 */
package com.brivelia.player.controller;

import android.widget.PopupWindow;

final class DismissListener implements PopupWindow.OnDismissListener {

    /*package*/ final ControllerManager manager;

    /*package*/ DismissListener(ControllerManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onDismiss() {
        manager.mLastController = manager.mCurrentControllerID;
        manager.mCurrentControllerID = "";
        manager.mCurrentController = null;
    }
}
