/*
 * Download listener for UpgradeTask that drives url retry through the task's handler.
 */
package com.brivelia.dev.common.update;

import com.brivelia.dev.common.http.NetworkUtils2;
import com.brivelia.dev.common.util.FileHelper;

final class DownloadListener implements FileHelper.OnDownloadListener {
    final UpgradeTask task;

    DownloadListener(UpgradeTask task) {
		this.task = task;
    }

    @Override
    public final void onError() {
        // The position advances even when offline, so the failed url is skipped on any later
        // retry; only online failures post -1.
        task.mCurrentUrlPosition++;
        if (!NetworkUtils2.isNetworkAvailable(this.task.mContext)) return;
        this.task.mHandler.sendEmptyMessage(-1);
    }

    @Override
    public final void onStart() {
        // Clears every pending callback and message on the task's handler once a download begins.
        task.mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onProgress(long progress) {
    }
}
