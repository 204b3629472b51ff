/*
 * Resolves a "Live" directory ending in "/", on external storage when mounted and otherwise under
 * the app cache directory, creating it if needed.
 */
package com.brivelia.live.diagnostics;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StoragePaths {
    
    public static String cachePath;

    /**
     * 获得缓存目录
     *
     * @return 返回缓存目录
     */
    public static String getCachePath(Context context) {
        // The first result stays in the public static cachePath, so later calls ignore their
        // context and the current storage state.
        if (cachePath != null)
            return cachePath;
        /**检查SDCard是否存在且可写*/
        if (Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED)) {
            cachePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/Live/";
        }
        else {
            cachePath = context.getCacheDir() + "/Live/";
        }

        File file = new File(cachePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return cachePath;
    }
}
