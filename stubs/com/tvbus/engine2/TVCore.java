package com.tvbus.engine2;

/**
 * Stand-in for the tvbus p2p engine (native library, not served; its API is obfuscated: a = create/start,
 * c = stop). It runs no p2p: starting a URL reports "inited" with a non-zero tvcore code, which the app
 * treats as "p2p not available, use another source".
 */
public final class TVCore {
    private static TVCore current;
    private final TVListener listener;

    private TVCore(TVListener listener) {
        this.listener = listener;
    }

    /** Creates the engine for a listener. */
    public static TVCore a(TVListener listener) {
        current = new TVCore(listener);
        return current;
    }

    /** Starts a channel URL. */
    public void a(String url) {
        if (listener != null) {
            listener.onInited("{\"tvcore\":1}");
        }
    }

    /** Stops the running channel. */
    public static void c() {
        if (current != null && current.listener != null) {
            current.listener.onStop("{\"url\":\"\"}");
        }
    }
}
