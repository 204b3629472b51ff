package com.ixraren.ottplayer.api.videodetail.listener;

import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.error.SdkError;

/** Result of a video detail request. */
public interface PlayParamsListener {
    void onSuccess(ListVideoBean videoBean);

    void onFailed(SdkError error);
}
