/*
 * Dialog button handler with the same effect as the exit one: finishes the launcher activity, then
 * ends the process with status 0.
 */
package com.brivelia.live;

import android.content.DialogInterface;

final class QuitClickListener implements DialogInterface.OnClickListener {
    private final LauncherActivity activity;

    QuitClickListener(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.finish();
        System.exit(0);
    }
}
