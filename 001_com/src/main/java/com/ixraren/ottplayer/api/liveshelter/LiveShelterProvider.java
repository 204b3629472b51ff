/*
 * Fetches live-shelter info for the "video_id" entry through a loader that is created once and
 * then reused, and turns the loader's listener calls into ResultCallback calls. Success reports
 * code 1, an empty message and the LiveShelterBean. Failure passes on the loader's error code and
 * message with a null result.
 */
package com.ixraren.ottplayer.api.liveshelter;

import com.ixraren.ottplayer.api.liveshelter.callback.LiveShelterFetcher;
import com.ixraren.ottplayer.api.liveshelter.callback.ResultCallback;
import com.ixraren.ottplayer.epg.data.loader.impl.VideoLoaderImpl;
import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.protocols.databean.epg.bean.LiveShelterBean;

import java.util.HashMap;

public class LiveShelterProvider implements LiveShelterFetcher {

    VideoLoaderImpl loader;

    /**
     * Created on first use and kept for later fetches.
     */
    public VideoLoaderImpl getVideoLoader(){
        if(loader == null){
            loader = new VideoLoaderImpl();
        }

        return loader;
    }

    /**
     * Replaced on each fetch, so it holds only the most recent request's listener.
     */
    public RemoteDataReaderListener listener;

    @Override
    public void fetchLiveShelter(HashMap<String, String> hashMap, final ResultCallback callback) {
        listener  = new RemoteDataReaderListener(){
            @Override
            public void querySucceed(Object object, String url) {
                LiveShelterBean shelterBean = (LiveShelterBean)object;
                deliver(shelterBean, url);
            }

            public void deliver(LiveShelterBean shelterBean, String url){
                callback.onResult(1, "", shelterBean);
            }

            @Override
            public void queryFailed(int errorCode, String errorString, String url) {
                callback.onResult(errorCode, errorString, null);
            }
        };

        // A map without "video_id" passes null as the id.
        getVideoLoader().getLiveShelterInfo(hashMap.get("video_id"), "1", listener);
    }
}
