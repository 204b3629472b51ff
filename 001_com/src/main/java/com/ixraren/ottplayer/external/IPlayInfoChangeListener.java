package com.ixraren.ottplayer.external;

import com.ixraren.protocols.databean.VideoProps;
import com.ixraren.protocols.databean.epg.bean.LoadingVideoInfo;

public interface IPlayInfoChangeListener {
    void onPlayInfoChange(VideoProps props);

    void onLoadingVideoInfo(LoadingVideoInfo info);

    void onLoadingInfoChange(LoadingVideoInfo info);
}
