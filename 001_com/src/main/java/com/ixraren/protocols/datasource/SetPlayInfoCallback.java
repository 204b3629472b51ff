package com.ixraren.protocols.datasource;

public interface SetPlayInfoCallback {
    void setPlayInfoSuccess(boolean success, String info);
}
