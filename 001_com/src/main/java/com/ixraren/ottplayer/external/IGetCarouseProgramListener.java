package com.ixraren.ottplayer.external;

import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;

public interface IGetCarouseProgramListener {
    void onSuccess(OTTCarouselProgramListBean programListBean);
}
