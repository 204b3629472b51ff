/*
 * Dialog button handler that finishes the launcher activity and then ends the whole process with
 * exit status 0.
 */
package com.brivelia.live;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    private final LauncherActivity activity;

    ExitClickListener(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.finish();
        System.exit(0);
    }
}
