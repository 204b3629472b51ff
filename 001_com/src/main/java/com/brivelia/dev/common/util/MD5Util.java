package com.brivelia.dev.common.util;

import java.io.File;

/**
 * Another name of Md5Helper, under the member names its callers use.
 */
public class MD5Util extends Md5Helper {

    public static String getMD5String(String text) {
        return getMd5(text);
    }

    public static String getFileMD5String(String path) {
        return getFileMd5(new File(path));
    }
}
