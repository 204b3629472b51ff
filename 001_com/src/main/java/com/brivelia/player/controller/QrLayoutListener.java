/*
 * A one-shot layout listener. After the QR image view lays out with its new bitmap, it unregisters
 * itself and stops the loading animation and views.
 */
package com.brivelia.player.controller;

import android.view.ViewTreeObserver;

final class QrLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ShowQrRunnable showRunnable;

    QrLayoutListener(ShowQrRunnable showRunnable) {
        this.showRunnable = showRunnable;
    }

    @Override
    public final void onGlobalLayout() {
        // Removing itself first means later layout passes do not call stopLoading again.
        this.showRunnable.fetch.controller.qrImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        this.showRunnable.fetch.controller.stopLoading();
    }
}
