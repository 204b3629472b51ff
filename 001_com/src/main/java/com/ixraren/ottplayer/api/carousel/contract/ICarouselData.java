package com.ixraren.ottplayer.api.carousel.contract;

import com.ixraren.ottplayer.api.carousel.EpgLooplInfoCallback;

import java.util.HashMap;

public interface ICarouselData {
    void getCarouselListInfo(HashMap<String, String> params, EpgLooplInfoCallback callback);
}
