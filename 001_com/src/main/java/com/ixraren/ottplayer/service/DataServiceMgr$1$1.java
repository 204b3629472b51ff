package com.ixraren.ottplayer.service;

import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.protocols.databean.epg.bean.UpperPlayObj;

/**
 * Receives the play-params query result. querySucceed casts the result to UpperPlayObj, so any
 * other result type throws ClassCastException.
 */
class DataServiceMgr$1$1 implements RemoteDataReaderListener{

    final DataServiceMgr$1 task;

    DataServiceMgr$1$1(final DataServiceMgr$1 dataServiceMgr) {
        task = dataServiceMgr;
    }

    @Override
    public void querySucceed(Object object, String type) {
        UpperPlayObj obj = (UpperPlayObj) object;
        handleResult(obj, type);
    }

    public void handleResult(UpperPlayObj obj, String type) {
    }

    @Override
    public void queryFailed(int code, String message, String type) {
    }
}
