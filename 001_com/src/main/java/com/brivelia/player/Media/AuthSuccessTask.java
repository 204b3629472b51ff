/*
 * Runs on the UI thread once authorization succeeds: it logs the token, sets the static
 * LivePPVideo.sdkAuthorized flag and then starts the video through initVideo.
 */
package com.brivelia.player.Media;

import com.brivelia.dev.common.util.LogUtil;

final class AuthSuccessTask implements Runnable {
    final AuthListener listener;
    final String token;

    AuthSuccessTask(AuthListener authlistener, String s) {
        listener = authlistener;
        token = s;
    }

    @Override
    public final void run() {
        LogUtil.i(LivePPVideo.tag, "success:" + token);
        // The flag is set before initVideo is called, so anything initVideo reaches already sees
        // the SDK as authorized.
        LivePPVideo.sdkAuthorized = true;
        listener.liveVideo.initVideo();
    }
}
