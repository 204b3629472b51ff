/*
 * Receives the result of an authorization request for LivePPVideo. Failures are only logged. On
 * success, the token is handed to the UI thread in an AuthSuccessTask, which finishes the work
 * there.
 */
package com.brivelia.player.Media;

import com.ixraren.protocols.iplayer.OnAuthListener;
import com.brivelia.dev.common.http.MainThreadRunner;
import com.brivelia.dev.common.util.LogUtil;

final class AuthListener implements OnAuthListener {
    final LivePPVideo liveVideo;

    AuthListener(LivePPVideo livePPVideo) {
        liveVideo = livePPVideo;
    }

    @Override
    public final void onAuthError(int errorCode, String errorString) {
        LogUtil.i(LivePPVideo.tag, "error:" + errorString);
    }

    @Override
    public final void onAuthSuccess(int statusCode, String token) {
        MainThreadRunner.runOnUiThread(new AuthSuccessTask(this, token));
    }
}
