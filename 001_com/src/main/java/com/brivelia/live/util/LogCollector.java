/*
 * Captures this process's logcat output into files under the app cache directory and uploads them
 * to a log server as gzip, together with any crash and copied ANR trace files. init reads the
 * capture flags from preferences and builds the singleton; start runs a LogCatThread on
 * AsyncExecutor and schedules a main-thread tick after logInterval that stops capture and starts
 * it again on a fresh file. sendLog pauses the thread so that new lines are buffered in
 * pendingLines, builds one text report, posts it, and then resumes and resets capture on the main
 * thread. The static flags, logPath and pendingLines are shared between the capture thread, the
 * handler and the upload task.
 */
package com.brivelia.live.util;

import com.brivelia.live.diagnostics.DeviceCapability;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brivelia.dev.common.base.AppContext;
import com.brivelia.dev.common.pref.PrefUtil;
import com.brivelia.dev.common.util.AssetUtils;
import com.brivelia.dev.common.util.AsyncExecutor;
import com.brivelia.dev.common.util.CityUtil;
import com.brivelia.dev.common.util.Logger;
import com.brivelia.player.parse.PluginBridge;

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
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class LogCollector {

    private static final String TAG = LogCollector.class.getSimpleName();

    /**
     * Single instance, built on the first getInstance call; the context given on that call is the
     * one kept for all later calls.
     */
    private static LogCollector instance = null;

    /**
     * Root cache folder ending in "/LogFile/", set by init; start, sendLog and copyAnrTraces build
     * their paths from it, so init must run before them or the paths begin with "null".
     */
    private static String logPath;

    /**
     * Delay in milliseconds before each rotation tick, so each capture file covers about this long
     * before capture restarts.
     */
    private static int logInterval;

    private Context context;

    private int pid;
    /**
     * When true, every rotation tick restarts capture; when false, resetLogFile restarts only
     * once, guarded by started.
     */
    private static boolean loopLogcat = true;
    /**
     * When true, matchesFilter keeps every logcat line instead of only lines containing the padded
     * pid.
     */
    private static boolean logcatAll = false;
    /**
     * Chooses the line prefix: a formatted time when true, the raw epoch milliseconds when false.
     */
    private static boolean logcatDate = false;

    /**
     * The current capture thread, or null while capture is stopped; stop clears it so the next
     * start builds a new one with a newly chosen file.
     */
    private LogCatThread logThread = null;

    private static SharedPreferences getPreferences() {
        return AppContext.getContext().getApplicationContext()
                .getSharedPreferences("main", Context.MODE_MULTI_PROCESS);
    }

    /**
     * Static fields are overwritten on every call, but the instance is created only once.
     */
    public static LogCollector init(Context context, int logInterval) {
        Logger.d(TAG, "init -->");
        LogCollector.logInterval = logInterval;
        logPath = context.getCacheDir().getAbsolutePath() + "/LogFile/";
        Logger.d(TAG, "sLogPatch = " + logPath);
        ensureDir(logPath);

        // The flags keep their defaults when no preferences are available.
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            logcatAll = prefs.getBoolean("logcat_all", false);
            loopLogcat = prefs.getBoolean("logcat_loop", true);
            logcatDate = prefs.getBoolean("logcat_date", false);
            // On devices that pass DeviceCapability.isHighEndDevice, the date prefix is forced on
            // whatever the pref says.
            boolean isExcellent = DeviceCapability.isHighEndDevice(context);
            if (isExcellent)
                logcatDate = true;
            Logger.d(TAG, "catchall = " + logcatAll + " loop = " + loopLogcat
                    + " date = " + logcatDate + " isExcellent = " + isExcellent);
        }

        return getInstance(context);
    }

    public static LogCollector getInstance(Context context) {
        if (instance == null) {
            synchronized (LogCollector.class) {
                if (instance == null) {
                    instance = new LogCollector(context);
                }
            }
        }
        return instance;
    }

    private LogCollector(Context context) {
        this.context = context;
        // The filter later looks for this pid, left-padded to five characters by padPid, inside
        // each logcat line.
        pid = android.os.Process.myPid();
        Logger.d(TAG, "mPId = " + pid);
    }

    /**
     * Runs on the main looper, so resetLogFile, start and stop triggered by ticks or by
     * resumeAndResetOnMain all run on the main thread; message 1 is the rotation tick sent by
     * start.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    resetLogFile();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * A thread is created only when none exists; resetLogFile calls stop first, so every restart
     * gets a new LogCatThread and a new file from getLogFile.
     */
    public void start() {
        Logger.d(TAG, "start-->");
        if (logThread == null)
            logThread = new LogCatThread(pid, logPath + "log/");
        AsyncExecutor.execute(logThread);
        // Each start queues one tick, which keeps rotation going as long as resetLogFile keeps
        // calling start.
        handler.sendEmptyMessageDelayed(1, logInterval);
    }

    public void stop() {
        Logger.d(TAG, "stop-->");
        // Clears both pending ticks and any runnable posted by resumeAndResetOnMain that has not
        // yet run.
        handler.removeCallbacksAndMessages(null);
        if (logThread != null) {
            // Only clears the running flag; the thread leaves its loop after its next line arrives
            // and closes its file in its finally block.
            logThread.stopLogging();
            logThread = null;
        }
    }

    /**
     * When capture is not running, nothing is sent and sendCallback is never called.
     */
    public void sendLog(final String type, final LogSendCallback sendCallback) {
        if (logThread != null) {
            // Pausing first stops writes to the current file while it is read; lines that match
            // the filter meanwhile go to pendingLines.
            logThread.setPaused(true);
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs before the file checks so that a copied traces.txt is picked up by
                        // this report.
                        copyAnrTraces();
                        final File sendFile = new File(logPath + "log/log1.txt");
                        final File sendFile2 = new File(logPath + "log/log2.txt");
                        final File crashFile = new File(logPath + "crash/"
                                + Build.MODEL + "_error.txt");
                        final File anrFile = new File(logPath + "traces.txt");
                        Logger.i(TAG,
                                "sendFile.exists() =" + sendFile.exists());
                        // Report layout: the type on its own line, then each file's text wrapped
                        // in start and end marker lines.
                        StringBuffer sb = new StringBuffer(type).append("\n");
                        sb.append("第一个10分钟日志开始").append("\n");

                        // log1 is read without an existence check; a missing file reads as an
                        // empty string, so its markers still appear.
                        sb.append(readFile(logPath + "log/log1.txt")).append(
                                "第一个10分钟日志结束").append("\n").append("\n");

                        if (sendFile2.exists()) {
                            sb.append("第二个10分钟日志开始").append("\n");
                            sb.append(readFile(logPath + "log/log2.txt"))
                                    .append("第二个10分钟日志结束").append("\n").append("\n");
                        }

                        // These flags are sent as the error and anr query parameters by postLog.
                        boolean isCrash = false;
                        boolean isAnr = false;
                        if (crashFile.exists()) {
                            sb.append("崩溃日志开始").append("\n");
                            sb.append(
                                    readFile(logPath + "crash/" + Build.MODEL
                                            + "_error.txt")).append("崩溃日志结束")
                                    .append("\n").append("\n");
                            isCrash = true;
                        }
                        if (anrFile.exists()) {
                            sb.append("anr日志开始").append("\n");
                            sb.append(readFile(logPath + "traces.txt"))
                                    .append("anr日志结束").append("\n");

                            isAnr = true;
                        }

                        // postLog runs synchronously on this background thread, so both callbacks
                        // below also run here.
                        postLog(type, sb.toString(), isAnr, isCrash,
                                new LogPostCallback() {
                                    @Override
                                    public void onSuccess(String num) {
                                        Logger.i(TAG, "postLogData == true");
                                        // The caller is notified before the files are deleted, so
                                        // a failure while deleting leads to a second call, this
                                        // time to onError.
                                        if (sendCallback != null)
                                            sendCallback.onSuccess(num);
                                        try {
                                            // Deleting the sent files makes getLogFile start again
                                            // from log1.txt on the next restart.
                                            if (sendFile.exists())
                                                sendFile.delete();
                                            if (sendFile2.exists())
                                                sendFile2.delete();
                                            if (crashFile.exists())
                                                crashFile.delete();
                                            if (anrFile.exists())
                                                anrFile.delete();

                                            resumeAndResetOnMain();
                                            // Cleared so that the next copyAnrTraces skips copying
                                            // until a new line containing "anr" is seen.
                                            PrefUtil.putBoolean("ispullanrfile", false);
                                        } catch (Exception e) {
                                            if (sendCallback != null)
                                                sendCallback.onError(e
                                                        .getMessage());
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        if (sendCallback != null)
                                            sendCallback.onError(msg);
                                        File diagroot = new File(logPath);
                                        try {
                                            // When the root folder exists, createNewFile returns
                                            // false and leaves it as it is; the root is then
                                            // passed to AssetUtils.deleteFile.
                                            diagroot.createNewFile();
                                            AssetUtils.deleteFile(diagroot);
                                        } catch (IOException e) {
                                            if (sendCallback != null)
                                                sendCallback.onError(e
                                                        .getMessage());
                                            e.printStackTrace();
                                        }

                                        // Capture must be resumed on failure too, or the thread
                                        // would keep buffering into pendingLines.
                                        resumeAndResetOnMain();
                                    }
                                });
                    } catch (Throwable e) {
                        if (sendCallback != null)
                            sendCallback.onError(e.getMessage());
                        e.printStackTrace();
                        resumeAndResetOnMain();
                    }
                }

            });
        }
    }

    /**
     * Returns the file's text with each line ending in "\n", read in the platform default charset;
     * a directory, or a file that cannot be opened, gives an empty string.
     */
    public String readFile(String path) {
        StringBuffer sb = new StringBuffer();
        File file = new File(path);
        if (file.isDirectory()) {
            Log.d(TAG, "The File doesn't not exist.");
        } else {
            FileInputStream fis = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            String line = null;
            try {
                fis = new FileInputStream(file);
                if (fis != null) {
                    // 建立一个输入流对象reader
                    isr = new InputStreamReader(fis);
                    br = new BufferedReader(isr);
                    line = "";
                    while ((line = br.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AssetUtils.closeQuietly(fis);
                AssetUtils.closeQuietly(isr);
                AssetUtils.closeQuietly(br);
            }
        }
        return sb.toString();
    }

    /**
     * Given by callers of sendLog; onSuccess receives the number field from the server reply.
     */
    public interface LogSendCallback {

        void onSuccess(String num);

        void onError(String msg);

    }

    /**
     * Used only between sendLog and postLog, with the same arguments as LogSendCallback.
     */
    public interface LogPostCallback {

        void onSuccess(String num);

        void onError(String msg);

    }

    /**
     * Header written once at the top of each capture file: key=value pairs joined by '&' between
     * two marker strings, values not URL-encoded; if any lookup throws, the partial text is
     * returned without the end marker.
     */
    private String buildDeviceInfo() {
        StringBuffer sb = new StringBuffer("---deviceinfo-------");
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss",
                    Locale.getDefault());
            long timeStamp = System.currentTimeMillis();
            String sb_date = format.format(new Date(timeStamp));
            String area = CityUtil.getCountry(context)
                    + CityUtil.getProvince(context) + CityUtil.getCity(context)
                    + CityUtil.getDistrict(context);
            sb.append("&startTime=").append(sb_date);
            sb.append("&customId=").append(DeviceUuid.getDeviceUuid());
            sb.append("&mode=").append(Build.MODEL);
            sb.append("&packageName=").append(context.getPackageName());
            sb.append("&versionCode=").append(AssetUtils.getVersionCode(context));
            sb.append("&versionName=").append(AssetUtils.getVersionName(context));
            sb.append("&so=").append(PluginBridge.getSoVersion());
            sb.append("&ip=").append(CityUtil.getIp(context));
            sb.append("&area=").append(area);
            sb.append("&api=").append(Build.VERSION.SDK_INT);
            sb.append("&isp=").append(CityUtil.getIsp(context));
            sb.append("&channel=").append(AssetUtils.getChannel(context));
            String extra = PluginBridge.getExtraInfo();
            // The extra field appears only when PluginBridge returns a non-empty value.
            if (!TextUtils.isEmpty(extra))
                sb.append("&extra=" + extra);
            sb.append("-----deviceinfo--end-----");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * With logcatAll set, every line passes; otherwise this is a plain substring test, for example
     * pid 812 is searched as "  812".
     */
    private boolean matchesFilter(String line, final String pid) {
        return logcatAll ? logcatAll : line.contains(pid);
    }

    /**
     * Shared by the capture threads: filled while paused and written out by the next unpaused
     * line, so lines buffered by one thread can be flushed by the next thread into the new file.
     */
    private List<String> pendingLines = new ArrayList<String>();

    /**
     * Runs one logcat process and appends the matching lines to one file, chosen when the thread
     * is built.
     */
    public class LogCatThread extends Thread {

        private Process process;
        private BufferedReader reader = null;
        private boolean running = false;
        String cmds = null;
        private FileOutputStream output = null;
        private boolean paused = false;
        /**
         * Padded form from padPid, used both for filtering and in the " ---pid " marker written
         * before each line.
         */
        private final String pid;
        /**
         * Folder that holds log1.txt and log2.txt.
         */
        String logFilePath;
        private String absolutePath;

        /**
         * Chooses the target file with getLogFile and opens it for appending; if opening fails,
         * output stays null.
         */
        public LogCatThread(int pid, String name) {
            this.pid = padPid(pid);
            Logger.d(TAG, "mPID = " + this.pid + ",file = " + name);
            this.logFilePath = name;
            File logFile = getLogFile(logFilePath);
            Logger.d(TAG, "logFile path = " + logFile.getAbsolutePath()
                    + "exists = " + logFile.exists());
            try {
                absolutePath = logFile.getAbsolutePath();
                AssetUtils.prepareFile(absolutePath);
                this.output = new FileOutputStream(logFile, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // logcat without options prints the existing buffer and then keeps streaming, so
            // readLine blocks until new output arrives.
            cmds = "logcat";
        }

        public void setPaused(boolean isPaused) {
            paused = isPaused;
        }

        public boolean isPaused() {
            return paused;
        }

        /**
         * Takes effect only when the loop checks the flag, which happens after readLine returns.
         */
        public void stopLogging() {
            running = false;
        }

        @Override
        public void run() {
            Logger.log("LogCatHelper run");
            running = true;

            try {
                process = Runtime.getRuntime().exec(cmds);
                reader = new BufferedReader(new InputStreamReader(
                        process.getInputStream()), 1024);
                Logger.d(TAG, "mReader = " + reader);
                String line;
                // Set until the device header has been written, which happens on the first
                // unpaused line, so buffered lines are written after the header.
                boolean first = true;
                // Prefix such as month-day, time with milliseconds, then " :".
                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss.S :",
                        Locale.CHINA);
                while (running && (line = reader.readLine()) != null) {
                    // Checked again because readLine may have blocked while stopLogging was
                    // called.
                    if (!running) {
                        break;
                    }

                    if (line.length() == 0) {
                        continue;
                    }

                    // The prefix records when the line was read here, not logcat's own timestamp.
                    String perfix = (LogCollector.logcatDate == true) ? df
                            .format(new Date(System.currentTimeMillis()))
                            : (System.currentTimeMillis() + " ");

                    // Writes and pendingLines updates are serialized on this thread's output
                    // stream.
                    synchronized (output) {
                        if (output == null)
                            continue;

                        // While paused, matching lines are buffered and flushed once logging resumes
                        if (isPaused()) {
                            // Buffered lines are stored as prefix and text only, without the "
                            // ---pid " marker that live lines get.
                            if (LogCollector.this.matchesFilter(line, pid)) {
                                pendingLines.add(perfix + " ");
                                pendingLines.add(line + "\n");
                            }

                            continue;
                        }

                        if (first) {
                            String info = buildDeviceInfo();
                            if (info != null) {
                                output.write(info.getBytes());
                            }
                            first = false;
                        }

                        // Flushing the buffer before the current line keeps the lines in the order
                        // they were read.
                        if (pendingLines.size() > 0) {
                            for (String str : pendingLines) {
                                output.write(str.getBytes());
                            }

                            pendingLines.clear();
                        }

                        if (LogCollector.this.matchesFilter(line, pid)) {
                            output.write(perfix.getBytes());
                            output.write((" ---" + pid + " ").getBytes());
                            output.write(line.getBytes());
                            output.write("\n".getBytes());
                            // A case-sensitive match on "anr" in any kept line sets the flag that
                            // makes the next sendLog copy the trace file.
                            if (line.contains("anr"))
                                PrefUtil.putBoolean("ispullanrfile", true);
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Destroying the process ends logcat, and closing output finishes the file before
                // rotation picks the next one.
                try {
                    if (process != null) {
                        process.destroy();
                        process = null;
                    }
                    if (reader != null) {
                        reader.close();
                        reader = null;
                    }

                    if (output != null) {
                        output.close();
                        output = null;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Left-pads with spaces to at least five characters: 812 becomes "  812", while 12345 and
     * longer values stay as they are.
     */
    public static final String padPid(int pid) {
        StringBuffer sb = new StringBuffer();
        sb.append(pid);
        while (sb.length() < 5)
            sb.insert(0, " ");
        return sb.toString();
    }

    /**
     * Acts only when the flag is set; the path has no leading slash, so it is resolved against the
     * process working directory.
     */
    public void copyAnrTraces() {
        boolean ispullanrfile = PrefUtil.getBoolean("ispullanrfile", false);
        if (ispullanrfile) {
            File traces = new File("data/anr/traces.txt");
            File copytraces = new File(logPath + "traces.txt");
            Logger.d(TAG, "exists = " + copytraces.exists());
            // The copy is deleted and recreated empty, so traces.txt exists afterwards even when
            // the source is missing or the copy fails, and the report then carries an empty ANR
            // section with anr=true.
            if (copytraces.exists()) {
                copytraces.delete();
            }
            try {
                copytraces.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (traces.exists()) {
                boolean copy = copyFile(traces, copytraces);
                Logger.d(TAG, "copy = " + copy);
            }
        }
    }

    /**
     * Overwrites the destination in 1 KB chunks; returns true only when the whole source was read
     * without an IOException.
     */
    private boolean copyFile(File srcFile1, File destFile2) {
        InputStream is = null;
        FileOutputStream os = null;
        boolean isFinish = false;
        Logger.d(TAG, "copyFile-->file name = " + destFile2.getAbsolutePath()
                + ",length = " + srcFile1.length());
        try {
            is = new FileInputStream(srcFile1);
            os = new FileOutputStream(destFile2);
            byte[] bytes = new byte[1024];

            int len;

            while (true) {
                len = is.read(bytes);
                if (len == -1)
                    break;
                os.write(bytes, 0, len);
            }

            isFinish = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null)
                    os.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isFinish;
    }

    /**
     * Lets a non-looping setup restart once: the first reset starts capture again, and later
     * resets leave it stopped, so about two intervals are captured in all.
     */
    private boolean started = false;

    /**
     * stop then start; start queues the next tick, so with looping on, capture moves to a new file
     * every logInterval.
     */
    private void resetLogFile() {
        Logger.d(TAG, "resetLogFile-->");
        stop();

        if (loopLogcat || !started) {
            started = true;
            start();
        }
    }

    /**
     * Unpauses the current capture thread, if any, and resets on the main thread, where the
     * rotation tick also runs.
     */
    private void resumeAndResetOnMain() {
        // Posted to the main handler so the reset runs on the same thread as the ticks; a stop
        // before it runs removes it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (logThread != null)
                    logThread.setPaused(false);
                resetLogFile();
            }
        });
    }

    /**
     * Counts every entry in the folder: none gives log1.txt, one gives log2.txt (even when that
     * file already exists), two deletes the older by modification time and reuses its name, so
     * capture alternates between two files; other counts return null.
     */
    public File getLogFile(String filePatch) {
        File file = new File(filePatch);
        if (!file.exists())
            file.mkdirs();
        Logger.d(TAG, "exits =" + file.exists());
        if (file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            int fileNum = files.length;
            if (fileNum == 0) {
                File file_one = new File(filePatch, "log1.txt");
                return file_one;
            } else if (fileNum == 1) {
                File file_two = new File(filePatch, "log2.txt");
                return file_two;
            } else if (fileNum == 2) {
                // Reuse the name of the older of the two log files
                File file_three;
                if (files[0].lastModified() < files[1].lastModified()) {
                    file_three = files[0];
                } else {
                    file_three = files[1];
                }

                String name = file_three.getName();
                file_three.delete();
                File file_four = new File(filePatch, name);
                return file_four;
            }
        }
        return null;
    }

    /**
     * Creates the folder and any missing parents when absent; the File is returned either way.
     */
    public static File ensureDir(String path) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    /**
     * Empty data fails at once with onError; otherwise the report is sent in one blocking POST,
     * and exactly one callback method runs unless the callback itself throws.
     */
    private void postLog(String type, String logData, boolean isAnr, boolean isCrash, LogPostCallback postCallback) {
        Log.d(TAG, "post data = " + logData);
        if (TextUtils.isEmpty(logData)) {
            if (postCallback != null)
                postCallback.onError("数据为空");
            return;
        }
        URL url = null;
        HttpURLConnection connection = null;
        OutputStream outStream = null;
        BufferedReader reader = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            StringBuilder sb = new StringBuilder(PluginBridge.getLogServerUrl());
            // Device details go in the query string; mode, area, type and isp are URL-encoded,
            // while the other values are appended as they are.
            sb.append("/xwlogs?");
            String area = CityUtil.getCountry(context)
                    + CityUtil.getProvince(context) + CityUtil.getCity(context)
                    + CityUtil.getDistrict(context);
            sb.append("mode=").append(URLEncoder.encode(Build.MODEL, "UTF-8"));
            sb.append("&packageName=").append(context.getApplicationContext().getPackageName());
            sb.append("&versionCode=").append(AssetUtils.getVersionCode(context));
            sb.append("&versionName=").append(AssetUtils.getVersionName(context));
            sb.append("&ip=").append(CityUtil.getIp(context));
            sb.append("&area=").append(URLEncoder.encode(area, "UTF-8"));
            sb.append("&error=").append(isCrash);
            sb.append("&anr=").append(isAnr);
            sb.append("&type=").append(URLEncoder.encode(type, "UTF-8"));
            sb.append("&isp=").append(URLEncoder.encode(CityUtil.getIsp(context), "UTF-8"));
            sb.append("&channel=").append(AssetUtils.getChannel(context));
            Logger.i(TAG, "logurl = " + sb.toString());
            url = new URL(sb.toString());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5 * 1000);
            // 20 * 60 * 1000 = 1,200,000 ms, a 20-minute read timeout against a 5-second connect
            // timeout.
            connection.setReadTimeout(20 * 60 * 1000);
            connection.setRequestMethod("POST");// 设置获取信息方式
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            outStream = connection.getOutputStream();
            // The body is the gzip bytes of the whole report; gzipString cannot return null here
            // because empty data was rejected above.
            byteArrayOutputStream = gzipString(logData);
            outStream.write(byteArrayOutputStream.toByteArray());

            int result_code = connection.getResponseCode();
            Logger.i(TAG, "result_code = " + result_code);
            if (result_code == HttpURLConnection.HTTP_OK) {
                StringBuffer rect = new StringBuffer("");
                reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    rect.append(line);
                }
                String server_rect = rect.toString();
                Logger.i(TAG, "rect=" + server_rect);
                // A reply that is not JSON throws here and ends in the catch below with the
                // generic error.
                JSONObject jb = new JSONObject(server_rect);
                // A missing code reads as 0; only code 1 with a non-empty number counts as
                // success, so a reply with code 1 and an empty number gives onError with "code=1
                // num=".
                int status = jb.optInt("code");
                String num = jb.optString("number");
                if (postCallback != null) {
                    if (status == 1 && !TextUtils.isEmpty(num)) {
                        postCallback.onSuccess(num);
                    } else {
                        postCallback.onError("返回异常，code=" +
                                status + (status == 1 ? " num=" + num : ""));
                    }
                }
            } else {
                if (postCallback != null)
                    postCallback.onError("返回异常，返回码 " + result_code);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (postCallback != null)
                postCallback.onError("访问异常");
        } finally {
            if (connection != null)
                connection.disconnect();
            AssetUtils.closeQuietly(outStream);
            AssetUtils.closeQuietly(byteArrayOutputStream);
            AssetUtils.closeQuietly(reader);
        }
    }

    /**
     * Returns null for null or empty input; otherwise gzips the string's bytes in the platform
     * default charset.
     */
    public static ByteArrayOutputStream gzipString(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return null;
        }
        // 创建一个新的 byte 数组输出流
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 使用默认缓冲区大小创建新的输出流
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        // 写入输出流
        gzip.write(str.getBytes());
        // Closing finishes the gzip trailer, so the returned buffer holds a complete stream.
        gzip.close();
        return out;
    }
}
