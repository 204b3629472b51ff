package com.ixraren.protocols.datasource.impl;

import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.datasource.AbstractDataBuilder;

/**
 * A builder for a plain url: args are the url, and optionally the engine and scale indexes. The
 * url is also the video the info describes.
 */
public class StandardUrlBuilderImpl extends AbstractDataBuilder {

    @Override
    public AbstractDataBuilder init(Object[] args) {
        if (args != null && args.length > 0 && args[0] != null) {
            mInfo.url = String.valueOf(args[0]);
            mInfo.sourceUrl = mInfo.url;
            SimpleVideoBean<String> video = new SimpleVideoBean<String>();
            video.url = mInfo.url;
            mInfo.videoBean = video;
        }
        if (args != null && args.length > 1 && args[1] != null) {
            mInfo.engIndex = parse(args[1], mInfo.engIndex);
        }
        if (args != null && args.length > 2 && args[2] != null) {
            mInfo.currentScaleIndex = parse(args[2], mInfo.currentScaleIndex);
        }
        return this;
    }

    private static int parse(Object value, int fallback) {
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public MediaPlayInfo build() {
        return mInfo;
    }
}
