package com.brivelia.dev.common.util;

import android.content.Context;

/**
 * Another name of StubLocationManger, under the member names its callers use.
 */
public class CityUtil extends StubLocationManger {

    public static String getDistrict(Context context) {
        return getArea(context);
    }

    public static String getIp(Context context) {
        return getIP(context);
    }
}
