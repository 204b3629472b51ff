package com.zalranex.tvs.utils.display;

/** The splash SDK's name for the ad SDK's web view helper, which is the same. */
public class WebViewUtils extends com.zalranex.tv.utils.display.WebViewUtils {
}
