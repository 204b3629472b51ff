package com.brivelia.live.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by LauncherActivity (and kept alive by ChannelService) only when Application.enableServices
 * is on; this build has no work for it, so it stays idle until stopped.
 */
public class P2pService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
