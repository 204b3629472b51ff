package com.brivelia.dev.common.util;

import java.io.File;

/**
 * Another name of FileHelper, under the member names its callers use.
 */
public class FileUtil extends FileHelper {

    public static boolean exists(File file) {
        return isFileExists(file);
    }
}
