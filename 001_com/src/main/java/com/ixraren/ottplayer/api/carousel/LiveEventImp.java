/*
 * Requests live event data for one channel: getLiveEvent passes its three string arguments
 * unchanged to a VideoLoaderImpl created on first use. With them goes a listener that hands a
 * LiveEventBean to the LiveEventInfoCallback on success. On failure the listener builds a
 * connection-type SdkError carrying the loader's code, message and source URL.
 */
package com.ixraren.ottplayer.api.carousel;

import com.ixraren.ottplayer.api.carousel.contract.LiveEvent;
import com.ixraren.ottplayer.api.carousel.contract.LiveEventInfoCallback;
import com.ixraren.ottplayer.epg.data.loader.impl.VideoLoaderImpl;
import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.protocols.databean.epg.bean.LiveEventBean;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.error.Type;

public class LiveEventImp implements LiveEvent {
    /**
     * Null until getVideoImpLoader first runs; after that, one loader serves every call on this
     * object.
     */
    VideoLoaderImpl loader;
    public VideoLoaderImpl getVideoImpLoader() {
        if (loader == null) {
            loader = new VideoLoaderImpl();
        }
        return loader;
    }

    public RemoteDataReaderListener remoteDataReaderListener;
    @Override
    public void getLiveEvent(String ottepg_channel_key, String ottepg_version, String ottepg_source_id, final LiveEventInfoCallback callback) {
        // The anonymous listener captures callback, so each request reports to the callback it was
        // given, even though the field is overwritten by later calls.
        remoteDataReaderListener = new RemoteDataReaderListener<LiveEventBean>() {

            @Override
            public void querySucceed(LiveEventBean result, String sourceUrl) {
                callback.onSuccess(result);
            }

            public void queryFailed(int code_real, String msg, String sourceUrl) {
                SdkError sdkError = new SdkError();
                sdkError.code_type = Type.TYPE_CONN;
                sdkError.urlEnum = "L1";
                sdkError.code_real = code_real;
                sdkError.msg = msg;
                sdkError.sourceUrl = sourceUrl;
                callback.onFailed(sdkError);
            }
        };
        getVideoImpLoader().getLiveEvent(ottepg_channel_key, ottepg_version, ottepg_source_id, remoteDataReaderListener);
    }
}
