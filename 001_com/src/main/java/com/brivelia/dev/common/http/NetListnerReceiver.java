/*
 * Listens for connectivity broadcasts and tells a listener only when the connected state flips.
 * The constructor reads the active network once, so the first broadcast is compared against that
 * starting state. Each CONNECTIVITY_ACTION broadcast re-reads the active network and calls
 * onConnectionChanged with the new value if it differs. It then stores that value as the new
 * baseline. Broadcasts with any other action are logged and otherwise ignored.
 */
package com.brivelia.dev.common.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivelia.dev.common.util.LogUtil;

public class NetListnerReceiver extends BroadcastReceiver {
    final private static String TAG = NetListnerReceiver.class.getSimpleName();


    /**
     * A network that is still connecting already counts as connected, here and in onReceive.
     */
    private boolean connected = false;
    private int networkType = -1;
    private ConnectivityManager connectivityManager = null;
    private ConnectionListener callback = null;

    public NetListnerReceiver(Context context, ConnectionListener listener) {
        super();
        callback = listener;

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            networkType = info.getType();
            if (info.isConnectedOrConnecting()) {
                connected = true;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "NetListnerReceiver onReceive = " + intent.getAction());
        boolean connected2 = false;
        int networkType2 = -1;

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                networkType2 = info.getType();
                if (info.isConnectedOrConnecting()) {
                    connected2 = true;
                }
            }

            // Example: a stored false followed by a connecting network gives one callback with
            // true; a second broadcast while still connected gives none.
            if (connected != connected2) {
                if (callback != null) {
                    callback.onConnectionChanged(connected2);
                }
            }
            connected = connected2;
            networkType = networkType2;
        }

    }


    public interface ConnectionListener {
        void onConnectionChanged(boolean connected);
    }


}
