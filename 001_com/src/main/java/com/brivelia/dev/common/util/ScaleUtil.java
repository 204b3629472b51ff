package com.brivelia.dev.common.util;

/**
 * Another name of ScreenParameter: scale(Context, int).
 */
public class ScaleUtil extends ScreenUtil {
}
