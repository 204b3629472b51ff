package com.ixraren.ottplayer.utils;

import android.content.Context;

import com.ixraren.ottplayer.entity.play.DRMToken;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.utils.LogUtils;

/**
 * DRM playing of a stream. There is no DRM client here: no protected url is made, so a DRM
 * stream plays from its plain url or not at all.
 */
public class WasUtil {
    private boolean running;

    /** The protected play url, "" when none can be made. */
    public String makeUrl(Context context, MediaPlayInfo info, DRMToken token) {
        running = true;
        LogUtils.d("WasUtil", "[makeUrl] no DRM client for " + (token == null ? null : token.nemoId));
        return "";
    }

    public void processToken(MediaPlayInfo info, DRMToken token) {
        if (info != null) {
            info.drmLicense = -1;
            info.drmNemoId = token == null ? null : token.nemoId;
        }
    }

    public void stop() {
        running = false;
    }
}
