package com.mivaro.ottstatistics.tools;

/** Told when the logout event of the app has been recorded. */
public interface LogoutCallBackInterface {
    void logoutCallBack();
}
