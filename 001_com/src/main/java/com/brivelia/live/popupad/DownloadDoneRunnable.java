/*
 * Runs through the manager's handler after a download completes. It shows a
 * done-and-waiting-to-install message on the button, if there is one, then dismisses the popup.
 */
package com.brivelia.live.popupad;

final class DownloadDoneRunnable implements Runnable {
    final DownloadCallback callback;

    DownloadDoneRunnable(DownloadCallback instance) {
        callback = instance;
    }

    @Override
    public final void run() {
        if (callback.textView != null) {
            callback.textView.setText("下载完成,等待安装...");
        }
        callback.popupManager.dismissPopup();
    }
}
