/*
 * Fetches live shelter data for one video: getLiveShelterInfo2 reads video_id from params and asks
 * a VideoLoaderImpl, created on first use, for it with a fixed second argument of "1". Every
 * outcome is reported through the single callback.onResult(code, message, bean).
 */
package com.ixraren.ottplayer.api.liveshelter;

import com.ixraren.ottplayer.api.liveshelter.ILiveShelterData;
import com.ixraren.ottplayer.api.liveshelter.LiveShelterInfoCallback;
import com.ixraren.ottplayer.epg.data.loader.impl.VideoLoaderImpl;
import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.protocols.databean.epg.bean.LiveShelterBean;

import java.util.HashMap;

public class LiveShelterDataImp implements ILiveShelterData{

    VideoLoaderImpl loader;
    public VideoLoaderImpl getVideoImpLoader() {
        if(loader == null) {
            loader = new VideoLoaderImpl();
        }
        return loader;
    }

    public RemoteDataReaderListener remoteDataReaderListener;
    @Override
    public void getLiveShelterInfo2(HashMap<String, String> params, final LiveShelterInfoCallback callback) {
        // The listener is raw-typed, so querySucceed receives an Object and casts it; a result
        // that is not a LiveShelterBean throws ClassCastException at that cast.
        remoteDataReaderListener =  new RemoteDataReaderListener() {
            @Override
            public void querySucceed(Object result, String sourceUrl) {
                deliverSuccess((LiveShelterBean) result, sourceUrl);
            }

            public void deliverSuccess(LiveShelterBean result, String sourceUrl) {
                // Success is reported as code 1 with an empty message. Failures carry the loader's
                // own code and message with a null bean.
                callback.onResult(1,"",result);
            }

            @Override
            public void queryFailed(int code_real, String msg, String sourceUrl) {
                callback.onResult(code_real,msg,null);
            }
        };
        getVideoImpLoader().getLiveShelterInfo(params.get("video_id"),"1",remoteDataReaderListener);
    }
}
