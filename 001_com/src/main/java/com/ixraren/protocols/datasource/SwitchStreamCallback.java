package com.ixraren.protocols.datasource;

public interface SwitchStreamCallback {
    void switchStreamCallback(String serialnum, long errorNumber);
}
