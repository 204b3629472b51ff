/*
 * Posted from onShow2 with a 100 ms delay; it starts the QR panel's loading frame animation.
 */
package com.brivelia.player.controller;

final class StartAnimationRunnable implements Runnable {
    final QQController controller;

    StartAnimationRunnable(QQController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.runAnimation.start();
    }
}
