package com.zalranex.tvs.utils.encrypt;

/** The splash SDK's name for the ad SDK's holder of encoded strings, which is the same. */
public class TvBlackDes3Util extends com.zalranex.tv.utils.encrypt.TvBlackDes3Util {
}
