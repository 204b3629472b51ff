package com.zalranex.tvs.utils.http;

/** The splash SDK's name for the ad SDK's network, encoding and MD5 helpers, which are the same. */
public class TvBlackADWebHandler extends com.zalranex.tv.utils.http.TvBlackAdWebHandler {
}
