/*
 * Sets this singleton as the process-wide handler for uncaught exceptions; after a crash it
 * collects app version, device model, screen size and time into a map, shows a toast on a helper
 * thread, writes that data plus the stack traces to a file under the cache directory, and kills
 * the process three seconds later. init must be called with a Context before any crash, because
 * the collection and file-writing steps read the stored context. The previous default handler is
 * called only when handleException returns false, which happens only for a null throwable.
 */
package com.brivelia.live.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.brivelia.dev.common.util.Logger;
import com.brivelia.dev.common.util.ScreenAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();
	// 程序的Context对象
	private Context context;
	// 系统默认的UncaughtException处理类
	private UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * 初始化
	 */
	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, final Throwable ex) {

		// handleException always runs first; the process is killed when it returns true, or when
		// it returns false but no earlier handler exists.
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			new Thread() {
				@Override
				public void run() {
					try {
						// The three-second wait gives the toast thread time to display before the
						// process ends.
						sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Logger.debug("CrashHandler", "killprocess");
					// 退出进程
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(1);

				}
			}.start();
		}
	}

	/**
	 * 自定义错误处理,收集错误信息并保存到文件.
	 * 
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		} else {
			collectDeviceInfo(context);
			new Thread() {
				public void run() {
					// A Toast needs a Looper on its thread; loop() then blocks to keep this thread
					// alive while the toast is shown.
					Looper.prepare();
					Toast.makeText(context, "程序出现未知异常,即将退出!", Toast.LENGTH_LONG)
							.show();
					Looper.loop();
				}
			}.start();
			// 保存错误报告文件
			Log.d("CrashHandler", "--- before save crash log----");
			ex.printStackTrace();
			// Runs synchronously on the crashing thread, and the returned path is not used.
			saveCrashLog(ex);
			Log.d("CrashHandler", "--- after save crash log----");

			return true;
		}
	}

	/** 用来存储设备信息和异常信息 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();

	/** 用于格式化日期 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** 收集设备参数信息 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getApplicationContext()
					.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A missing versionName is stored as the text "null".
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (NameNotFoundException e) {
			Log.e("CrashHandler", "an error occured when collect package info", e);
		}

		/*
		 * 设备型号、屏幕尺寸及时间
		 */
		deviceInfo.put("mode", android.os.Build.MODEL);
		// Screen size is read through the stored context field rather than the ctx argument.
		deviceInfo.put("width", ScreenAdapter.getScreenWidth(context) + "");
		deviceInfo.put("height", ScreenAdapter.getScreenHeight(context) + "");
		// deviceInfo is a long-lived field, so each call overwrites the same keys instead of
		// adding entries.
		deviceInfo.put("time",
				dateFormat.format(new Date(System.currentTimeMillis())));
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @return 返回日志目录路径,失败时返回null
	 */
	private String saveCrashLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		sb.append("\n").append("\n");
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
		}

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// After the full trace of ex, each cause in the chain is printed again on its own.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(writer.toString());
		Log.e("CrashHandler", "crash=[" + sb + "]");

		String path = null;
		try {
			path = context.getCacheDir().getAbsolutePath()
					+ "/LogFile/crash/";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The name depends only on the device model, so for a model "X1" every crash
			// overwrites "X1_error.txt".
			File file = new File(path, android.os.Build.MODEL + "_error.txt");

			if (file.exists()) {
				file.delete();
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			Logger.info("CrashHandler", sb.toString());
			fos.write(sb.toString().getBytes());
			fos.close();
			// Returns the directory path, not the file path; any exception while writing leads to
			// null below.
			return path;
		} catch (Exception e) {
			Log.e("CrashHandler", "an error occured while writing file...", e);
		}
		return null;
	}

}
