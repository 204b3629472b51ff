package com.ixraren.protocols.iplayer;

public interface OnAuthListener {
    void onAuthSuccess(int code, String msg);

    void onAuthError(int code, String msg);
}
