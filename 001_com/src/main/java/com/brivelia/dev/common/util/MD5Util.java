package com.brivelia.dev.common.util;

/**
 * Another name of Md5Helper, under the member names its callers use.
 */
public class MD5Util extends Md5Helper {

    public static String getMD5String(String text) {
        return getMd5(text);
    }
}
