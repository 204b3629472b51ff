package com.ixraren.protocols.databean;

public interface BaseStatusListener {
    void onStatus(int status, MediaPlayInfo info);

    void onEvent(int what, MediaPlayInfo info);
}
