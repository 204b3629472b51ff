/*
 * Fetches carousel program lists through a VideoLoaderImpl created on first use, in two ways. One
 * looks up by numeric program id. The other uses the loader's ByFake variant with channel key,
 * version, source id, ssgw channel, ssgw sign and page info. Each call wraps the caller's
 * OTTCarouselInfoCallback in a fresh listener. On success it passes an OTTCarouselProgramListBean
 * through; on failure it builds a connection-type SdkError with the loader's code, message and
 * source URL.
 */
package com.ixraren.ottplayer.api.carousel;

import com.ixraren.ottplayer.api.carousel.contract.IOTTCarouselProgramData;
import com.ixraren.ottplayer.api.carousel.contract.OTTCarouselInfoCallback;
import com.ixraren.ottplayer.epg.data.loader.impl.VideoLoaderImpl;
import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.error.Type;

public class OTTCarouselProgramDataImp implements IOTTCarouselProgramData {
    VideoLoaderImpl loader;
    public VideoLoaderImpl getVideoImpLoader(){
        if(loader ==null){
            loader = new VideoLoaderImpl();
        }
        return loader;
    }
    public RemoteDataReaderListener remoteDataReaderListener;
    @Override
    public void getOTTCarouselProgramListInfo(int programId, final OTTCarouselInfoCallback callback) {
        // The listener captures callback, which is why the parameter is declared final.
        remoteDataReaderListener = new RemoteDataReaderListener<OTTCarouselProgramListBean>() {
            @Override
            public void querySucceed(OTTCarouselProgramListBean result, String sourceUrl) {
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
        // The loader takes the id as a string, so the int is converted with String.valueOf; for
        // example 42 becomes "42", and a negative id keeps its minus sign.
        getVideoImpLoader().getOTTCarouselProgramList(String.valueOf(programId),remoteDataReaderListener);
    }

    @Override
    public void getOttSDkCarouseProgramListInfo(String ottepg_channel_key, String ottepg_version, String ottepg_source_id, String ssgw_channel, String ssgw_sign, String pageInfo, final OTTCarouselInfoCallback callback) {
        remoteDataReaderListener = new RemoteDataReaderListener<OTTCarouselProgramListBean>() {
            @Override
            public void querySucceed(OTTCarouselProgramListBean result, String sourceUrl) {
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
        getVideoImpLoader().getOTTCarouselProgramListByFake(ottepg_channel_key,ottepg_version,
                ottepg_source_id,ssgw_channel,ssgw_sign,pageInfo,remoteDataReaderListener);
    }
}
