/*
 * Opens the install screen for the given apk file through the task's context, using
 * Utils.getInstallIntent.
 */
package com.brivelia.dev.common.update;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.util.Utils;

import java.io.File;

final class InstallRunnable implements Runnable {
    final UpgradeTask task;
    final File file;

    InstallRunnable(UpgradeTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public final void run() {
        try {
            this.task.mContext.startActivity(Utils.getInstallIntent(file, this.task.mContext));
        } catch (Throwable e) {
            // Any failure, including a missing installer activity, is only logged, so run never
            // throws to its poster.
            ThrowableExtension.printStackTrace(e);
        }
    }
}
