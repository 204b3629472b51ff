/*
 * Reads one entry from the app's own installed package file, opened as a zip, and hands it back as
 * an in-memory stream. Any exception while opening or reading makes readRawFile return null
 * instead of throwing, and the zip is closed in every case.
 */
package com.zalranex.tvs.utils.other;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class RawFileInputStreamReader {
	public static InputStream readRawFile(Context context, String path) {
		InputStream is = null;
		ZipFile zFile = null;
		try {
			zFile = new ZipFile(context.getApplicationInfo().publicSourceDir);
			ZipEntry entry = zFile.getEntry(path);
			// The entry is copied into memory, so the stream stays readable once the zip is closed below.
			InputStream entryStream = zFile.getInputStream(entry);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while((count = entryStream.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			is = new ByteArrayInputStream(out.toByteArray());
		} catch(Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if(zFile != null) {
					zFile.close();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		// Callers must check for null before reading.
		return is;
	}
}
