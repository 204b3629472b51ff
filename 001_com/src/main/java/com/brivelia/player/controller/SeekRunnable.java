/*
 * Runs the debounced seek. When the target equals the start, it only marks the seek finished.
 * Otherwise it seeks the player and calls onSeekPerformed. Either way it then queues message 17
 * after 1000 ms.
 */
package com.brivelia.player.controller;

import com.brivelia.dev.common.util.LogUtil;

/**
 * 进度条控制器更新器
 */
final class SeekRunnable implements Runnable {

    /*package*/ final PlayerController owner;

    /*package*/ SeekRunnable(PlayerController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.progress == owner.startProgress) {

            owner.seekFinished = true;
        } else {
            if (owner.player != null) {
                if (owner.progress >= owner.player.getDuration()) {
                    // Targets at or past the duration are pulled back by 1% of the target, at most
                    // 10000. For example, a target of 600000 with a duration of 600000 seeks to
                    // 594000.
                    owner.progress -= Math.min(10000, owner.progress / 100);
                }
                owner.player.seekTo(owner.progress);
                LogUtil.i("seekchanged-------------------");
                owner.onSeekPerformed();
            }
            owner.seekFinished = false;
        }
        owner.handler.sendEmptyMessageDelayed(17, 1000);
    }
}
