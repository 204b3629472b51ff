/*
 * Returns a named directory, trying the public Downloads folder first, then the app's external
 * files folder. If neither can be used, it returns the internal files folder itself, without the
 * name appended.
 */
package com.torvizo.sdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StorageUtils {

    public static File getStorageDir(String name, Context context) {
        File ds = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File result = new File(ds, name);
        if (ensureDirectory(result)) {
            return result;
        }
        ds = context.getExternalFilesDir(null);
        result = new File(ds, name);
        // getExternalFilesDir can return null when shared storage is unavailable, and in that case
        // the internal folder is used.
        if (ds == null || !ensureDirectory(result)) {
            return context.getFilesDir();
        } else {
            return result;
        }
    }

    /**
     * Returns true only when the path exists as a directory after the call, creating any missing
     * parent folders.
     */
    private static boolean ensureDirectory(File dir) {
        if (dir.exists()) {
            // the path may exist as a plain file
            if (!dir.isDirectory()) {
                return false;
            }
        } else {  // didn't exist, try to create it
            if (!dir.mkdirs())
                return false;
        }
        return true;
    }
}
