/*
 * Listener passed to ApkDownloader. When a download finishes and install is about to begin, it
 * posts the UI update to the manager's handler. It also clears the manager's downloading flag, so
 * a later click can start another download.
 */
package com.brivelia.live.popupad;

import com.brivelia.autofitviews.TextView;
import com.brivelia.live.diagnostics.ApkDownloader;

final class DownloadCallback implements ApkDownloader.BeforeInstallListener {
    final PopupAdManager popupManager;
    final TextView textView;

    DownloadCallback(PopupAdManager instance, TextView cancelView) {
        popupManager = instance;
        textView = cancelView;
    }

    @Override
    public final void onBeforeInstall() {
        popupManager.handler.post(new DownloadDoneRunnable(this));
        popupManager.downloading = false;
    }
}
