package com.ixraren.protocols.datasource;

public interface DataCallback {
    void onGetUrls(long handle, long serialNum, String url, String extra);

    void onException(String msg);
}
