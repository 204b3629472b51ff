/*
 * When the auto-test flag is on, shows a toast and moves playback to the next source of the
 * current channel; with no channel or no URL list it steps to the adjacent channel instead.
 */
package com.brivelia.live;

import android.view.KeyEvent;

import com.brivelia.dev.common.widget.Toast;

final class AutoTestSourceRunnable implements Runnable {
    final LiveControllerManager manager;

    AutoTestSourceRunnable(LiveControllerManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (LiveControllerManager.ENABLE_AUTO_TEST_SOURCE) {
            int source;
            Toast.makeText(manager.mContext, "自动测试下一个源").show();
            if (manager.mChannel == null || manager.mChannel.urls == null) {
                manager.changeChannelUpOrDown(KeyEvent.KEYCODE_DPAD_UP);
                return;
            } else {
                // Wraps around the source list: with 3 URLs and sourceIndex 2, the next source is
                // 0.
                source = (manager.mChannel.sourceIndex + 1) % manager.mChannel.urls.length;
            }
            manager.autoChangeSource(false, source, false);
        }
    }
}
