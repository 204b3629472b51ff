package com.zalranex.tvs.utils;

/** The splash SDK's name for the ad SDK's user agent and country helper, which is the same. */
public class PhoneInfoGetter extends com.zalranex.tv.utils.PhoneInfoGetter {
}
