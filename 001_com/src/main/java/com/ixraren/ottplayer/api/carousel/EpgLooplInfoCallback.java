package com.ixraren.ottplayer.api.carousel;

import com.ixraren.protocols.databean.epg.bean.CarouselProgramListBean;
import com.ixraren.protocols.error.SdkError;

public interface EpgLooplInfoCallback {
    void onSuccess(CarouselProgramListBean bean);

    void onFailed(SdkError sdkError);
}
