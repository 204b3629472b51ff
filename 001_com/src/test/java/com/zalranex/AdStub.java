package com.zalranex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stub.server.AdRoutes;
import stub.server.StubServer;

/**
 * Starts the stub server (whose AdRoutes point the ad SDKs' hosts at it) with or without its one
 * ad, and waits for the answers, which the SDKs' http threads post to the main looper.
 */
public final class AdStub {

    private AdStub() {
    }

    public static StubServer start(boolean fill) {
        StubServer server = StubServer.start();
        AdRoutes.setFill(fill);
        return server;
    }

    /** Runs the main looper until done holds, for at most timeoutMs of real time. */
    public static boolean await(Callable<Boolean> done, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
