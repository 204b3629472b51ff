/*
 * Works out where a URL's download is written on disk, and holds downloader settings in a lazily
 * created singleton. getDownloadFile first reuses a local path stored in the database row for the
 * URL. Otherwise it picks external storage or the app cache directory, creates the directory and
 * an empty file, and sets their modes with chmod. The choice of external storage depends on
 * SdCardPermission's write probe and on getFreeSpaceMb.
 */
package com.ant.downloader;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.ant.downloader.db.DownloadEntryDao;
import com.ant.downloader.entity.DownloadEntry;
import com.ant.downloader.util.FileNameGenerator;

import java.io.File;
import java.io.IOException;

public class DownloadStorage {

    private String downloadFolder = "/acme_download";
    private static DownloadStorage instance;
    private int threadCount = 1;
    private int taskCount = 1;
    private int timeoutMillis = 1000;
    private boolean resumable = true;
    private int retryTimes = 3;
    private static String currentDir = "";

    private DownloadStorage() {
    }

    public static DownloadStorage getInstance() {
        if (instance == null) {
            instance = new DownloadStorage();
        }
        return instance;
    }

    /**
     * Used by getDownloadFile when the caller passes a null context; it is read only when the
     * cache directory is chosen.
     */
    public static Context context;

    public String getDownloadFolder() {
        return downloadFolder;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public boolean getResumable() {
        return resumable;
    }

    /**
     * Requires DownloadEntryDao.getInstance to have run first, because getExistingInstance returns
     * null until then.
     */
    public File getDownloadFile(String url, Context callerContext) {
        if (callerContext == null) {
            callerContext = context;
        }
        DownloadEntry e = DownloadEntryDao.getExistingInstance().queryByUrl(url);
        if (e != null && !TextUtils.isEmpty(e.localPath)) {
            return new File(e.localPath);
        }

        boolean useSDCard = false;
        boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        boolean canWriteSdCard = SdCardPermission.canWriteSdCard();
        // External storage is used only when it is mounted, passes the write probe and has more
        // than 200 MB free; exactly 200 MB falls back to the cache directory.
        if (isSDPresent) {// SD Card exists
            // check permission of write to sdcard and free space
            if (!canWriteSdCard || getFreeSpaceMb() <= 200) {
                useSDCard = false;
            } else {
                useSDCard = true;
            }
        } else {
            useSDCard = false;
        }
        String dirPath;
        if (useSDCard) {
            dirPath = Environment.getExternalStorageDirectory().toString()
                    .trim() + downloadFolder + "/";
            currentDir = dirPath;
        } else {
            dirPath = callerContext.getCacheDir().toString() + "/";
            currentDir = dirPath;
        }

        File f = new File(dirPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        makeWorldWritable(f.getPath());
        String filename = FileNameGenerator.generate(url).toString();
        f = new File(dirPath, filename);
        // createNewFile leaves an existing file untouched, so any earlier data in it stays;
        // failures are printed and the File is still returned.
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            makeWorldWritable(f.getPath());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return f;
    }

    public void makeWorldWritable(String filepath) {
        try {
            // Directories get 755 and files 644; exec starts the chmod process without waiting for
            // it or checking its exit status.
            String mode = new File(filepath).isDirectory() ? "755" : "644";
            String command = "chmod " + mode + " " + filepath;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);

        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
    }

    /**
     * return mb of free space in sdcard storage
     */
    public long getFreeSpaceMb() {
        // The result is available blocks times block size, divided by 1024 twice with integer
        // division: 100000 blocks of 4096 bytes give 409600000 bytes, so 390 MB. Any failure
        // returns 0, which makes getDownloadFile choose the cache directory.
        long blockSize = 0, availableBlocks = 0;
        try {
            StatFs stat = new StatFs(
                    Environment.getExternalStorageDirectory().getPath());

            availableBlocks = stat.getAvailableBlocks();
            blockSize = stat.getBlockSize();
            blockSize = blockSize * availableBlocks / 1024 / 1024;
        } catch (Exception e) {
            e.printStackTrace();
            blockSize = 0;
        }
        return blockSize;
    }

}
