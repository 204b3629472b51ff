package com.brivelia.dev.common.update;

/**
 * Another name of UpgradeReceiverBiz, for callers that listen with an UpgradeListener.
 */
public class UpgradeReceiver extends UpgradeReceiverBiz {

    public UpgradeReceiver(UpgradeListener listener) {
        super(listener);
    }
}
