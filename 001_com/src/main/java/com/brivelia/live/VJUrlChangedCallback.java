/*
 * Relays player URL changes to the manager's handler as message 26 carrying the new URL, so that
 * change is handled on the handler's thread.
 */
package com.brivelia.live;

import com.selsatix.player.UrlChanged;

final class VJUrlChangedCallback implements UrlChanged {
    final LiveControllerManager manager;

    VJUrlChangedCallback(LiveControllerManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onUrlChanged(String newUrl) {
        manager.mHandler.sendMessage(manager.mHandler.obtainMessage(26, newUrl));
    }
}
