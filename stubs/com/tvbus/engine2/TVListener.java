package com.tvbus.engine2;

/** Stand-in for the tvbus p2p engine's callback interface (native SDK, not served). */
public interface TVListener {
    void onInited(String info);

    void onStart(String info);

    void onPrepared(String info);

    void onInfo(String info);

    void onStop(String info);

    void onQuit(String info);
}
