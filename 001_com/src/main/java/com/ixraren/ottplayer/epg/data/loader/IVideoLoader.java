package com.ixraren.ottplayer.epg.data.loader;

import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;

/** Starts the EPG readers with the request parameters they read. */
public interface IVideoLoader {
    void getOTTliveIdData(String sourceId, String channelKey, String liveProgramId, String version, RemoteDataReaderListener listener);
}
