package com.ixraren.protocols.datasource;

public interface P2PReadyCallback {
    void onP2PServiceReady(boolean ready, String port);
}
