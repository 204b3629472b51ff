/*
 * Receives the logo updater's request result on BaseVideoView's live path and only logs success or
 * failure; neither result changes the view.
 */
package com.ixraren.ottplayer.base;

import com.ixraren.protocols.utils.LogUtils;

class LogoRequestListener implements UpdateLogoCover.RequestFailListener {
    final BaseVideoView outer;
    LogoRequestListener(BaseVideoView baseVideoView) {
        this.outer = baseVideoView;
    }


    @Override
    public void onRequestFail() {
        LogUtils.i("VIEW--", "[BaseVideoView][setLogoCoverWithId][onRequestFail]");

    }

    @Override
    public void onRequestSuccess() {
        LogUtils.i("VIEW--", "[BaseVideoView][setLogoCoverWithId][onRequestSuccess]");

    }
}
