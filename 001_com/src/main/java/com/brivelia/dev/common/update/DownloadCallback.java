/*
 * Relays download events to the UpgradeDialog's handler as messages: 1 on start, 2 with progress
 * and 100 as arguments, 3 on success, and -1 on error. Start, progress and success are posted only
 * when showProgress is set, while an error always advances urlPosition before posting -1.
 */
package com.brivelia.dev.common.update;

import com.brivelia.dev.common.http.NetworkUtils2;
import com.brivelia.dev.common.util.FileHelper;

final class DownloadCallback implements FileHelper.OnDownloadListener {
    final UpgradeDialog dialog;
    final boolean showProgress;

    DownloadCallback(UpgradeDialog dialog, boolean showProgress) {
        this.dialog = dialog;
        this.showProgress = showProgress;
    }

    @Override
    public final void onSuccess() {
        if (this.showProgress)
            this.dialog.handler.sendMessage(this.dialog.handler.obtainMessage(3));
    }

    @Override
    public final void onProgress(long progress) {
        if (this.showProgress)
            this.dialog.handler.sendMessage(this.dialog.handler.obtainMessage(2, (int) progress, 100));
    }

    @Override
    public final void onError() {
        if (!NetworkUtils2.isNetworkAvailable(this.dialog.getContext())){
            // Offline the other urls fail too: skip past them so the handler reports the failure
            this.dialog.urlPosition = this.dialog.urls.length - 1;
        }
        // Runs on every error; offline with three urls, urlPosition becomes 2 and then 3, one past
        // the last index.
        this.dialog.urlPosition++;
        this.dialog.handler.sendEmptyMessage(-1);
    }

    @Override
    public final void onStart() {
        if (this.showProgress)
            this.dialog.handler.sendEmptyMessage(1);
    }
}
