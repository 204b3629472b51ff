package com.zalranex.tv.utils.other;

/** The ad SDK's name for the splash SDK's string helper, which is the same. */
public class StringUtils extends com.zalranex.tvs.utils.other.StringUtils {
}
