package com.tvbus.engine2;

/**
 * Stand-in for the tvbus p2p engine (native library, not served; its API is obfuscated: a = create/start,
 * c = stop). It runs no p2p and reports nothing: the app's own 5 s p2p timeout then moves to another source.
 */
public final class TVCore {

    /** Creates the engine for a listener. */
    public static TVCore a(TVListener listener) {
        return new TVCore();
    }

    /** Starts a channel URL. */
    public void a(String url) {
    }

    /** Stops the running channel. */
    public static void c() {
    }
}
