package com.ixraren.ottplayer.service;

import com.zalnera.streamingsdk.PPStreamingSDK;
import com.ixraren.protocols.utils.LogUtils;

/**
 * Passes the stream SDK play info on to the handler's callback.
 */
class DataServiceMgr$P2PReadyHandler$1 implements PPStreamingSDK.Streaming_Callback {
    final DataServiceMgr.P2PReadyHandler handler;
    @Override
    public void invoke(long handle, final long code, PPStreamingSDK.ResponseInfo info, Object obj) {
        LogUtils.d(DataServiceMgr.TAG, "[DataServiceMgr][GetUrlThread][streamsdk response finish," +
                "with code:" + code + ",tid:" + Thread.currentThread().getId() +",with handle:" +  handle +",with url:" + info.playUrl);

        // The callback is read through the handler when the SDK responds. If it is null, the
        // result is dropped after logging.
        if(handler.callback!=null){
            handler.callback.onGetUrls(code,handle,info.playInfo,info.playUrl);
        }
        LogUtils.d(DataServiceMgr.TAG, "[DataServiceMgr][GetUrlThread][----openStreamSDK with handle=" + handle );
    }

    DataServiceMgr$P2PReadyHandler$1(final DataServiceMgr.P2PReadyHandler handler) {
        this.handler = handler;
    }
}
