/*
 * Appends text lines to test.log in the app's files directory through one process-wide instance.
 * The first getInstance call fixes the file and opens an append stream; later calls return that
 * object and ignore their context. writeLine sends each line plus a newline to that stream.
 */
package com.brivelia.live.diagnostics;

import android.content.Context;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileLogger {


    private static FileLogger instance;
    private File logFile;
    private static final String TAG = "l";

    private FileLogger(Context context) {
        logFile = new File(context.getFilesDir().getAbsolutePath() + "/test.log");
        LogUtil.i(TAG, "logFile path = " + logFile.getAbsolutePath());
        Utils.modifyFile(logFile);
        try {
            outputStream = new FileOutputStream(logFile, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static FileLogger getInstance(Context context) {
        if (instance == null) {
            synchronized (FileLogger.class) {
                if (instance == null) {
                    instance = new FileLogger(context);
                }
            }
        }
        return instance;
    }


    /**
     * This null initializer runs before the constructor body, wherever it sits in the file, so the
     * stream opened there is kept. The field stays null only when opening failed, and writeLine
     * then does nothing.
     */
    private FileOutputStream outputStream = null;


    public final void writeLine(String log) {
        if (outputStream != null) {
            try {
                if (log == null) {
                    return;
                }
                // Uses the platform default charset; a null line writes nothing, not even the
                // newline.
                outputStream.write(log.getBytes());
                outputStream.write("\n".getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
