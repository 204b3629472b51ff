package com.zalranex.tv.utils;

/** The ad SDK's name for the splash SDK's stream helper, which is the same. */
public class TvbStreamManager extends com.zalranex.tvs.utils.TVBStreamManager {
}
