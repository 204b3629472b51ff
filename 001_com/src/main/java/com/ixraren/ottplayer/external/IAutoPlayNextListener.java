package com.ixraren.ottplayer.external;

import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;

public interface IAutoPlayNextListener {
    void onPlayNextVideo(SimpleVideoBean nextVideo);
}
