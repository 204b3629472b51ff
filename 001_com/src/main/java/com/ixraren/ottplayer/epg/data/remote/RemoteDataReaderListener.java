package com.ixraren.ottplayer.epg.data.remote;

public interface RemoteDataReaderListener<T> {
    void querySucceed(T data, String sourceUrl);

    void queryFailed(int code, String msg, String sourceUrl);
}
