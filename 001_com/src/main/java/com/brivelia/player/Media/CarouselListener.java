/*
 * Callback for a carousel program list request made on behalf of LivePPVideo. On success it logs
 * the whole bean, then reads the list and the current program from its data without keeping
 * either.
 */
package com.brivelia.player.Media;

import com.ixraren.ottplayer.external.IGetCarouseProgramListener;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;
import com.ixraren.protocols.utils.LogUtils;

final class CarouselListener implements IGetCarouseProgramListener {
    final LivePPVideo liveVideo;

    CarouselListener(LivePPVideo livePPVideo) {
        liveVideo = livePPVideo;
    }

    @Override
    public final void onSuccess(OTTCarouselProgramListBean carouselProgramListBean) {
        LogUtils.v("OTTCAROUSE", carouselProgramListBean.toString());
        // getData() must return non-null here, or these reads throw inside the callback.
        carouselProgramListBean.getData().getList();
        carouselProgramListBean.getData().getCurrentProgram();
    }
}
