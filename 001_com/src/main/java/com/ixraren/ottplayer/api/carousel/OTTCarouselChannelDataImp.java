/*
 * Two entry points fetch carousel channel lists from a VideoLoaderImpl that is created on first
 * use and then shared. getOTTCarouselChannelListInfo reads five ottepg_ keys from the params map
 * and also passes the zhuanti flag. getOTTSDKCarouselChannelListInfo reads the channel key,
 * version, source id and two ssgw entries and calls the loader's ByFake variant. Each builds a
 * listener that passes an OTTCarouselChannelListBean to onSuccess or turns a failure into a
 * connection-type SdkError for onFailed. Both methods write the same remoteDataReaderListener
 * field, so it holds whichever listener was made last.
 */
package com.ixraren.ottplayer.api.carousel;

import com.ixraren.ottplayer.api.carousel.contract.IOTTCarouselChannelData;
import com.ixraren.ottplayer.api.carousel.contract.OTTCarouselInfoCallback;
import com.ixraren.ottplayer.epg.data.loader.impl.VideoLoaderImpl;
import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselChannelListBean;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.error.Type;

import java.util.HashMap;

public class OTTCarouselChannelDataImp implements IOTTCarouselChannelData {
    /**
     * Created on first use and shared by both request methods.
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
    public void getOTTCarouselChannelListInfo(HashMap<String, String> params, Boolean zhuanti, final OTTCarouselInfoCallback callback) {
        remoteDataReaderListener = new RemoteDataReaderListener<OTTCarouselChannelListBean>() {
            @Override
            public void querySucceed(OTTCarouselChannelListBean result, String sourceUrl) {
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
        // The map keys must match these exact ottepg_ spellings; an absent key becomes a null
        // argument in that position.
        getVideoImpLoader().getOTTCarouselChannelList(params.get("ottepg_output"),params.get("ottepg_version"),
                params.get("ottepg_category_entry"),params.get("ottepg_category_id"),params.get("ottepg_channel_id"),
                zhuanti,remoteDataReaderListener);
    }

    @Override
    public void getOTTSDKCarouselChannelListInfo(HashMap<String, String> params, final OTTCarouselInfoCallback callback) {
        remoteDataReaderListener = new RemoteDataReaderListener<OTTCarouselChannelListBean>() {
            @Override
            public void querySucceed(OTTCarouselChannelListBean result, String sourceUrl) {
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
        // The two signing values use hyphenated keys, ssgw-channel and ssgw-sign, unlike the
        // underscore keys read everywhere else in this class.
        getVideoImpLoader().getOttCarouselChannelByFake(params.get("ottepg_channel_key"),params.get("ottepg_version"),
                params.get("ottepg_source_id"),params.get("ssgw-channel"),params.get("ssgw-sign"),remoteDataReaderListener);
    }

}
