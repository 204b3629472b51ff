package com.ixraren.protocols.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Where the SDK keeps its files: external storage when there is one, else the app's files. */
public class FileUtil {
    public static String BASE_FILE_DIR = "";
    private static final FileUtil INSTANCE = new FileUtil();

    public static FileUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        BASE_FILE_DIR = getAvailableStroagePath(context, existSdCard());
        new File(BASE_FILE_DIR).mkdirs();
    }

    public static boolean existSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getAvailableStroagePath(Context context, boolean hasSDCard) {
        File dir = null;
        if (hasSDCard) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }
}
