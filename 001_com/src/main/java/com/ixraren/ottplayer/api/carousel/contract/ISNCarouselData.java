package com.ixraren.ottplayer.api.carousel.contract;

import com.ixraren.ottplayer.api.carousel.SNEpgLooplInfoCallback;

import java.util.HashMap;

public interface ISNCarouselData {
    void getSNCarouselListInfo(HashMap<String, String> params, SNEpgLooplInfoCallback callback);

    void getSNChannelListInfo(HashMap<String, String> params, SNEpgLooplInfoCallback callback);
}
