/*
 * Returns the app's "Live" cache directory. It chooses external storage when that is mounted and
 * the context's cache directory otherwise, creates the directory on the first call and remembers
 * the path for all later calls.
 */
package com.brivelia.live.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CachePathHelper {
    public static String cacheDir = null;

    public static String getLiveCacheDir(Context context) {
        String dirPath = null;
        // Once cacheDir is set, the context is ignored and the directory's existence is not
        // checked again.
        if (cacheDir != null) {
            dirPath = cacheDir;
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheDir = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/Live/").toString();
            } else {
                cacheDir = new StringBuilder().append(context.getCacheDir()).append("/Live/").toString();
            }
            File dir1 = new File(cacheDir);
            if (!dir1.exists()) {
                dir1.mkdirs();
            }
            dirPath = cacheDir;
        }
        return dirPath;
    }

}
