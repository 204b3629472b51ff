/*
 * Appends one timestamped line for a tag and message to an hourly log file under the external
 * storage root. TvBlackDebug.saveLog queues it on the single log thread. Write errors are printed
 * and swallowed, so a failed write never reaches the logging caller.
 */
package com.zalranex.tvs.utils;

import com.zalranex.tvs.utils.file.FileHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

final class SaveLogTask implements Runnable {

	final String tag;
	final String msg;

	SaveLogTask(String tag, String msg) {
		this.tag = tag;
		this.msg = msg;
	}

	@Override
	public final void run() {
		File logDir = new File(FileHandler.getSDRootDIR() + "/tvblack/tvblackAD/log/"); // 获取整个日志文件夹的目录
		if (!logDir.exists()) {
			logDir.mkdirs();
		}
		// The name comes from the yyyy_MM_dd_HH pattern, so lines written at 14:05 and 14:55 on
		// one day share a file, and 15:00 starts a new one.
		File logFile = new File(logDir, TvBlackDebug.getFormat_name().format(new Date()) + ".log"); // 获取log文件
		FileOutputStream fos = null;
		try {
			// Append mode keeps the earlier lines already in this hour's file.
			fos = new FileOutputStream(logFile, true);
			StringBuilder sb = new StringBuilder();
			sb.append("[" + TvBlackDebug.getFormat().format(new Date()) + "] TAG:"+tag + " msg:"
					+ msg + "\r\n");
			fos.write(sb.toString().getBytes("utf-8"));
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
