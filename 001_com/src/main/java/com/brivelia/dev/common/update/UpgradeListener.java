package com.brivelia.dev.common.update;

import android.os.Bundle;

/**
 * Another name of UpgradeReceiverBiz.UpgradeCallback: onDataReceived gets the upgrade bundle.
 */
public interface UpgradeListener extends UpgradeReceiverBiz.UpgradeCallback {
    void onDataReceived(Bundle bundle);

    default void onUpgradeAvailable(Bundle bundle) {
        onDataReceived(bundle);
    }
}
