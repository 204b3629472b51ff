/*
 * Fetches a carousel program list: getCarouselListInfo takes three values from the params map and
 * passes them to a VideoLoaderImpl that is created on first use. It turns the loader's success and
 * failure events into calls on the caller's EpgLooplInfoCallback. A failure is wrapped in an
 * SdkError marked as a connection-type error before it is handed on.
 */
package com.ixraren.ottplayer.api.carousel;

import com.ixraren.ottplayer.api.carousel.contract.ICarouselData;
import com.ixraren.ottplayer.epg.data.loader.impl.VideoLoaderImpl;
import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.protocols.databean.epg.bean.CarouselProgramListBean;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.error.Type;

import java.util.HashMap;

public class CarouselDataImp implements ICarouselData {
    /**
     * Null until getVideoImpLoader first runs; after that, every request on this instance reuses
     * the same loader.
     */
    VideoLoaderImpl loader;
    public VideoLoaderImpl getVideoImpLoader(){
        if(loader ==null){
            loader = new VideoLoaderImpl();
        }
        return loader;
    }
    public RemoteDataReaderListener remoteDataReaderListener;
    @Override
    public void getCarouselListInfo(HashMap<String, String> params, final EpgLooplInfoCallback callback) {
        // Each call replaces this field with a new listener, so the field holds only the listener
        // from the latest request.
        remoteDataReaderListener = new RemoteDataReaderListener<CarouselProgramListBean>() {
            @Override
            public void querySucceed(CarouselProgramListBean result, String sourceUrl) {
                callback.onSuccess(result);
            }

            public void queryFailed(int code_real, String msg, String sourceUrl) {
                SdkError sdkError = new SdkError();
                sdkError.code_type = Type.TYPE_CONN;
                sdkError.urlEnum = "L1";
                sdkError.code_real = code_real;
                sdkError.msg = msg ;
                sdkError.sourceUrl = sourceUrl;
                callback.onFailed(sdkError);
            }
        };
        // A key missing from params makes HashMap.get return null, and that null goes to the
        // loader as is.
        getVideoImpLoader().getCarouselProgramList(params.get("appid"),params.get("channel_id"),params.get("appvername"),
                remoteDataReaderListener);
    }
}
