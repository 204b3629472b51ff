/*
 * Downloads an APK into the app cache directory and hands it to the installer, updating either a
 * plain or a round progress bar. run skips the download when a cached file with the expected MD5
 * already exists. Otherwise download streams the body to disk, updates the chosen bar, checks the
 * MD5 and then installs or deletes the file. The Callback runs just before every install.
 */
package com.brivelia.live.util;

import com.brivelia.live.diagnostics.AppUtils;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.advertisement.popupad.View.RoundProgressBar;
import com.brivelia.dev.common.util.FileHashUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader implements Runnable {

    private static final String TAG = ApkDownloader.class.getName();

    public interface Callback {
        public void onBeforeInstall();
    }

    private String url;
    private String apkPath;
    private ProgressBar progressBar;
    private Context context;
    private Callback listener;
    //圆形进度条
    private RoundProgressBar roundProgressBar;
    private boolean useRoundBar = false;

    private String expectedMd5;

    public ApkDownloader(Context context, String url, ProgressBar progressBar, String fileName, String md5) {
        if (context != null) {
            this.context = context;
            // Dots in the file name become underscores, so "app.v2" becomes
            // "<cacheDir>/app_v2.apk". With a null context every field stays null and run does
            // nothing, because url is null.
            this.apkPath = this.context.getCacheDir() + "/" + fileName.replace(".", "_") + ".apk";
            this.url = url;
            this.progressBar = progressBar;
            expectedMd5 = md5;
        }
    }

    public ApkDownloader(Context context, String url, RoundProgressBar roundProgressBar, String fileName, String md5) {
        if (context != null) {
            this.context = context;
            this.apkPath = this.context.getCacheDir() + "/" + fileName.replace(".", "_") + ".apk";
            this.url = url;
            this.roundProgressBar = roundProgressBar;
            useRoundBar = true;
            expectedMd5 = md5;
        }
    }

    /**
     * Returns this so the configured downloader can be passed on directly as a Runnable.
     */
    public Runnable setListener(Callback listener) {
        this.listener = listener;
        return this;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private void installApk(String path) {

        if (listener != null) {
            listener.onBeforeInstall();
        }

        AppUtils.installApk(context, new File(path));
    }

    private void updateProgress(int progress, int max) {
        if (useRoundBar) ;
        if (progressBar != null) {
            progressBar.setMax(max);
            progressBar.setProgress(progress);
        }
    }

    private void updateRoundProgress(int progress, int max) {
        if (roundProgressBar != null) {
            roundProgressBar.setMax(max);
            roundProgressBar.setProgress(progress);
        }
    }

    /**
     * An empty expected hash always yields false, so run never reuses a cached file when there is
     * no hash to compare.
     */
    public static boolean checkMd5(String path, String expectedMd5) {
        if (TextUtils.isEmpty(expectedMd5)) {
            return false;
        }

        File f = new File(path);
        String md5 = null;
        if (f.exists()) {
            md5 = FileHashUtils.getMd5(f);
            if (expectedMd5.equals(md5)) {
                return true;
            }
        }
        return false;
    }

    private void download() {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            URL tmpURL = new URL(url);
            HttpURLConnection con = (HttpURLConnection) tmpURL.openConnection();
            con.setReadTimeout(60 * 1000);
            con.connect();

            // The value is the body length in bytes. -1 means the length is unknown and is
            // replaced by 1 so the divisions below never divide by zero.
            int responseCode = con.getContentLength();

            int totalSize = 0;
            int readCount = 0;
            int percent = 0;
            int perPercent = 0;

            if (responseCode == -1) {
                totalSize = 1;
            } else {
                totalSize = responseCode;
            }

            // Progress is reported about once per percent. For 1,000,000 bytes perPercent is
            // 10000, and each time at least that many new bytes arrive their count is added to
            // percent and the bar shows percent/totalSize*100.
            perPercent = totalSize / 100;

            byte[] buffer = new byte[4096];
            int count = 0;

            is = con.getInputStream();
            fos = new FileOutputStream(apkPath);
            if (useRoundBar) {
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                    readCount += count;
                    if (readCount >= perPercent || readCount > totalSize) {
                        percent += readCount;
                        readCount = 0;
                        updateRoundProgress((int) (((double) percent / totalSize) * 100), 100);
                    }
                }
                updateRoundProgress(100, 100);
            } else {
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                    readCount += count;
                    if (readCount >= perPercent || readCount > totalSize) {
                        percent += readCount;
                        readCount = 0;
                        updateProgress((int) (((double) percent / totalSize) * 100), 100);
                    }
                }
                updateProgress(100, 100);
            }
            // The stream is closed before hashing so the file on disk is complete. Setting it to
            // null keeps the finally block from closing it a second time.
            closeQuietly(fos);
            fos = null;
            // Without an expected hash the downloaded file is installed unchecked. With one, a
            // mismatch deletes the file instead of installing it.
            if (TextUtils.isEmpty(expectedMd5) || checkMd5(apkPath, expectedMd5)) {
                installApk(apkPath);
            } else {
                Log.e(TAG, "md5 mismatch-->" + url);
                new File(apkPath).delete();
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            closeQuietly(is);
            closeQuietly(fos);
        }
    }

    @Override
    public void run() {
        Log.e(TAG, "update-->" + url);
        if (isNonEmpty(url)) {

            // A file left from an earlier run with a matching hash is installed directly, skipping
            // the network.
            if (checkMd5(apkPath, expectedMd5)) {
                installApk(apkPath);
                return;
            }

            download();
        }
    }

    /**
     * Returns false only for null and the empty string; whitespace counts as non-empty.
     */
    public static boolean isNonEmpty(String s) {
        if (null == s) {
            return false;
        }

        return s != null && !s.equals("");
    }
}
