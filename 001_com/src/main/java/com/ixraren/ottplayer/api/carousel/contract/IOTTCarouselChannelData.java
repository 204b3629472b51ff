package com.ixraren.ottplayer.api.carousel.contract;

import java.util.HashMap;

public interface IOTTCarouselChannelData {
    void getOTTCarouselChannelListInfo(HashMap<String, String> params, Boolean zhuanti, OTTCarouselInfoCallback callback);

    void getOTTSDKCarouselChannelListInfo(HashMap<String, String> params, OTTCarouselInfoCallback callback);
}
