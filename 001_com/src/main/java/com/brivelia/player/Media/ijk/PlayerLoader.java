/*
 * Fetches, checks and unpacks a native player library bundle into the app's files directory, then
 * tells a listener that the player can be used. load first asks isInstalled. If that fails, it
 * gets a download url and MD5 from PluginBridge JSON, or falls back to zipPath and a fixed digest,
 * and passes them to downloadZip. downloadZip streams the zip on AsyncExecutor into the cache
 * directory, checks its MD5 and calls unzip. Static state links these steps: loaded, lastTaskStamp
 * and the "ijk_player_version" preference. A background task only finishes if its stamp still
 * equals lastTaskStamp, so a task that starts running later makes an earlier one skip unzipping.
 */
package com.brivelia.player.Media.ijk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivelia.dev.common.base.AppContext;
import com.brivelia.dev.common.pref.PrefUtil;
import com.brivelia.dev.common.util.AsyncExecutor;
import com.brivelia.dev.common.util.FileHashUtils;
import com.brivelia.dev.common.util.Logger;
import com.brivelia.live.config.ServerConfig;
import com.brivelia.live.diagnostics.AppUtils;
import com.brivelia.player.parse.PluginBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class PlayerLoader {

    /**
     * Called once the libraries are in place: synchronously inside load when already installed,
     * otherwise later on the AsyncExecutor thread, and only if the downloaded file's MD5 matched.
     */
    public interface LoadListener {
        public void onLoaded();
    }

    private final static String TAG = PlayerLoader.class.getSimpleName();

    /**
     * Sent to PluginBridge and saved as "ijk_player_version" after a successful unzip. isInstalled
     * compares the saved value with this one, so changing it forces a new download.
     */
    public static String playerVersion = "1.3";
    private static String zipPath = "/app/plugin/ijk1.3.zip";


    /**
     * Creation time of the task that most recently began running; shared by all download tasks.
     */
    private static long lastTaskStamp = 0;

    private static boolean useLocalZip = false;
    private static boolean loaded = false;

    /**
     * Strictly greater than 105: version code 106 gives true and 105 gives false. A compatible
     * build counts as installed without any file check.
     */
    public static boolean isCompatible(Context context) {
        return AppUtils.getVersionCode(context) > 105;
    }

    static {
        // Runs once when the class loads, turning the relative path into a full URL under the
        // configured download base; AppContext must already hold a context by then.
        zipPath =ServerConfig.getInstance(AppContext.getContext()).getDownConfigUrl()+zipPath;

    }

    public static void load(final Context context, final LoadListener listener) {
        if (useLocalZip) {
            playerVersion = String.valueOf(context.getApplicationContext().hashCode());
        }

        if (isInstalled(context)) {
            loaded = true;
            report(context, "ijk播放器已下载");
            if (listener != null) {
                Log.d("zip", "loadingSuccess");
                listener.onLoaded();
            }
        } else {
            String url = "", md5 = "";
            if (useLocalZip) {
                url = zipPath;
                md5 = "1a69b3b1a51e6f647376e8cfe66f456a";
            } else {
                // optString yields an empty string for a missing "url" or "md5"; only a parse
                // failure, such as null or non-JSON text, switches to the fallback URL and digest.
                String json = PluginBridge.getPlayerCodesDownUrl(playerVersion);
                Logger.debug(TAG,"getijkSojson="+json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    url = jsonObject.optString("url");
                    md5 = jsonObject.optString("md5");
                } catch (Exception e) {
                    e.printStackTrace();
                    url = zipPath;
                    md5 = "1a69b3b1a51e6f647376e8cfe66f456a";
                }
            }
            // Returns at once; the download and unzip happen on a worker thread.
            downloadZip(context, listener, url, md5);
            Logger.debug(TAG,"url  ="+url+" md5 = "+md5);

        }
    }

    /**
     * Has no body, so every status message passed in is dropped.
     */
    public static void report(Context context, String msg) {
    }

    /**
     * The lock only covers scheduling the Runnable; taskStamp is taken when downloadZip is called,
     * not when the task runs.
     */
    private static synchronized void downloadZip(final Context context, final LoadListener listener, final String url, final String md5) {
        AsyncExecutor.execute(new Runnable() {
            long taskStamp = System.currentTimeMillis();

            @Override
            public void run() {
                // A task that starts after this line overwrites lastTaskStamp, so this task's
                // later stamp checks fail and it skips unzipping and the listener.
                lastTaskStamp = taskStamp;
                OutputStream out = null;
                InputStream in = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    String fullPath = context.getCacheDir().getAbsolutePath() + "/player.zip";
                    File zipFile = new File(fullPath);

                    in = conn.getInputStream();

                    // Reuses a player.zip cached by an earlier run when its MD5 matches. Otherwise
                    // the old file is replaced by an empty one before the fresh download.
                    if (zipFile.exists()) {
                        Logger.debug(TAG,"---->md5 = "+md5+","+(lastTaskStamp == taskStamp));
                        if (FileHashUtils.getMd5(zipFile).equals(md5) && taskStamp == lastTaskStamp) {
                            unzip(zipFile, getPlayerDir(context));
                            loaded = true;
                            PrefUtil.putString("ijk_player_version", playerVersion);
                            if (listener != null) {
                                listener.onLoaded();
                                loaded = true;
                                report(context, "ijk播放器已下载完成");
                            }
                            return;
                        }
                        zipFile.delete();
                        zipFile.createNewFile();
                    }

                    // getContentLength returns -1 when the server sends no length.
                    totalBytes = conn.getContentLength();
                    out = new FileOutputStream(zipFile);
                    int i = -1;
                    byte[] buf = new byte[8192];
                    downloadedBytes = 0;
                    while ((i = in.read(buf)) != -1) {
                        downloadedBytes += i;
                        out.write(buf, 0, i);
                    }
                    out.flush();
                    // On a digest or stamp mismatch nothing more happens: the listener is not
                    // called and the file stays cached, to be re-checked on the next load.
                    if (FileHashUtils.getMd5(zipFile).equals(md5) && taskStamp == lastTaskStamp) {
                        unzip(zipFile, getPlayerDir(context));
                        PrefUtil.putString("ijk_player_version", playerVersion);
                        loaded = true;
                        if (listener != null && taskStamp == lastTaskStamp) {
                            listener.onLoaded();
                            report(context, "ijk播放器已下载完成");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static int downloadedBytes = 0;
    private static int totalBytes = 0;

    /**
     * Writes every entry flat into mPlayerDir under only its last path segment. For example,
     * "lib/arm/libijkplayer.so" creates the directory lib/arm but writes files/libijkplayer.so. It
     * returns true even when extraction threw.
     */
    private static boolean unzip(File zipFile, File mPlayerDir) {
        if (!mPlayerDir.exists()) {
            mPlayerDir.mkdirs();
        }
        String outPath = mPlayerDir.getAbsolutePath();
        ZipFile mZipFile;
        OutputStream outputStream = null;
        InputStream in = null;
        try {
            String zipFileString = outPath;
            if (!outPath.endsWith("/")) {
                zipFileString = outPath + "/";
            }
            mZipFile = new ZipFile(zipFile);
            Enumeration<?> entries = mZipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                in = mZipFile.getInputStream(entry);
                outPath = zipFileString + entryName;
                // 判断路径是否存在,否则创建文件路径
                outPath = outPath.replaceAll("\\*", "/");
                String tmpOutPath = "";
                if (outPath != null && outPath.length() > 0) {
                    tmpOutPath = outPath.substring(0, outPath.lastIndexOf("/"));
                }
                File file = new File(tmpOutPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // 判断文件全路径是否为文件夹
                if (new File(outPath).isDirectory()) {
                    continue;
                }
                outPath = zipFileString + outPath.substring(outPath.lastIndexOf("/") + 1, outPath.length());
                Logger.debug(TAG,"outPath = ---->"+outPath);
                outputStream = new FileOutputStream(outPath);
                byte[] buf1 = new byte[1024];
                int len;
                while ((len = in.read(buf1)) > 0) {
                    outputStream.write(buf1, 0, len);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (null != outputStream) {
                    outputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();

            }
        }
        return true;
    }

    /**
     * The app's internal files directory, also used for other app files.
     */
    public static File getPlayerDir(Context context) {
        return context.getFilesDir();

    }

    /**
     * True only after this process has set loaded and isInstalled still holds.
     */
    public static boolean isLoaded(Context context) {
        boolean check = loaded ? isInstalled(context) : false;
        report(context, "ijk播放器初始化");
        return check;
    }

    /**
     * Unless the build is compatible, this returns true only when all three koo libraries exist
     * and the saved version equals playerVersion; the three ijk libraries are not required.
     */
    public static boolean isInstalled(Context context) {
        if (isCompatible(context)) return true;
        File ffmpegLib = new File(getPlayerDir(context) + "/libijkffmpeg.so");
        File ijkplayerLib = new File(getPlayerDir(context) + "/libijkplayer.so");
        File ijksdlLib = new File(getPlayerDir(context) + "/libijksdl.so");

        File kooFfmpegLib = new File(getPlayerDir(context) + "/libkooffmpeg.so");
        File kooPlayerlLib = new File(getPlayerDir(context) + "/libkooplayer.so");
        File kooSdlLib = new File(getPlayerDir(context) + "/libkoosdl.so");

        File[] koocheckFiles = new File[]{
                kooFfmpegLib, kooPlayerlLib, kooSdlLib,
        };

        File[] checkFiles = new File[]{
                ffmpegLib, ijkplayerLib, ijksdlLib,
                kooFfmpegLib, kooPlayerlLib, kooSdlLib,
        };
        boolean checkKoo = true;
        for (File file : koocheckFiles) {
            if (!file.exists()) {
                checkKoo = false;
                break;
            }
        }

        if (checkKoo && TextUtils.equals(PrefUtil.getString("ijk_player_version"), playerVersion)) return true;
        // On failure, deletes the first of the six files that exists and returns false, so at most
        // one file goes per call. For example, with saved version "1.2" against "1.3",
        // libijkffmpeg.so is removed if present.
        for (File file : checkFiles) {
            if (file.exists()) {
                file.delete();
                return false;
            }

        }
        return false;
    }

}
