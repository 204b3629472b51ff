/*
 * Static logging front end that formats each tag and message into one line under the fixed
 * TvBlackAD logcat tag. When saving is switched on, it also queues the same text for SaveLogTask
 * to write to disk. One debug flag, set through setDebugMode, decides the level; w, e, d, v and i
 * print only while that flag is true. The three-argument e also appends the stack trace to the
 * saved text. Date formatters and the log thread are created lazily on first use and then shared.
 */
package com.zalranex.tvs.utils;

import android.os.Environment;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *
 * TvBlackDebug 调试/打印
 *
 */
public class TvBlackDebug {

	private static final String TAG = "TvBlackAD";
	/**
	 * Read by getDebugLevel: true maps to LEVEL_TECH, false to LEVEL_PUBLISHER.
	 */
	private static boolean isdebug = false;
	/**
	 * Checked first in saveLog; while false, nothing reaches the disk, even in debug mode.
	 */
	private static boolean isSave = false;
	public static boolean test = false;
	/**
	 * Created on the first saved line. It has one worker thread, so queued SaveLogTask lines are
	 * written in the order they were queued.
	 */
	private static ExecutorService log_pool;
	private static final String LEVELLOCFILE = Environment
			.getExternalStorageDirectory() + "/29b2e3aa7596f75d0fda1f1f56183907.txt";

	public static void setSave(boolean save) {
		isSave = save;
	}

	private static final String FORMAT = "[class] : %s , [msg] : %s";

	public static void w(final String tag, final String msg) {
		if (getDebugLevel() == DebugLevel.LEVEL_TECH) {
			try{
				Log.w(TAG, buildLogMsg(tag, msg));
			}catch(Exception e){
				Log.w(TAG, buildLogMsg(tag, msg));
			}
			// 打印log到文件
			saveLog(tag, msg);
		}
	}

	public static void e(final String tag, final String msg) {
		if (getDebugLevel() == DebugLevel.LEVEL_TECH) {
			try{
				Log.e(TAG, buildLogMsg(tag, msg));
			}catch(Exception e){
				Log.e(TAG, buildLogMsg(tag, msg));
			}
			saveLog(tag, msg);
		}
	}

	public static void e(final String tag, final String msg,
			final Throwable tr) {
		// Logged on every call whatever the flag, so this overload always writes at least one
		// logcat line.
		Log.e(TAG, "debug:" + isdebug);
		if (isdebug) {
			try{
				Log.e(TAG, buildLogMsg(tag, msg), tr);
			}catch(Exception e){
				Log.e(TAG, buildLogMsg(tag, msg), tr);
			}
			// The saved text carries the full stack trace on a new line after the message.
			saveLog(tag, msg + "\n" + Log.getStackTraceString(tr));
		}
	}

	public static void d(final String tag, final String msg) {
		DebugLevel level = getDebugLevel();
		if (level == DebugLevel.LEVEL_DEBUG) {
			try{
				Log.d(TAG, buildLogMsg(tag, msg));
			}catch(Exception e){
				Log.d(TAG, buildLogMsg(tag, msg));
			}
			saveLog(tag, msg);
		} else if (level == DebugLevel.LEVEL_TECH) {
			try{
				Log.d(TAG, buildLogMsg(tag, msg));
			}catch(Exception e){
				Log.d(TAG, buildLogMsg(tag, msg));
			}
			saveLog(tag, msg);
		}
	}

	public static void v(final String tag, final String msg) {
		if (getDebugLevel() == DebugLevel.LEVEL_TECH) {
			try{
				Log.v(TAG, buildLogMsg(tag, msg));
			}catch(Exception e){
				Log.v(TAG, buildLogMsg(tag, msg));
			}
			saveLog(tag, msg);
		}
	}

	public static void i(final String tag, final String msg) {
		if (getDebugLevel() == DebugLevel.LEVEL_TECH) {
			try{
				Log.i(TAG, buildLogMsg(tag, msg));
			}catch(Exception e){
				Log.i(TAG, buildLogMsg(tag, msg));
			}
			saveLog(tag, msg);
		}
	}

	/**
	 * Only two outcomes come from here: LEVEL_TECH when debugging and LEVEL_PUBLISHER otherwise.
	 */
	private static DebugLevel getDebugLevel() {
		if(isdebug){
			return DebugLevel.LEVEL_TECH;
		}else{
			return DebugLevel.LEVEL_PUBLISHER;
		}
	}

	private static String buildLogMsg(final String tag, final String msg) {
		// For example, tag Ad and msg loaded give "[class] : Ad , [msg] : loaded".
		return String.format(FORMAT, tag, msg);
	}

	/**
	 * Returns false for null or empty only, so a string holding one space counts as not null.
	 */
	public static final boolean isNotNull(String str) {
		if (str == null || str.length() <= 0) {
			return false;
		}
		return true;
	}

	private static SimpleDateFormat format;

	/**
	 * Built once and reused. SaveLogTask calls it from the single log thread.
	 */
	static SimpleDateFormat getFormat() {
		if (format == null) {
			format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
		}
		return format;
	}

	private static SimpleDateFormat format_name;

	/**
	 * Supplies the hourly part of the log file name; a line at 09:30 puts hour 09 into the name.
	 */
	static SimpleDateFormat getFormat_name() {
		if (format_name == null) {
			format_name = new SimpleDateFormat(DATE_FORMAT2, Locale.getDefault());
		}
		return format_name;
	}

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_FORMAT2 = "yyyy_MM_dd_HH";

	private static void saveLog(final String tag, final String msg) {
		if(!isSave)
			return;
		// The pool is created on the first saved line, so no thread exists while saving is off.
		if (log_pool == null) {
			log_pool = Executors.newFixedThreadPool(1);
		}
		SaveLogTask command = new SaveLogTask(tag, msg);
		// Returns at once; the file write happens on the log thread, so the caller never waits on
		// disk I/O.
		log_pool.execute(command);
	}

	private enum DebugLevel {
		LEVEL_PUBLISHER, LEVEL_DEBUG, LEVEL_TECH;		
	}

	public static boolean isDebugMode() {
		return isdebug;
	}

	public static void setTest(boolean test) {
		TvBlackDebug.test = test;
	}
	
	public static void setDebugMode(boolean debugMode){
		isdebug = debugMode;
	}

}
