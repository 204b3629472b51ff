package com.ixraren.ottplayer.service;

import com.ixraren.ottplayer.query.PlayParamsListener;

import java.util.HashMap;

/**
 * Body of getOnePlayJsonInThread. Filtering runs before initStreamSdk, so the SDK is initialized
 * with server-named keys such as "cid" rather than the caller's keys.
 */
final class DataServiceMgr$1 implements Runnable {
    final String vid;
    final String vvId;
    final HashMap params;

    DataServiceMgr$1(final String vid, final String vvId, final HashMap params) {
        this.vid = vid;
        this.vvId = vvId;
        this.params = params;
    }

    @Override
    public final void run() {
        HashMap map = DataServiceMgr.filterPlayApiParameters_(vid, vvId, params);
        DataServiceMgr.initStreamSdk(map);
        PlayParamsListener listener = new PlayParamsListener();
        listener.setQueryParams(map);
        listener.queryData(
                new DataServiceMgr$1$1(this)
        );
    }
}
