package com.brivelia.dev.common.util;

import android.content.Context;

import java.io.File;

/**
 * Another name of FileHelper, under the member names its callers use.
 */
public class FileDownloader extends FileHelper {

    public static File getFile(Context context, String fileName) {
        return getSdCardFile(context, fileName);
    }

    public static boolean isAvailable(File file) {
        return isFileExists(file);
    }

    public static String readString(File file) {
        return readFile(file);
    }

    public static void writeString(String text, File file) {
        writeFile(text, file);
    }
}
