/*
 * Static logging helper that sends tagged messages to the Android log under one shared tag and,
 * when saving is on, also appends them to hourly files. setDebug decides whether anything is
 * output at all: getDebugLevel maps the IS_DEBUG flag to a level, and each output method checks
 * that level first. Every output method formats the message with buildLogMsg and trims it to
 * MAX_VALUE characters for logcat, then hands the untrimmed text to saveLog, which queues a file
 * write on a one-thread pool. The date formatters and the pool are created lazily on first use and
 * then shared.
 */
package com.zalranex.tv.utils;

import android.os.Environment;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zalranex.tv.utils.file.FileHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TvBlackDebug
{
    // 打印信息最大长度
    private static final int MAX_VALUE = 300;
    private static final String TAG = "TvBlackAD";
    private static final String LEVELLOCFILE = Environment.getExternalStorageDirectory() + "/29b2e3aa7596f75d0fda1f1f56183907.txt";
    public static boolean IS_DEBUG = false;
    /**
     * Test mode: ad reports show a toast and ad views carry a test mark.
     */
    public static boolean TEST = false;
    private enum DebugLevel {LEVEL_PUBLISHER, LEVEL_DEBUG, LEVEL_TECH }// 日志输出级别
    private static SimpleDateFormat format = null;
    private static SimpleDateFormat format_name = null;
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT2 = "yyyy_MM_dd_HH";

    // 文件写日志
    private static boolean isSave = false;

    // 线程池写文件日志
    private static ExecutorService log_pool = null;

    /**
     * For tag Net and message ok this yields "[class] : Net , [msg] : ok"; the caller's tag has to
     * go into the text because the logcat tag is always TAG.
     */
    private static final String FORMAT = "[class] : %s , [msg] : %s";

    private static String buildLogMsg(String tag, String message)
    {
        return String.format(FORMAT, tag, message);
    }

    public static void d(String tag, String msg)
    {
        // getDebugLevel never returns LEVEL_DEBUG, so this branch runs only when IS_DEBUG is true,
        // the same as in the other output methods.
        DebugLevel debugLevel = getDebugLevel();
        if (debugLevel == DebugLevel.LEVEL_DEBUG || debugLevel == DebugLevel.LEVEL_TECH)
        {
            try
            {
                // A message over 300 characters is cut to its first 300 for logcat. A shorter one
                // makes substring throw, and the catch logs it whole. A null msg also throws here
                // and is then logged as the text null.
                Log.d(TAG, buildLogMsg(tag, msg.substring(0, MAX_VALUE)));
            } catch (Exception e)
            {
                Log.d(TAG, buildLogMsg(tag, msg));
            }
            // The file copy always gets the full message, not the trimmed one.
            saveLog(tag, msg);
        }
    }

    public static void e(String tag, String msg)
    {
        if (getDebugLevel() == DebugLevel.LEVEL_TECH)
        {
            try
            {
                Log.e(TAG, buildLogMsg(tag, msg.substring(0, MAX_VALUE)));
            } catch (Exception e)
            {
                Log.e(TAG, buildLogMsg(tag, msg));
            }
            saveLog(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable)
    {
        if (getDebugLevel() == DebugLevel.LEVEL_TECH)
        {
            try
            {
                Log.e(TAG, buildLogMsg(tag, msg.substring(0, MAX_VALUE)), throwable);
            } catch (Exception e)
            {
                Log.e(TAG, buildLogMsg(tag, msg), throwable);
            }
            // The saved text appends the full stack trace below the message, while logcat gets the
            // trace through the throwable argument of Log.e.
            saveLog(tag, msg + "\n" + Log.getStackTraceString(throwable));
        }
    }

    private static DebugLevel getDebugLevel()
    {
        // Only two of the three levels are reachable: LEVEL_TECH when debugging is on and
        // LEVEL_PUBLISHER otherwise, which every output method treats as silent.
        return IS_DEBUG
                      ? DebugLevel.LEVEL_TECH
                      : DebugLevel.LEVEL_PUBLISHER;
    }

    /**
     * Created on the first call and reused afterwards; both formatter getters are only called from
     * the write tasks, which all run on the single pool thread.
     */
    private static SimpleDateFormat getFormat()
    {
        if (format == null)
            format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        return format;
    }

    private static SimpleDateFormat getFormat_name()
    {
        if (format_name == null)
            format_name = new SimpleDateFormat(DATE_FORMAT2, Locale.getDefault());
        return format_name;
    }

    // 写日志文件和打印日志
    public static void i(String tag, String msg)
    {
        if (getDebugLevel() == DebugLevel.LEVEL_TECH)
        {
            try
            {
                Log.i(TAG, buildLogMsg(tag, msg.substring(0, MAX_VALUE)));
            } catch (Exception e)
            {
                Log.i(TAG, buildLogMsg(tag, msg));
            }
            saveLog(tag, msg);
        }
    }

    public static boolean isDebugMode()
    {
        return IS_DEBUG;
    }

    /**
     * True only for a non-null string with at least one character, so a string of spaces counts as
     * non-empty.
     */
    public static final boolean isNotNull(String s)
    {
        if (s != null && s.length() > 0)
            return true;
        return false;
    }

    private static void saveLog(final String tag, final String msg)
    {
        // The flag is read at call time, so messages logged before setSave(true) are never written
        // to a file.
        if (isSave)
        {
            if (log_pool == null)
            {
                // One worker thread runs the writes one at a time in submission order, so lines
                // reach the file in the order they were logged.
                log_pool = Executors.newFixedThreadPool(1);
            }
            Runnable target = new Runnable()
            {
                @Override
                public void run()
                {
                    FileOutputStream fos = null;
                    try
                    {
                        // mkdirs also creates any missing parent folders. Its result is not
                        // checked, so a failure only shows up as the FileNotFoundException below.
                        File dir = new File(FileHandler.getSDRootDIR() + "/tvblack/tvblackAD/log/");
                        if (!dir.exists())
                        {
                            dir.mkdirs();
                        }
                        // The name pattern goes down to the hour, so each clock hour gets its own
                        // file and every write in that hour appends to it.
                        File file = new File(dir, getFormat_name().format(new Date()) + ".log");
                        // The file is opened in append mode and closed after each line, so no
                        // stream stays open between messages.
                        fos = new FileOutputStream(file, true);
                        fos.write(("[" + getFormat().format(new Date()) + "] TAG:" + tag + " msg:" + msg + "\r\n").getBytes("utf-8"));
                        fos.flush();
                    } catch (FileNotFoundException e)
                    {
                        ThrowableExtension.printStackTrace(e);
                    } catch (UnsupportedEncodingException e)
                    {
                        ThrowableExtension.printStackTrace(e);
                    } catch (IOException e)
                    {
                        ThrowableExtension.printStackTrace(e);
                    } finally
                    {
                        if (fos != null)
                            try
                            {
                                fos.close();
                            } catch (IOException e)
                            {
                                ThrowableExtension.printStackTrace(e);
                            }
                    }
                }
            };
            log_pool.execute(target);
        }

    }

    public static void setDebug(boolean is_debug)
    {
        IS_DEBUG = is_debug;
    }

    public static void setSave(boolean isSave)
    {
        TvBlackDebug.isSave = isSave;
    }

    public static void v(String tag, String msg)
    {
        if (getDebugLevel() == DebugLevel.LEVEL_TECH)
        {
            try
            {
                Log.v(TAG, buildLogMsg(tag, msg.substring(0, MAX_VALUE)));
            } catch (Exception e)
            {
                Log.v(TAG, buildLogMsg(tag, msg));
            }
            saveLog(tag, msg);
        }
    }

    public static void w(String tag, String msg)
    {
        if (getDebugLevel() == DebugLevel.LEVEL_TECH)
        {
            try
            {
                Log.w(TAG, buildLogMsg(tag, msg.substring(0, MAX_VALUE)));
            } catch (Exception e)
            {
                Log.w(TAG, buildLogMsg(tag, msg));
            }
            saveLog(tag, msg);
        }
    }

}
