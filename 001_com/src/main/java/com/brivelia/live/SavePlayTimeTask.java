/*
 * Records how long the current channel has played, then asks the manager to save the last watched
 * channel after 60,000 ms.
 */
package com.brivelia.live;

import com.brivelia.live.db.LiveType;

final class SavePlayTimeTask implements Runnable {
    final LiveControllerManager manager;

    SavePlayTimeTask(LiveControllerManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {

        // Time is saved only for entries whose from is 频道, as now minus mStartTime minus
        // mPauseTime. For example, 600,000 ms elapsed with 60,000 paused stores 540,000.
        final LiveType liveType = manager.getLiveType();

        // 仅记录频道类型的播放时长
        if (manager.mChannel != null && liveType != null && "频道".equals(manager.mChannel.from))
            manager.savePlayTime(manager.mChannel.name, liveType.name, System.currentTimeMillis() - manager.mStartTime - manager.mPauseTime);

        // 保持最后观看的频道
        manager.postSaveLastPlayChannel(60000);
    }
}
