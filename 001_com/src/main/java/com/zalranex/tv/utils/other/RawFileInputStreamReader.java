/*
 * Opens the app's own APK as a zip, copies one named entry fully into a byte array and returns a
 * stream over that array, or null on any failure.
 */
package com.zalranex.tv.utils.other;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * <br/>
 * <b>从APK中读取文件</b>
 */
public final class RawFileInputStreamReader {

	/**
	 * <p>
	 * <b>读取APK中指定名称的文件</b>
	 * </p>
	 * 
	 * @param fileName
	 * @return InputStream
	 */
	public static InputStream readRawFile(Context mContext,String fileName) {
		InputStream is = null;
		ZipFile zipfile = null;
		try {
			String sourceDir = mContext.getApplicationInfo().publicSourceDir;

			zipfile = new ZipFile(sourceDir);
			// A name that is not in the APK gives a null entry, which makes getInputStream throw;
			// the catch then leaves is null.
			ZipEntry ze = zipfile.getEntry(fileName);

			// copy the entry into memory so the stream stays readable after the zip is closed
			InputStream entryStream = zipfile.getInputStream(ze);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = entryStream.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			is = new ByteArrayInputStream(out.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Null means the APK could not be opened or the entry could not be read.
		return is;
	}

}
