/*
 * Installs itself as the process-wide handler for uncaught exceptions. On a crash it gathers the
 * app version, device model, screen size and time, shows a toast on a separate thread, and writes
 * those values plus the stack trace chain to a file under the cache directory. It then starts
 * KillProcessThread, which ends the process after a delay. init must run before any crash, because
 * the handler reads the Context stored there. The previous default handler is called only when
 * handleException returns false, which happens only for a null throwable.
 */
package com.brivelia.live.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.util.Log;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;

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
import java.util.Map.Entry;

/**
 * 程序异常捕捉类
 *
 */
public final class CrashHandler2 implements UncaughtExceptionHandler {

	// 系统默认的UncaughtException处理类
	private UncaughtExceptionHandler mDefaultHandler;
	// CrashHandler实例
	private static CrashHandler2 INSTANCE = new CrashHandler2();
	// 程序的Context对象
	Context mContext;
	// 用来存储设备信息和异常信息
	private Map<String, String> infos = new HashMap<String, String>();

	// 用于格式化崩溃发生的时间
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler2() {
	}

	/** 获取CrashHandler实例 单例模式 */
	public static CrashHandler2 getInstance() {
		return INSTANCE;
	}

	/**
	 * 初始化
	 */
	public void init(Context context) {
		// Keep the previous default handler before replacing it so uncaughtException can still
		// delegate to it; the Context stored here is later used for package info, screen size and
		// the cache directory.
		mContext = context;
		// 获取系统默认的UncaughtException处理器
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	// uncaughtException 方法会在 app 崩溃之前被调用
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 如果自定义的没有处理则让系统默认的异常处理器来处理
		if (!handleException(ex) && mDefaultHandler != null ) {
			// Reached only when ex is null and a previous handler exists; every other case,
			// including a null ex with no previous handler, goes to the else branch and schedules
			// the process kill.
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			// 启动一个线程延时结束进程
			new KillProcessThread(this).start();
		}
	}
	/**
	 * 自定义错误处理,收集设备信息并保存错误日志.
	 *
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		// 收集设备参数信息
		collectDeviceInfo(mContext);
		// 使用 toast 来显示异常信息
		new ToastThread(this).start();
		// 保存日志文件
		Log.d("CrashHandler", "--- before save crash log----");
		ex.printStackTrace();
		saveCrashLog(ex);
		Log.d("CrashHandler", "--- after save crash log----");
		return true;
	}

	/**
	 * 收集设备参数信息
	 */
	private void collectDeviceInfo(Context mContext) {

		// A failed package lookup is only logged; the model, screen size and time keys are still
		// filled in.
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getApplicationContext().getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A missing versionName is recorded as the text "null", so the map never holds a
				// null value.
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				infos.put("versionName", versionName);
				infos.put("versionCode", versionCode);
			}
		} catch (NameNotFoundException e) {
			Log.e("CrashHandler", "an error occured when collect package info", e);
		}

		// Build.MODEL is stored under the key "mode" and also names the log file in saveCrashLog.
		infos.put("mode", Build.MODEL);

		// 获取手机分辨率参数
		String width = String.valueOf(ScreenParameter.getScreenWidth(mContext));
		String height = String.valueOf(ScreenParameter.getScreenHeight(mContext));

		infos.put("width", width);
		infos.put("height", height);
		// Crash time in the "yyyy-MM-dd HH:mm:ss" pattern of formatter.
		infos.put("time", formatter.format(new Date(System.currentTimeMillis())));
	}


	/**
	 * 保存错误信息到文件中
	 *
	 * @return 日志所在目录, 写入失败时返回null
	 */
	private String saveCrashLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		sb.append("\n\n");
		// HashMap order is unspecified, so the key=value lines may appear in any order; values
		// from an earlier call in this process are overwritten, not cleared.
		for (Entry<String, String> entry : infos.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Walks the cause chain and appends each cause's trace after the top-level one, all into
		// the same in-memory buffer.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		Log.e("CrashHandler", "crash=["+sb+"]");
		try {
			String filePath = mContext.getCacheDir().getAbsolutePath() + "/LogFile/crash/";
			File dir = new File(filePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// One file per device model: an existing file is replaced, so only the latest crash is
			// kept.
			String fileName = Build.MODEL + "_error.txt";
			File file = new File(filePath, fileName);
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			LogUtil.e("CrashHandler", sb.toString());
			fos.write(sb.toString().getBytes());
			fos.close();
			// Returns the directory rather than the file; any I/O failure is logged and falls
			// through to null.
			return filePath;
		} catch (Exception e) {
			Log.e("CrashHandler", "an error occured while writing file...", e);
		}
		return null;
	}
}
