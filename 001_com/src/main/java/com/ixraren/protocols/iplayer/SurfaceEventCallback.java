package com.ixraren.protocols.iplayer;

/** Surface life cycle of a player view; the target is a Surface or a SurfaceHolder. */
public interface SurfaceEventCallback {
    void onCreate(Object target);

    void onChange(Object target, int width, int height);

    void onDestroy(Object target);
}
