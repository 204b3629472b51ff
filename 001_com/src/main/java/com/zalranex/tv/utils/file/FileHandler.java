/*
 * Resolves where files live: getFinalRootDir prefers mounted external storage and falls back to
 * the app cache directory, while the other helpers read an extension from a path and run chmod on
 * a directory.
 */
package com.zalranex.tv.utils.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileHandler {

	/**
	 * 返回文件的扩展名
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFileExtensionName(String filePath) {
		String extensionName = " ";
		int i = filePath.lastIndexOf('.');
		int length = filePath.length();
		// A dot at index 0 or at the very end is ignored, so "clip.mp4" gives "mp4" but ".nomedia"
		// and "clip." return the single-space default.
		if (i > 0 && (i + 1) != length) {
			extensionName = filePath.substring(i + 1, filePath.length());
		}
		return extensionName;
	}

	/**
	 * 判断SD是否可以用
	 * 
	 * @return
	 */
	public static final boolean isSDAvaliable() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
			return true;
		return false;

	}

	/**
	 * <p>
	 * <b>返回sd的路径</b>
	 * </p>
	 * 
	 * @return
	 */
	public static final String getSDRootDIR() {
		File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		return sdDir.getAbsolutePath();
	}

	/**
	 * 返回最终的根目录
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getFinalRootDir(Context mContext) {
		File getDir = null;
		// External storage is used only when it is mounted and still exists after the mkdirs
		// attempt; otherwise the cache directory is tried.
		if (isSDAvaliable()) {
			getDir = Environment.getExternalStorageDirectory();
			if (!getDir.exists()) {
				getDir.mkdirs();
			}
			if (getDir.exists()) {
				return getDir.getAbsolutePath();
			}
		}
		getDir = mContext.getCacheDir();// 缓存
		if (!getDir.exists()) {
			getDir.mkdirs();
		}
		if (!getDir.exists()) {
			// Callers therefore get either an existing absolute path or this exception.
			throw new IllegalArgumentException("您的设备不支持缓存目录的创建，会影响你的使用体验！！！");
		}
		return getDir.getAbsolutePath();
	}

	/**
	 * 更改读取目录的权限
	 * 
	 * @param dir
	 * @param permission
	 */
	public static void modifyFile(String dir, String permission) {
		String cmd = "chmod -R " + permission + " " + dir;
		try {
			// The process is not waited on and any failure is ignored, so on return the chmod may
			// still be running or may never have run.
			Runtime.getRuntime().exec(cmd);

		} catch (Exception e) {
		}
	}
}
