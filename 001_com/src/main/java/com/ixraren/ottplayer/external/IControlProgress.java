package com.ixraren.ottplayer.external;

import com.ixraren.protocols.databean.MediaPlayInfo;

public interface IControlProgress {
    void onProgressUpdate(MediaPlayInfo info);
}
