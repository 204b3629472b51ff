package com.ixraren.ottplayer.api.carousel.contract;

public interface OTTSdkCarouselLogoCover {
    void getOTTSdkCarouselLiveLogoCover(String ottsdk_region, String ottsdk_channel, OTTCarouselInfoCallback callback);

    void getOTTSdkCarouselVodLogoUrl(String vid, OTTCarouselInfoCallback callback);
}
