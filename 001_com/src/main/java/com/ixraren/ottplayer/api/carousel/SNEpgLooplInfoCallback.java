package com.ixraren.ottplayer.api.carousel;

import com.ixraren.protocols.databean.epg.bean.SNCarouselProgramListBean;
import com.ixraren.protocols.error.SdkError;

public interface SNEpgLooplInfoCallback {
    void onSuccess(SNCarouselProgramListBean bean);

    void onChannelSuccess(SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean channelBean);

    void onFailed(SdkError sdkError);
}
