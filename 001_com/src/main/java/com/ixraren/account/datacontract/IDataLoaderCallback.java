package com.ixraren.account.datacontract;

public interface IDataLoaderCallback {
    void onLoadSuccess(Object result);

    void onLoadError(int code, String msg);
}
