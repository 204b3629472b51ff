/*
 * Dialog button handler that asks the launcher activity to reload its splash ad, leaving the
 * activity open.
 */
package com.brivelia.live;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    private final LauncherActivity activity;

    RetryClickListener(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.reloadSplashAd();
    }
}
