/*
 * Looks up logo cover data for the carousel. One method asks for a live channel's logo cover by
 * region and channel; the other asks for a VOD logo URL by video id. Both go through a
 * VideoLoaderImpl created on first use and report to the same OTTCarouselInfoCallback type. On
 * success it receives a LogoCoverResultBean or an OTTSdkCarouselVodLogoUrlBean. A failure from
 * either request becomes a connection-type SdkError carrying the code, message and source URL from
 * the loader.
 */
package com.ixraren.ottplayer.api.carousel;

import com.ixraren.ottplayer.api.carousel.contract.OTTCarouselInfoCallback;
import com.ixraren.ottplayer.api.carousel.contract.OTTSdkCarouselLogoCover;
import com.ixraren.ottplayer.epg.data.loader.impl.VideoLoaderImpl;
import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.protocols.databean.epg.bean.LogoCoverResultBean;
import com.ixraren.protocols.databean.epg.bean.OTTSdkCarouselVodLogoUrlBean;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.error.Type;

public class OTTSdkCarouselLogoCoverImp implements OTTSdkCarouselLogoCover {
    /**
     * Created once on first use and reused by both lookups.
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
    public void getOTTSdkCarouselLiveLogoCover(String ottsdk_region, String ottsdk_channel, final  OTTCarouselInfoCallback callback) {
        // The same callback type gets a LogoCoverResultBean here but an
        // OTTSdkCarouselVodLogoUrlBean from getOTTSdkCarouselVodLogoUrl.
        remoteDataReaderListener = new RemoteDataReaderListener<LogoCoverResultBean>() {
            @Override
            public void querySucceed(LogoCoverResultBean result, String sourceUrl) {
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
        // Region and channel are passed in that order, and nothing here checks them.
        getVideoImpLoader().getOTTCarouselLiveLogoCover(ottsdk_region,ottsdk_channel,remoteDataReaderListener);
    }

    @Override
    public void getOTTSdkCarouselVodLogoUrl(String vid, final OTTCarouselInfoCallback callback) {
        remoteDataReaderListener = new RemoteDataReaderListener<OTTSdkCarouselVodLogoUrlBean>() {
            @Override
            public void querySucceed(OTTSdkCarouselVodLogoUrlBean result, String sourceUrl) {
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
        // vid goes to the loader unchanged; a null or empty id is not checked here.
        getVideoImpLoader().getOTTCarouselVodLogoUrl(vid,remoteDataReaderListener);
    }
}
