/*
 * Contract that builds an EPG data source from a channel id, stream id and extra parameters.
 */
package com.ixraren.ottplayer.api.contract;

import com.ixraren.protocols.datasource.impl.EpgDataSourceBuilderImpl;

import java.util.HashMap;

public interface DataSourceFactory {

    EpgDataSourceBuilderImpl buildDataSource(String channelId, String streamId, HashMap<String, String> hashMap);
}
