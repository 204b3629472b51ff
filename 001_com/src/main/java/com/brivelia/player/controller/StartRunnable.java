/*
 * When run, starts playback on the player held by the host's PlayerBase.
 */
package com.brivelia.player.controller;

final class StartRunnable implements Runnable {
    final PlayerBase.PlayerHost host;

    StartRunnable(PlayerBase.PlayerHost playerHost) {
        this.host = playerHost;
    }

    @Override
    public final void run() {
        this.host.playerBase.player.start();
    }
}
