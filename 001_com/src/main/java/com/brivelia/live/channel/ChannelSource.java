/*
 * Abstract contract for a source of channels; subclasses supply the storage behind listing,
 * adding, removing and clearing MainLiveChannel entries.
 */
package com.brivelia.live.channel;

import com.brivelia.live.db.MainLiveChannel;

import java.util.ArrayList;

/**
 * 频道的节目来源
 */
public abstract class ChannelSource {
    public abstract ArrayList<MainLiveChannel> getChannels();

    public abstract void addChannel(MainLiveChannel channel);

    public abstract void clear();

    public abstract void removeChannel(MainLiveChannel channel);

}
