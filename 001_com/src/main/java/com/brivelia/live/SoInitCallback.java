/*
 * When the native layer reports ready, starts the live activity's background initialization with
 * the context given at construction.
 */
package com.brivelia.live;

import android.content.Context;

import com.brivelia.SoManager.SoManagerUtil;

final class SoInitCallback implements SoManagerUtil.Callback {
    final VstLiveActivity activity;
    final Context context;

    SoInitCallback(VstLiveActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onReady() {
        activity.startBackgroundInit(context);
    }
}
