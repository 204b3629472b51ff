package com.brivelia.dev.common.newanalytic;

/**
 * Another name of analytic.AlwayAnalytic: start(Context).
 */
public class AlwayAnalytic extends com.brivelia.dev.common.analytic.AlwayAnalytic {
}
