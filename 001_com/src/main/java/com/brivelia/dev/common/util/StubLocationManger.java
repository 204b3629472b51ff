/*
 * Follows the same lookup pattern as LocationUtils, but uses named keys, including id keys, and
 * getters that take a Context. Each getter reads SettingPrefs. An empty value starts a
 * LocationBundleLoader on BackgroundExecutor and is returned as is for now. A listener is called
 * at once only when a value was already stored. getProvince substitutes the literal "北京" for a
 * missing region, and getLocationInfo joins three fields.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.prefs.SettingPrefs;

public class StubLocationManger {
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_COUNTRY_ID = "country_id";
    public static final String KEY_REGION = "region";
    public static final String KEY_REGION_ID = "region_id";
    public static final String KEY_CITY = "city";
    public static final String KEY_CITY_ID = "city_id";
    public static final String KEY_AREA = "area";
    public static final String KEY_AREA_ID = "area_id";
    public static final String KEY_ISP = "isp";
    public static final String KEY_ISP_ID = "isp_id";
    public static final String KEY_IP = "ip";
    /**
     * Result of the latest lookup, shared across keys and overwritten on each call.
     */
    public static String mInfo;

    public static String getCountry(Context context) {
        return getLocationForKey(context, KEY_COUNTRY, null);
    }

    public static String getCountryID(Context context) {
        return getLocationForKey(context, KEY_COUNTRY_ID, null);
    }

    public static String getLocationInfo(Context context) {
        // Produces "country|province|city"; a missing country or city prints as "null" through
        // String.format, while the province always has a value, so with only country "CN" stored
        // the result is "CN|北京|null".
        return String.format("%s|%s|%s", getCountry(context), getProvince(context), getCity(context));
    }

    public static String getCity(Context context) {
        return getLocationForKey(context, KEY_CITY, null);
    }

    public static String getCityId(Context context) {
        return getLocationForKey(context, KEY_CITY_ID, null);
    }

    public static String getArea(Context context) {
        return getLocationForKey(context, KEY_AREA, null);
    }

    public static String getAreaId(Context context) {
        return getLocationForKey(context, KEY_AREA_ID, null);
    }

    public static String getProvince(Context context) {
        return getProvince(context, null);
    }

    public static String getProvince(final Context context, SoManagerUtil.PlayParamsListener listener) {
        String province = getLocationForKey(context, KEY_REGION, listener);

        // The fallback here is a fixed literal, whereas LocationUtils uses a string resource.
        return TextUtils.isEmpty(province) ? "北京" : province;
    }

    public static String getProvinceId(Context context) {
        return getLocationForKey(context, KEY_REGION_ID, null);
    }

    public static String getIsp(Context context) {
        return getLocationForKey(context, KEY_ISP, null);
    }

    public static String getIspId(Context context) {
        return getLocationForKey(context, KEY_ISP_ID, null);
    }

    public static String getIP(Context context) {
        return getLocationForKey(context, KEY_IP, null);
    }

    /**
     * Synchronized on the class so concurrent lookups cannot overwrite mInfo between its read and
     * the return.
     */
    private synchronized static String getLocationForKey(Context context, String key, SoManagerUtil.PlayParamsListener loadListener) {
        mInfo = SettingPrefs.getString2(key, null);
        if (TextUtils.isEmpty(mInfo)) {
            BackgroundExecutor.execute2(new LocationBundleLoader(key, loadListener));
        } else if (null != loadListener) {
            loadListener.onLoaded();
        }
        return mInfo;
    }
}
