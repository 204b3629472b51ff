/*
 * Tests whether the app can write to the download folder on external storage. It creates that
 * folder if missing, deletes any leftover probe file, creates the probe file anew, writes a fixed
 * string to it and deletes it again. It returns true only when the probe file was created and
 * written; a folder that cannot be made, or any I/O failure, gives false.
 */
package com.ant.downloader;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SdCardPermission {

    public static boolean canWriteSdCard() {
        boolean isPermission = false;
        String pathDir = Environment.getExternalStorageDirectory().toString()
                + DownloadStorage.getInstance().getDownloadFolder();
        File f = new File(pathDir);
        if (f.isDirectory() || f.mkdirs()) {
            f = new File(pathDir, "dbmt.txt");
            try {
                if (f.exists()) {
                    f.delete();
                }

                // If createNewFile returns false, the result stays false without an exception.
                if (f.createNewFile()) {
                    OutputStream os;
                    os = new FileOutputStream(f);
                    os.write("abcdefghi!@#$%^".getBytes());
                    os.flush();
                    os.close();
                    Log.d("test", "SDPermission: f's length " + f.length());
                    f.delete();
                    isPermission = true;
                    Log.d("test", "SDPermission: it has the permission to write");
                }
            } catch (FileNotFoundException e) {
                Log.d("test", "SDPermission: fileNotFoundException");
            } catch (IOException e) {
                Log.d("test", "SDPermission: IOException");
            }
        }
        return isPermission;
    }
}
