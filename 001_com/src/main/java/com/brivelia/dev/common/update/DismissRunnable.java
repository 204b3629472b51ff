/*
 * Closes its UpgradeDialog; show and FocusChangeListener post it with a 30-second delay.
 */
package com.brivelia.dev.common.update;

final class DismissRunnable implements Runnable {
    final UpgradeDialog dialog;

    DismissRunnable(UpgradeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (this != null) {
            this.dialog.dismiss();
        }
    }
}
