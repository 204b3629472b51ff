/*
 * Captures this process's logcat output into two alternating files under the app cache directory,
 * and uploads log data to a log server. init reads flags from the "main" shared preferences and
 * creates the singleton. start runs a LogCatThread on the background executor and schedules
 * message 1 on the main-thread LogHandler after delayMillis, which stops capture and restarts it
 * on the next file. uploadLog switches the running thread to in-memory buffering before handing
 * off to LogUploadTask, and resetLogging restarts capture. The static flags catchAll, loopEnabled
 * and dateEnabled are shared by every thread and decide which lines are kept and how they are
 * time-stamped.
 */
package com.brivelia.live.diagnostics;

import com.brivelia.live.util.DeviceUuid;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.util.LocationUtils;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.net.HttpHelper;
import com.brivelia.player.parse.SoManagerInvoker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class LogCollector {
    static final String TAG = "d";
    /**
     * Set only by init to the cache directory plus "/LogFile/"; start and pullAnrFile build their
     * paths from it, so init must run before them or the paths begin with the text "null".
     */
    static String logPath;
    private static boolean dateEnabled;
    /**
     * Read by LogHandler: when false, capture is restarted only on the first rotation message, so
     * it runs for two delay periods and then stays stopped.
     */
    static boolean loopEnabled = true;
    /**
     * When true, every logcat line is kept; otherwise only lines containing the padded pid of this
     * process.
     */
    private static boolean catchAll;
    /**
     * Delay before each rotation message; every start schedules one.
     */
    private static int delayMillis;
    private static LogCollector sInstance;
    private int sMPID;
    Context context;
    LogCatThread logThread = null;
    /**
     * Holds lines kept while buffering, as alternating time and line entries, until the reading
     * thread writes them to the file.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Bound to the main looper, so rotation runs on the main thread rather than on the reading
     * thread.
     */
    private Handler mHandler = new LogHandler(this, Looper.getMainLooper());
    /**
     * Set by LogHandler on its first restart, after which loopEnabled alone decides whether
     * capture restarts.
     */
    boolean started = false;

    private LogCollector(Context context) {
        this.context = context;
        sMPID = android.os.Process.myPid();
        LogUtil.i(TAG, "mPId = " + sMPID);
    }

    /**
     * Each call overwrites the static flags and delay, but getInstance keeps the instance and
     * context from the first call.
     */
    public static LogCollector init(Context context, int delayMillis) {
        LogUtil.i(TAG, "init -->");
        LogCollector.delayMillis = delayMillis;
        logPath = context.getCacheDir().getAbsolutePath() + "/LogFile/";
        LogUtil.i(TAG, "sLogPatch = " + logPath);
        File cacheFile = new File(logPath);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        // MODE_MULTI_PROCESS makes the flags re-read from the shared file, so values written by
        // another process are seen.
        SharedPreferences pref = ComponentContext.getContext().getApplicationContext().getSharedPreferences("main", Context.MODE_MULTI_PROCESS);
        if (pref != null) {
            catchAll = pref.getBoolean("logcat_all", false);
            loopEnabled = pref.getBoolean("logcat_loop", true);
            dateEnabled = pref.getBoolean("logcat_date", false);
            // A high-end device forces formatted timestamps even when the "logcat_date" preference
            // is off.
            boolean isExcellent = DeviceCapability.isHighEndDevice(context);
            if (isExcellent) {
                dateEnabled = true;
            }
            LogUtil.i(TAG, "catchall = " + catchAll + " loop = " + loopEnabled + " date = " + dateEnabled + " isExcellent = " + isExcellent);
        }
        return getInstance(context);
    }

    /**
     * Double-checked locking creates the single instance once; a context passed on later calls is
     * ignored.
     */
    public static LogCollector getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LogCollector.class) {
                if (sInstance == null) {
                    sInstance = new LogCollector(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * After stop, logThread is null, so a new LogCatThread is built and picks the next file
     * through nextLogFile.
     */
    public final void start() {
        LogUtil.i(TAG, "start-->");
        if (logThread == null) {
            logThread = new LogCatThread(sMPID, logPath + "log/");
        }
        BackgroundExecutor.execute2(logThread);
        // Message 1 makes LogHandler stop this capture and possibly start a new one.
        mHandler.sendEmptyMessageDelayed(1, delayMillis);
    }

    /**
     * Clears pending rotation messages first so a queued message cannot restart capture after this
     * stop.
     */
    public final void stop() {
        LogUtil.i(TAG, "stop-->");
        mHandler.removeCallbacksAndMessages(null);
        if (logThread != null) {
            // Only clears the run flag; the thread leaves its loop after its current blocking read
            // returns, then destroys the logcat process and closes the file in its finally block.
            logThread.stopReading();
            logThread = null;
        }
    }

    public final class LogCatThread extends Thread {
        String sCmds = null;
        String sFilePath;
        private final String sMPIDTag;
        private Process sProcess;
        private BufferedReader sReader = null;
        private boolean sbRun = false;
        private FileOutputStream sOut = null;
        private boolean sIsCatch = false;
        private String mPath;

        /**
         * Opens the file from nextLogFile in append mode; for pid 123 the match tag is "  123".
         */
        public LogCatThread(int mPID, String strName) {
            this.sMPIDTag = LogCollector.padPid(mPID);
            LogUtil.i(TAG, "mPID = " + sMPIDTag + ",file = " + strName);
            sFilePath = strName;
            File file = LogCollector.nextLogFile(sFilePath);
            LogUtil.i(TAG, "logFile path = " + file.getAbsolutePath() + "exists = " + file.exists());
            try {
                mPath = file.getAbsolutePath();
                Utils.modifyFile(mPath);
                sOut = new FileOutputStream(file, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            sCmds = "logcat";
        }

        /**
         * While true, run stores matching lines in the collector's list instead of writing them;
         * no code in this class sets it back to false, so a new thread is needed to resume
         * writing.
         */
        public final void setBuffering(boolean isBuffering) {
            sIsCatch = isBuffering;
        }

        public final void stopReading() {
            sbRun = false;
        }

        @Override
        public final void run() {
            LogUtil.i("LogCatHelper run");
            sbRun = true;
            try {
                // Runs the logcat command with no arguments; its output is read line by line.
                sProcess = Runtime.getRuntime().exec(sCmds);
                sReader = new BufferedReader(new InputStreamReader(sProcess.getInputStream()), 1024);
                LogUtil.i(TAG, "mReader = " + sReader);

                String line = null;
                boolean isFirst = false;
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss.S :", Locale.CHINA);
                while (sbRun) {
                    line = sReader.readLine();
                    // The flag is checked again after the blocking read, so a stopReading issued
                    // during the wait drops the line just read.
                    if (line == null || !sbRun) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    // Either the formatted clock time or the raw epoch milliseconds followed by a
                    // space.
                    String time = dateEnabled ? format.format(new Date(System.currentTimeMillis())) : System.currentTimeMillis() + " ";
                    synchronized (sOut) {
                        if (sOut != null) {
                            // While buffering, matching lines are kept in memory and flushed once writing resumes
                            if (sIsCatch) {
                                if (isCatchAll(line, sMPIDTag)) {
                                    list.add(time + " ");
                                    list.add(line + "\n");
                                }
                                continue;
                            }
                            // The device-info header is written once per thread, at its first
                            // written line, so each file session starts with it.
                            if (!isFirst) {
                                isFirst = true;
                                String deviceInfo = deviceInfo();
                                if (deviceInfo != null)
                                    sOut.write(deviceInfo.getBytes());
                            }
                            // Buffered lines are written before the current line so order is kept;
                            // they carry no " ---pid " marker.
                            if (list.size() > 0) {
                                for (String content : list) {
                                    sOut.write(content.getBytes());
                                }
                                list.clear();
                            }
                            if (isCatchAll(line, sMPIDTag)) {
                                sOut.write(time.getBytes());
                                sOut.write((" ---" + sMPIDTag + " ").getBytes());
                                sOut.write(line.getBytes());
                                sOut.write("\n".getBytes());
                                // Any kept line containing lowercase "anr" sets the ispullanrfile
                                // flag that pullAnrFile checks.
                                if (line.contains("anr")) {
                                    SettingPrefs.putBoolean("ispullanrfile", true);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Cleanup kills the logcat process, then closes the reader and the file; an
                // exception in one step skips the later ones.
                try {
                    if (sProcess != null) {
                        sProcess.destroy();
                        sProcess = null;
                    }
                    if (sReader != null) {
                        sReader.close();
                        sReader = null;
                    }
                    if (sOut != null) {
                        sOut.close();
                        sOut = null;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface ResultListener {
        void onSuccess(String path);

        void onFailure(String err);
    }

    /**
     * 上传结束后重新开始记录：停掉当前读取线程，换下一个文件重新读
     */
    static void resetLogging(LogCollector collector) {
        collector.stop();
        collector.start();
    }

    /**
     * Does nothing when capture is not running, and then the listener is never called.
     */
    public final void uploadLog(String type, ResultListener listener) {
        if (logThread != null) {
            // Buffering is switched on before the task runs, so the file is not appended while the
            // upload task works with the log data.
            logThread.setBuffering(true);
            BackgroundExecutor.execute2(new LogUploadTask(this, type, listener));
        }
    }

    /**
     * Returns the file's text with every line ending in "\n"; a directory gives an empty string,
     * and a read error gives what was read so far.
     */
    public static String readFile(String filePath) {
        StringBuffer buffer = new StringBuffer();
        File file = new File(filePath);
        if (file.isDirectory()) {
            Log.d(TAG, "The File doesn't not exist.");
        } else {
            FileInputStream inputStream = null;
            InputStreamReader read = null;
            BufferedReader br = null;
            try {
                inputStream = new FileInputStream(file);
                read = new InputStreamReader(inputStream);
                br = new BufferedReader(read);
                String line;
                while ((line = br.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeIO(inputStream);
                Utils.closeIO(br);
                Utils.closeIO(read);
            }
        }
        return buffer.toString();
    }

    private String deviceInfo() {
        // The result is a line of &key=value pairs between the two marker strings; a failure
        // partway returns the pairs appended so far without the end marker.
        StringBuffer buffer = new StringBuffer("---deviceinfo-------");
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());
            long currentTime = System.currentTimeMillis();
            String time = format.format(new Date(currentTime));
            String country = LocationUtils.getCountry();
            String area = LocationUtils.getArea();
            String province = LocationUtils.getProvince(context);
            String citys = LocationUtils.getCity();
            // The location parts are joined without separators.
            String address = country + area + province + citys;
            buffer.append("&startTime=" + time);
            buffer.append("&customId=" + DeviceUuid.getDeviceUuid());
            buffer.append("&mode=" + android.os.Build.MODEL);
            buffer.append("&packageName=" + context.getPackageName());
            buffer.append("&versionCode=" + Utils.getVersionCode(context));
            buffer.append("&versionName=" + Utils.getVesionName(context));
            buffer.append("&so=" + SoManagerInvoker.getSoVersion());
            buffer.append("&ip=" + LocationUtils.getIp());
            buffer.append("&area=" + address);
            buffer.append("&api=" + android.os.Build.VERSION.SDK_INT);
            buffer.append("&isp=" + LocationUtils.getIsp());
            buffer.append("&channel=" + Utils.getUmengChannel(context));
            String extraInfo = SoManagerInvoker.getExtraLogInfo();
            if (!TextUtils.isEmpty(extraInfo)) {
                String extra = "&extra=";
                buffer.append(extra + extraInfo);
            }
            buffer.append("-----deviceinfo--end-----");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * Left-pads to at least five characters: 1234 becomes " 1234", and longer pids are returned
     * unchanged; the result is matched as a substring.
     */
    public static final String padPid(int mPid) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(mPid);
        while (buffer.length() < 5) {
            buffer.insert(0, " ");
        }
        return buffer.toString();
    }

    /**
     * Runs only when an "anr" line was logged; the flag is not cleared here, so every call repeats
     * the copy.
     */
    public static void pullAnrFile() {
        boolean isNeedPullFile = SettingPrefs.getBoolean2("ispullanrfile", false);
        if (!isNeedPullFile) {
            return;
        }
        File file = new File("data/anr/traces.txt");
        File destFile = new File(logPath + "traces.txt");
        LogUtil.i(TAG, "exists = " + destFile.exists());
        // The destination is recreated empty, so it exists even when there is no source file to
        // copy.
        if (destFile.exists()) {
            destFile.delete();
        }
        try {
            destFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (file.exists()) {
            boolean ret = copyFile(file, destFile);
            LogUtil.i(TAG, "copy = " + ret);
        }
    }

    /**
     * Copies in 1 KB chunks and returns true only once the whole source is written; close errors
     * are only printed.
     */
    private static boolean copyFile(File source, File dest) {
        LogUtil.i(TAG, "copyFile-->file name = " + dest.getAbsolutePath() + ",length = " + source.length());
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // Alternates between two log files; with both present, the older one is deleted and its name reused
    public static File nextLogFile(String sPath) {
        File file = new File(sPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        LogUtil.i(TAG, "exits =" + file.exists());
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            int length = files.length;
            if (length == 0) {
                return new File(sPath, "log1.txt");
            } else if (length == 1) {
                return new File(sPath, "log2.txt");
            } else if (length == 2) {
                File del = files[0];
                // With equal modification times the second listed file is deleted, and listFiles
                // gives no fixed order.
                if (files[0].lastModified() < files[1].lastModified())
                    del = files[0];
                else {
                    del = files[1];
                }
                String name = del.getName();
                del.delete();
                return new File(sPath, name);
            }
        }
        return null;
    }

    // Sends the gzipped log data to the log server and reports the returned number
    static void doUpload(LogCollector collector, String type, String data, boolean anr, boolean error, ResultCallback callback) {
        Log.d(TAG, "post data = " + data);
        if (TextUtils.isEmpty(data)) {
            callback.onFailure("\u6570\u636e\u4e3a\u7a7a");
            return;
        }
        BufferedReader reader = null;
        try {
            StringBuilder builder = new StringBuilder(SoManagerInvoker.getLogHost() + "/xwlogs?");
            String address = LocationUtils.getCountry() + LocationUtils.getArea()
                    + LocationUtils.getProvince(collector.context) + LocationUtils.getCity();
            builder.append("mode=");
            builder.append(URLEncoder.encode(Build.MODEL, "UTF-8"));
            builder.append("&packageName=");
            // Package name, version, ip and channel go into the URL without URL-encoding, unlike
            // model, area, type and isp.
            builder.append(collector.context.getApplicationContext().getPackageName());
            builder.append("&versionCode=");
            builder.append(Utils.getVersionCode(collector.context));
            builder.append("&versionName=");
            builder.append(Utils.getVesionName(collector.context));
            builder.append("&ip=");
            builder.append(LocationUtils.getIp());
            builder.append("&area=");
            builder.append(URLEncoder.encode(address, "UTF-8"));
            builder.append("&error=");
            builder.append(error);
            builder.append("&anr=");
            builder.append(anr);
            builder.append("&type=");
            builder.append(URLEncoder.encode(type, "UTF-8"));
            builder.append("&isp=");
            builder.append(URLEncoder.encode("" + LocationUtils.getIsp(), "UTF-8"));
            builder.append("&channel=");
            builder.append(Utils.getUmengChannel(collector.context));
            LogUtil.i(TAG, "logurl = " + builder.toString());
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            HttpHelper client = HttpHelper.getInstance();
            String url = builder.toString();
            ByteArrayOutputStream outputStream;
            // Data is non-empty at this point, so the gzip branch is the one taken.
            if (data != null && data.length() != 0) {
                outputStream = new ByteArrayOutputStream();
                GZIPOutputStream gzipStream = new GZIPOutputStream(outputStream);
                gzipStream.write(data.getBytes());
                gzipStream.close();
            } else {
                outputStream = null;
            }
            Response response = client.postData(url, outputStream.toByteArray(), headers);
            ResponseBody body;
            if (response == null) {
                body = null;
            } else {
                body = response.body();
            }
            // A missing response or body ends the call without reaching the callback.
            if (body == null) {
                return;
            }
            StringBuffer buffer = new StringBuffer();
            reader = new BufferedReader(new InputStreamReader(body.byteStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            String result = buffer.toString();
            LogUtil.i(TAG, "rect=" + result);
            JSONObject object = new JSONObject(result);
            int code = object.optInt("code");
            String number = object.optString("number");
            if (code == 1 && !TextUtils.isEmpty(number)) {
                callback.onSuccess(number);
            } else {
                // The number is appended only when the code is 1, i.e. when the reply had code 1
                // but an empty number.
                callback.onFailure(new StringBuilder("\u8fd4\u56de\u5f02\u5e38\uff0ccode=").append(code)
                        .append(code == 1 ? " num=" + number : "").toString());
            }
        } catch (Throwable e) {
            // Any failure while building, posting or parsing is reported through onFailure.
            e.printStackTrace();
            callback.onFailure("\u8bbf\u95ee\u5f02\u5e38");
        } finally {
            Utils.closeIO(null);
            Utils.closeIO(null);
            Utils.closeIO(reader);
        }
    }

    public interface ResultCallback {
        void onSuccess(String number);

        void onFailure(String err);
    }

    /**
     * With catchAll off, a line is kept only if the padded pid appears anywhere in its text.
     */
    static boolean isCatchAll(String line, String mPIDTag) {
        return LogCollector.catchAll || line.contains(mPIDTag);
    }

}
