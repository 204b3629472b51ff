/*
 * Handles the result of one upload started by LogUploadTask. On success it tells the listener,
 * deletes the four files that were sent and clears the ispullanrfile preference. On failure it
 * tells the listener and leaves the files for a later upload. Both paths end by turning off
 * buffering on the reporter's log thread and calling LogCollector.resetLogging.
 */
package com.brivelia.live.diagnostics;

import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Utils;

import java.io.File;
import java.io.IOException;

final class LogUploadCallback implements LogCollector.ResultCallback {
    final LogUploadTask task;
    final File log1File;
    final File log2File;
    final File crashFile;
    final File anrFile;

    LogUploadCallback(LogUploadTask task, File sendFile, File sendFile2, File crashFile, File anrFile) {
        this.task = task;
        log1File = sendFile;
        log2File = sendFile2;
        this.crashFile = crashFile;
        this.anrFile = anrFile;
    }

    @Override
    public final void onSuccess(String data) {
        LogUtil.i(LogCollector.TAG, "postLogData == true");
        if (task.listener != null) {
            task.listener.onSuccess(data);
        }
        // If a delete or reset step throws, the listener receives onFailure after it has already
        // received onSuccess for the same upload.
        try {
            if (log1File.exists()) {
                log1File.delete();
            }
            if (log2File.exists()) {
                log2File.delete();
            }
            if (crashFile.exists()) {
                crashFile.delete();
            }
            if (anrFile.exists()) {
                anrFile.delete();
            }
            task.reporter.logThread.setBuffering(false);
            LogCollector.resetLogging(task.reporter);
            SettingPrefs.putBoolean("ispullanrfile",false);
        } catch (Exception e) {
            if (task.listener != null) {
                task.listener.onFailure(e.getMessage());
            }
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailure(String data) {
        if (task.listener != null) {
            task.listener.onFailure(data);
        }
        // The logPath itself, not a file under it, is created and passed to Utils.modifyFile.
        File logFile = new File(LogCollector.logPath);
        try {
            logFile.createNewFile();
            Utils.modifyFile(logFile);
        } catch (IOException e) {
            if (task.listener != null) {
                task.listener.onFailure(e.getMessage());
            }
            e.printStackTrace();
        }
        task.reporter.logThread.setBuffering(false);
        LogCollector.resetLogging(task.reporter);
    }
}
