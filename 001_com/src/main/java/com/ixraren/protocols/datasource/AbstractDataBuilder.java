package com.ixraren.protocols.datasource;

import com.ixraren.protocols.databean.MediaPlayInfo;

import java.util.HashMap;

/** Builds the MediaPlayInfo a player plays. */
public abstract class AbstractDataBuilder {
    public MediaPlayInfo mInfo = new MediaPlayInfo();
    public HashMap<String, String> requestMap;

    public abstract AbstractDataBuilder init(Object[] args);

    public abstract MediaPlayInfo build();
}
