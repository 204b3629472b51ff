/*
 * Restarts the dialog's 30-second auto-dismiss on every focus gain or loss of its buttons.
 */
package com.brivelia.dev.common.update;

import android.view.View;

final class FocusChangeListener implements View.OnFocusChangeListener {
    final UpgradeDialog dialog;

    FocusChangeListener(UpgradeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Removing first keeps at most one pending dismiss.
        dialog.handler.removeCallbacks(dialog.dismissRunnable);
        dialog.handler.postDelayed(dialog.dismissRunnable, 30000L);
    }
}
