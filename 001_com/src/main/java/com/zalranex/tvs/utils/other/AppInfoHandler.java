package com.zalranex.tvs.utils.other;

/** The splash SDK's name for the ad SDK's app facts, which are the same. */
public class AppInfoHandler extends com.zalranex.tv.utils.other.AppInfoHandler {
}
