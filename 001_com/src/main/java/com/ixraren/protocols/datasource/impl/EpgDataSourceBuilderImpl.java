package com.ixraren.protocols.datasource.impl;

import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.datasource.AbstractDataBuilder;

/**
 * A builder for an EPG programme: mInfo comes filled from the play service (definitions and
 * their urls); build picks the url of the current definition when none is set.
 */
public class EpgDataSourceBuilderImpl extends AbstractDataBuilder {

    @Override
    public AbstractDataBuilder init(Object[] args) {
        if (args != null && args.length > 0 && args[0] instanceof MediaPlayInfo) {
            mInfo = (MediaPlayInfo) args[0];
        }
        return this;
    }

    @Override
    public MediaPlayInfo build() {
        if ((mInfo.url == null || mInfo.url.isEmpty()) && mInfo.urls != null && mInfo.currentFt != null
                && mInfo.urls.get(mInfo.currentFt) != null) {
            mInfo.url = mInfo.urls.get(mInfo.currentFt).url;
        }
        return mInfo;
    }
}
