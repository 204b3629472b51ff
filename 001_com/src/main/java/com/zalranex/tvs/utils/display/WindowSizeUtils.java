package com.zalranex.tvs.utils.display;

/** The splash SDK's name for the ad SDK's window size helper, which is the same. */
public class WindowSizeUtils extends com.zalranex.tv.utils.display.WindowSizeUtils {
}
