package com.ixraren.ottplayer.api.carousel.contract;

public interface LiveEvent {
    void getLiveEvent(String ottepg_channel_key, String ottepg_version, String ottepg_source_id, LiveEventInfoCallback callback);
}
