/*
 * Background job that builds one text report from local logs and passes it to
 * LogCollector.doUpload. It first calls pullAnrFile. It then appends the header and the first log
 * section, plus the second log, crash and ANR sections when those files exist, each between marker
 * lines. The same File objects go to LogUploadCallback, so exactly the files read are the ones
 * deleted on success. A throw before the upload notifies the listener and resets logging, as the
 * callback's failure path does.
 */
package com.brivelia.live.diagnostics;

import android.os.Build;

import com.brivelia.dev.common.util.LogUtil;

import java.io.File;

final class LogUploadTask implements Runnable {
    final LogCollector reporter;
    final String header;
    final LogCollector.ResultListener listener;

    LogUploadTask(LogCollector reporter, String header, LogCollector.ResultListener listener) {
        this.reporter = reporter;
        this.header = header;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            /*
             * 加载ANR文件
             */
            LogCollector.pullAnrFile();
            File sendFile = new File(LogCollector.logPath + "log/log1.txt");
            File sendFile2 = new File(LogCollector.logPath + "log/log2.txt");
            // The name embeds Build.MODEL, so each device model reads its own crash file.
            File crashFile = new File(LogCollector.logPath + "crash/" + Build.MODEL + "_error.txt");
            File anrFile = new File(LogCollector.logPath + "traces.txt");

            LogUtil.i(LogCollector.TAG, "sendFile.exists() =" + sendFile.exists());
            // The first section is appended without an existence check, so its markers appear even
            // when log1.txt is absent.
            StringBuffer errBuf = new StringBuffer(header);
            errBuf.append("\n第一个10分钟日志开始\n");
            errBuf.append(LogCollector.readFile(LogCollector.logPath + "log/log1.txt"));
            errBuf.append("第一个10分钟日志结束\n\n");

            if (sendFile2.exists()) {
                errBuf.append("第二个10分钟日志开始\n");
                errBuf.append(LogCollector.readFile(LogCollector.logPath + "log/log2.txt"));
                errBuf.append("第二个10分钟日志结束\n\n");
            }
            boolean isCrash = false;// 是否为崩溃日志上报
            boolean isAnr = false;//是否为ANR卡顿日志上报
            if (crashFile.exists()) {
                errBuf.append("崩溃日志开始\n");
                errBuf.append(LogCollector.readFile(LogCollector.logPath + "crash/" + Build.MODEL + "_error.txt"));
                errBuf.append("崩溃日志结束\n\n");
                isCrash = true;
            }
            if (anrFile.exists()) {
                errBuf.append("anr日志开始\n");
                errBuf.append(LogCollector.readFile(LogCollector.logPath + "traces.txt"));
                errBuf.append("anr日志结束\n");
                isAnr = true;
            }
            // isAnr and isCrash tell doUpload which kinds of log the text contains; both are false
            // when only the periodic logs were found.
            LogCollector.doUpload(reporter, header, errBuf.toString(), isAnr, isCrash, new LogUploadCallback(this, sendFile, sendFile2, crashFile, anrFile));
        } catch (Throwable e) {
            if (listener != null) {
                listener.onFailure(e.getMessage());
            }
            e.printStackTrace();
            reporter.logThread.setBuffering(false);
            LogCollector.resetLogging(reporter);
        }
    }
}
