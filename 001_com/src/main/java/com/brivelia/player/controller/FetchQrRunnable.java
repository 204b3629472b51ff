/*
 * This is the background half of the QR panel. It fetches the group code URL off the UI thread and
 * passes it to a ShowQrRunnable on the UI thread, but only while the controller is still active.
 */
package com.brivelia.player.controller;

import com.brivelia.dev.common.http.MainThreadRunner;
import com.brivelia.player.parse.SoManagerInvoker;

final class FetchQrRunnable implements Runnable {
    final QQController controller;

    FetchQrRunnable(QQController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        String groupCodeUrl = SoManagerInvoker.getQqGroupCodeUrl();
        // The active flag is read after the fetch returns, so a panel hidden during the fetch is
        // not filled in.
        if (this.controller.active) {
            MainThreadRunner.runOnUiThread(new ShowQrRunnable(this, groupCodeUrl));
        }
    }
}
