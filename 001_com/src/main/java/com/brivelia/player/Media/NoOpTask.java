/*
 * Empty runnable that HardwarePlayer keeps as pendingRunnable and removes from its handler on
 * release.
 */
package com.brivelia.player.Media;

final class NoOpTask implements Runnable {
    final HardwarePlayer player;

    NoOpTask(HardwarePlayer hardwareplayer) {
        player = hardwareplayer;
    }

    @Override
    public final void run() {
    }
}
