/*
 * Writes and reads whole strings and picks a storage location. getStorageFile prefers a "VST"
 * directory on mounted external storage, then falls back to the app cache directory. It makes sure
 * the named file exists and returns null on any failure. Text uses the platform default charset in
 * both directions.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {
	/**
	 * Null or empty data leaves the file untouched; otherwise any existing file is deleted and
	 * recreated so old content cannot outlast the new bytes. Errors are printed and swallowed.
	 */
	public static void writeStringToFile(String data, File file) {
		if (TextUtils.isEmpty(data)) return;
		FileOutputStream fos = null;
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			fos = new FileOutputStream(file);
			fos.write(data.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils2.closeQuietly(fos);
		}

	}

	/**
	 * Returns null when the file is missing or reading fails, and "" for an empty file.
	 */
	public static String readFileToString(File file) {
		if (!file.exists()) return null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			StringBuffer stringBuffer = new StringBuffer();
			// Bytes are collected first and decoded once at the end, so a multi-byte character
			// split across two 1024-byte reads stays whole.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			while ((len = fis.read(buffer, 0, buffer.length)) != -1) {
				bytes.write(buffer, 0, len);
			}
			stringBuffer.append(new String(bytes.toByteArray()));
			return stringBuffer.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtils2.closeQuietly(fis);
		}
		return null;
	}

	/**
	 * 文件是否存在
	 */
	public static boolean isFileAvailable(File file) {
		return file != null && file.exists();
	}

	public static File getStorageFile(Context context, String name) {
		File file = null;
		try {
			String storagePath = null;
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File sdDir = Environment.getExternalStorageDirectory();
				File sdCache = new File(sdDir, "VST");
				if (!sdCache.exists())
					sdCache.mkdirs();
				// Checked again because mkdirs can fail; only an existing directory is used.
				if (sdCache.exists()) {
					FileUtils2.chmodRecursive(sdCache);
					storagePath = sdCache.getAbsolutePath();
				}
			}
			if (TextUtils.isEmpty(storagePath)) {
				File cacheDir = context.getCacheDir();
				if (!cacheDir.exists())
					cacheDir.mkdirs();
				if (cacheDir.exists()) {
					FileUtils2.chmodRecursive(cacheDir);
					storagePath = cacheDir.getAbsolutePath();
				} else {
					// Thrown inside the try, so it is caught below and the method returns null.
					throw new IllegalArgumentException("您的设备不支持缓存目录的创建，会影响你的使用体验！！！");
				}
			}
			file = new File(storagePath, name);
			// The file is created empty when missing, so callers receive either an existing file
			// or null.
			if (!isFileAvailable(file)) {
				file.createNewFile();
			}
			if (!isFileAvailable(file)) {
				file = null;
			}
		} catch (Exception e) {
			file = null;
			e.printStackTrace();
		}
		return file;
	}
}
