package com.brivelia.dev.common.util;

/**
 * The second name of the project's log helper: callers that import Logger log through LogUtil.
 */
public class Logger extends LogUtil {
}
