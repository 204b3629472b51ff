package com.ixraren.ottplayer.api.carousel.contract;

public interface IOTTCarouselProgramData {
    void getOTTCarouselProgramListInfo(int programId, OTTCarouselInfoCallback callback);

    void getOttSDkCarouseProgramListInfo(String ottepg_channel_key, String ottepg_version, String ottepg_source_id,
                                         String ssgw_channel, String ssgw_sign, String pageInfo, OTTCarouselInfoCallback callback);
}
