/*
 * Requests carousel data in two shapes, a whole program list and a single channel's carousels,
 * from a VideoLoaderImpl created on first use. It adds a cancel flag that both listeners check
 * before reporting. Once setCancel has run, every later success or failure on this instance is
 * dropped silently, and no method here clears the flag. getSNCarouselListInfo ends in onSuccess
 * and getSNChannelListInfo in onChannelSuccess. Both end in onFailed with a connection-type
 * SdkError.
 */
package com.ixraren.ottplayer.api.carousel;

import com.ixraren.ottplayer.api.carousel.contract.ISNCarouselData;
import com.ixraren.ottplayer.epg.data.loader.impl.VideoLoaderImpl;
import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.protocols.databean.epg.bean.SNCarouselProgramListBean;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.error.Type;

import java.util.HashMap;

public class SNCarouselDataImp implements ISNCarouselData {
    VideoLoaderImpl loader;

    /**
     * One-way switch that is read when a result arrives, not when a request starts, so requests
     * still go to the loader after cancelling.
     */
    boolean isCancel;
    public void setCancel(){
        isCancel = true;
    }
    public boolean getIsCancel(){
        return isCancel;
    }
    public VideoLoaderImpl getVideoImpLoader(){
        if(loader ==null){
            loader = new VideoLoaderImpl();
        }
        return loader;
    }
    public RemoteDataReaderListener remoteDataReaderListener;
    @Override
    public void getSNCarouselListInfo(HashMap<String, String> params, final SNEpgLooplInfoCallback callback) {
        remoteDataReaderListener = new RemoteDataReaderListener<SNCarouselProgramListBean>() {
            @Override
            public void querySucceed(SNCarouselProgramListBean result, String sourceUrl) {
                // Checked at delivery time, so a request already in flight when setCancel ran
                // never reaches the callback.
                if (isCancel)
                    return;

                callback.onSuccess(result);
            }

            public void queryFailed(int code_real, String msg, String sourceUrl) {
                if (isCancel)
                    return;

                SdkError sdkError = new SdkError();
                sdkError.code_type = Type.TYPE_CONN;
                sdkError.urlEnum = "L1";
                sdkError.code_real = code_real;
                sdkError.msg = msg ;
                sdkError.sourceUrl = sourceUrl;
                callback.onFailed(sdkError);
            }
        };
        // Five keys are read. appver and channel_id are shared with getSNChannelListInfo, while
        // the sn_ keys belong only to this request.
        getVideoImpLoader().getSNCarouselProgramList(
                params.get("sn_productLineId"),
                params.get("sn_version"),
                params.get("sn_ssgwChannel"),
                params.get("appver"),
                params.get("channel_id"),
                remoteDataReaderListener);
    }

    @Override
    public void getSNChannelListInfo(HashMap<String, String> params, final SNEpgLooplInfoCallback callback) {
        // Typed on the nested CarouselsBean, one carousel entry, rather than on the whole program
        // list bean.
        remoteDataReaderListener = new RemoteDataReaderListener<SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean>() {
            @Override
            public void querySucceed(SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean result, String sourceUrl) {
                if (isCancel)
                    return;
                callback.onChannelSuccess(result);
            }

            public void queryFailed(int code_real, String msg, String sourceUrl) {
                if (isCancel)
                    return;

                SdkError sdkError = new SdkError();
                sdkError.code_type = Type.TYPE_CONN;
                sdkError.urlEnum = "L1";
                sdkError.code_real = code_real;
                sdkError.msg = msg ;
                sdkError.sourceUrl = sourceUrl;
                callback.onFailed(sdkError);
            }
        };
        getVideoImpLoader().getSNCarouselChannelProgramList(params.get("sn_channel_id"), params.get("appver"), params.get("channel_id"), remoteDataReaderListener);
    }
}
