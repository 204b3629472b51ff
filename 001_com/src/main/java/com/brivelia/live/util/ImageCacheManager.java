/*
 * Measures and clears Glide's on-disk image cache. getCacheSizeText sums the sizes of all files in
 * the cache folder recursively and formats the total. As a side effect, formatSize records the
 * size in megabytes in lastCacheSizeMb, and getCacheSizeMb depends on this by calling
 * getCacheSizeText first and then parsing the recorded value. clearGlideCache deletes the cache,
 * moving the work off the main thread when needed.
 */
package com.brivelia.live.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.util.AsyncExecutor;
import com.brivelia.dev.common.util.Logger;

import java.io.File;
import java.math.BigDecimal;

public class ImageCacheManager {
    private static ImageCacheManager instance;
    private static final String TAG = ImageCacheManager.class.getSimpleName();
    /**
     * Shared by all calls; holds the two-decimal megabyte figure from the most recent formatSize
     * run.
     */
    private static String lastCacheSizeMb;

    public static ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    /*
     * 清除Glide缓存
     */
    public void clearGlideCache(final Context context) {
        try {
            // Glide's clearDiskCache must not run on the main thread, so from there it is handed
            // to AsyncExecutor. On any other thread it runs inline.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                AsyncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                });
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /*
     * 获取Glide缓存文件夹大小
     */
    public String getCacheSizeText(Context context) {
        String cacheSize = "";
        try {
            // image_manager_disk_cache is Glide's default internal disk cache folder. A missing
            // folder measures 0 and formats as "0.0Byte".
            File file = new File(context.getCacheDir() + "/image_manager_disk_cache");
            cacheSize = formatSize((double) getDirSize(file));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return cacheSize;
    }

    public float getCacheSizeMb(Context context) {
        // The returned string is only logged. The call matters because it refreshes
        // lastCacheSizeMb; if parsing that value fails, 0 is returned.
        String cacheSize = getCacheSizeText(context);
        Logger.debug(TAG,"glide cacheSize = "+cacheSize);
        try {
            if (!TextUtils.isEmpty(lastCacheSizeMb)) {
                return Float.parseFloat(lastCacheSizeMb);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return 0.0f;
    }

    //递归
    private long getDirSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (File aFileList : fileList) {
                    //如果下面还有文件
                    if (aFileList.isDirectory()) {
                        size = size + getDirSize(aFileList);
                    } else {
                        size = size + aFileList.length();
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return size;
    }

    private static String formatSize(double size) {
        // This is set for every size, so even small caches report a megabyte value: 524288 bytes
        // records "0.50".
        lastCacheSizeMb = new BigDecimal(Double.toString(size / 1024 / 1024)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        double kiloByte = size / 1024;
        // Each unit is tried in turn: 5242880 bytes is 5120 KB, then 5 MB, giving "5.00MB". Below
        // 1024 bytes the raw double is printed, for example "512.0Byte".
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            //保存上次得MB
            lastCacheSizeMb = new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            return lastCacheSizeMb + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
