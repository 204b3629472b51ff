/*
 * Static file helpers. They give the external storage root, or a root that falls back to the app
 * cache directory when external storage is not mounted. They also parse file extensions and run a
 * recursive chmod as a separate process.
 */
package com.zalranex.tvs.utils.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件处理
 */
public class FileHandler {

	/**
	 * 获取文件扩展名
	 * 
	 * @param filename
	 * @return
	 */
	public static String getFileExtensionName(String filename) {

		int index = -1;
		// A dot at index 0, no dot, or a trailing dot gives the single-space fallback; for
		// example, .bashrc, readme and a. all return " ", while a.mp4 returns mp4.
		if ((index = filename.lastIndexOf('.')) > 0) {
			int le = filename.length();
			if (++index != le) {
				return filename.substring(index, filename.length());
			}
		}
		return " ";
	}

	public static final boolean isSDAvaliable() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	public static String getFinalRootDir(Context context) {
		// Mounted external storage is used if it exists or can be created. Otherwise the app cache
		// directory is used, and an exception is thrown if even that cannot be made.
		if (isSDAvaliable()) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			if (!sdcardDir.exists()) {
				sdcardDir.mkdirs();
			}
			if (sdcardDir.exists()) {
				return sdcardDir.getAbsolutePath();
			}
		}
		// 当没有SDCard的时候
		File file = context.getCacheDir();
		if (!file.exists()) {
			file.mkdirs();
		}
		if (!file.exists()) {
			throw new IllegalArgumentException("您的设备不支持缓存目录的创建，会影响你的使用体验！！！");
		}else{
			return file.getAbsolutePath();
		}
	}

	public static void modifyFile(String path, String mode) {
		try {
			// arguments passed separately so the path cannot inject extra chmod arguments
			String[] command = {"chmod", "-R", mode, path};
			// The process is started but not waited on, and any exception is swallowed, so the
			// caller gets no result.
			Runtime.getRuntime().exec(command);
		} catch (Exception e) {

		}
	}

	/**
	 * 获取Sd卡根目录
	 * 
	 * @return
	 */
	public final static String getSDRootDIR() {
		// Unlike getFinalRootDir, this does no mounted check and has no fallback.
		File rootdir = Environment.getExternalStorageDirectory();
		return rootdir.getAbsolutePath();
	}
}
