package com.ixraren.protocols.datasource;

public interface P2PInfoCallback {
    void onP2PInfoCallback(int what, String info);
}
