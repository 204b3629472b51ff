/*
 * Runs on the UI thread with the URL from FetchQrRunnable. It encodes the URL into a bitmap kept
 * on the controller, so onHide can recycle it. It shows the bitmap and registers a
 * QrLayoutListener, which stops the loading views once the image has been laid out.
 */
package com.brivelia.player.controller;

import com.brivelia.dev.common.util.QrCodeGenerator;

final class ShowQrRunnable implements Runnable {
    final FetchQrRunnable fetch;
    final String url;

    ShowQrRunnable(FetchQrRunnable fetch, String str) {
        this.fetch = fetch;
        this.url = str;
    }

    @Override
    public final void run() {
        this.fetch.controller.qrBitmap = QrCodeGenerator.encodeQrCode(this.url, this.fetch.controller.context);
        this.fetch.controller.qrImageView.setImageBitmap(this.fetch.controller.qrBitmap);
        // The listener is added after the bitmap is set, so the layout it waits for includes the
        // new image.
        this.fetch.controller.qrImageView.getViewTreeObserver().addOnGlobalLayoutListener(new QrLayoutListener(this));
    }
}
