package com.mivaro.ottstatistics.tools;

/** Stand-in for the analytics SDK's logout callback: called once the logout report is done. */
public interface LogoutCallBackInterface {
    void onLogoutFinish();
}
