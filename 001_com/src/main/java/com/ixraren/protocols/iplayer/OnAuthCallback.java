package com.ixraren.protocols.iplayer;

public interface OnAuthCallback {
    void onAuthSuccessCallback(Object authBean);
}
