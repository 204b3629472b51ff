package com.zalranex.tvs.utils;

/** The splash SDK's name for the ad SDK's connection-type helper, which is the same. */
public class NewWorkUtils extends com.zalranex.tv.utils.NewWorkUtils {
}
