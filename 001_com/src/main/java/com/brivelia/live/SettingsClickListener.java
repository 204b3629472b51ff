/*
 * Dialog button handler that opens the system settings screen for a result; if the launch throws,
 * the stack trace is printed, the launcher finishes and the process exits.
 */
package com.brivelia.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class SettingsClickListener implements DialogInterface.OnClickListener {
    private final LauncherActivity activity;

    SettingsClickListener(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        LauncherActivity activt = this.activity;
        try {
            activt.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
        } catch (Exception e) {
            e.printStackTrace();
            activt.finish();
            System.exit(0);
        }
    }
}
