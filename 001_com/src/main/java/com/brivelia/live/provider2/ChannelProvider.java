/*
 * Base type for anything that supplies the channel list through getChannels.
 */
package com.brivelia.live.provider2;

import com.brivelia.live.db.Channel;

import java.util.ArrayList;

public abstract class ChannelProvider {

	public abstract ArrayList<Channel> getChannels();
	
	
}
