package com.ixraren.ottplayer.api.playparams;

import com.ixraren.ottplayer.api.videodetail.listener.PlayParamsListener;
import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.ottplayer.epg.data.remote.VideoInfoReader;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.error.Type;

import java.util.HashMap;

/** Requests a video's detail (its episodes) through the detail reader. */
public class PlayParamsDataImp {

    public void requestPlayParams(String videoId, String appId, String appVer, String ppi, String appPlatform, String appVerName,
                                  final PlayParamsListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("vid", videoId);
        params.put("appId", appId);
        params.put("appver", appVer);
        params.put("ppi", ppi);
        params.put("appplt", appPlatform);
        params.put("appvername", appVerName);
        VideoInfoReader reader = new VideoInfoReader();
        reader.setQueryParams(params);
        reader.queryData(new RemoteDataReaderListener<ListVideoBean>() {
            @Override
            public void querySucceed(ListVideoBean data, String sourceUrl) {
                listener.onSuccess(data);
            }

            @Override
            public void queryFailed(int code, String msg, String sourceUrl) {
                SdkError error = new SdkError();
                error.code_type = Type.TYPE_CONN;
                error.urlEnum = "D1";
                error.code_real = code;
                error.msg = msg;
                error.sourceUrl = sourceUrl;
                listener.onFailed(error);
            }
        });
    }
}
