package com.torvizo.sdk.impl;

import android.app.Instrumentation;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torvizo.sdk.util.Logger2;

/**
 * The phone-remote helper's service: its Instrumentation injects the keys and touches the phone
 * sends, and it knows whether the app is in the foreground (the service the app came back with),
 * as the lifecycle watcher and the poller tell it.
 */
public class SDKService extends Service {

    /** Hands the service to the key and touch tasks. */
    static final class ServiceRelay {
        SDKService sdkService;
    }

    static SDKService foreground;

    final Instrumentation instrumentation = new Instrumentation();

    static void onAppEnteredForeground(SDKService service) {
        foreground = service;
        Logger2.verbose("foreground: %s", service);
    }

    static void onAppEnteredBackground() {
        foreground = null;
        Logger2.verbose("background");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
