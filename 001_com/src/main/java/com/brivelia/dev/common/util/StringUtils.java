package com.brivelia.dev.common.util;

import android.text.TextUtils;

/**
 * Another name of StringHelper, under the member names its callers use.
 */
public class StringUtils {

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static int parseInt(String value) {
        return StringHelper.parseIntSafe(value);
    }

    public static long parseLong(String value, long defValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }
}
