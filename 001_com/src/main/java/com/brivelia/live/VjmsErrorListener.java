/*
 * On a VJMS error, calls stopVJP2P and then reports to onError with a null player and zero codes;
 * errorCode is not passed on.
 */
package com.brivelia.live;

import com.selsatix.player.OnVJMSErrorListener;

final class VjmsErrorListener implements OnVJMSErrorListener 
{
    final LiveControllerManager.ParseLiveUrlTask parent;

    VjmsErrorListener(LiveControllerManager.ParseLiveUrlTask parent) {
        this.parent = parent;
    }

    public final void onVJMSError(int errorCode) {
        this.parent.manager.stopVJP2P();
        this.parent.manager.onError(null, 0, 0);
    }
}
