package com.zalranex.tvs.utils.other;

/** The splash SDK's name for the ad SDK's manifest values (the same ChannelID meta-data). */
public class ConfigValueHandler extends com.zalranex.tv.utils.other.ConfigValueHandler {
}
