/*
 * Guards a play error report: the upload runs on the background executor as PlayErrorUploadTask
 * only when the manager has a channel and an original play url, since the upload reads both.
 */
package com.brivelia.live;

import com.brivelia.dev.common.util.BackgroundExecutor;

final class PlayErrorReportTask implements Runnable
{
    final LiveControllerManager manager;

    PlayErrorReportTask(LiveControllerManager manager) {
        this.manager = manager;
    }

    public final void run() {
        if (!(this.manager.mChannel == null || this.manager.mOriginPlayUrl == null)) {
            BackgroundExecutor.execute2(new PlayErrorUploadTask(this));
        }
    }
}
