/*
 * Static helpers convert between files, byte arrays and Java-serialized objects. Most failures are
 * reported as a null result or a printed stack trace. getBytesFromObject is the exception: it
 * throws IOException.
 */
package com.ixraren.protocols.utils;

import android.os.Parcelable;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Byte_File_Obj {
	/**
	 * This method converts file to byte array
	 * 
	 * @return A byte array
	 */
	public static byte[] getBytesFromFile(File file) {
		// Returns null for a null file or any IOException. The file is read in 1000-byte chunks
		// into a growing buffer.
		byte[] ret = null;
		try {
			if (file == null) {
				return null;
			}
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = in.read(b)) != -1) {
				out.write(b, 0, n);
			}
			in.close();
			out.close();
			ret = out.toByteArray();
		} catch (IOException e) {
		}
		return ret;
	}

	/**
	 * Creates or overwrites outputFile. The File object is assigned before the stream opens, so it
	 * is returned even when opening or writing fails.
	 */
	public static File getFileFromBytes(byte[] b, String outputFile) {
		File ret = null;
		BufferedOutputStream stream = null;
		try {
			ret = new File(outputFile);
			FileOutputStream fstream = new FileOutputStream(ret);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the buffered stream flushes its remaining bytes to the file; without it, a
			// tail of data up to the buffer size could be lost.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	public static Object getObjectFromBytes(byte[] objBytes) {
		// Returns null for null or empty input, for bytes that are not a valid serialization
		// stream, and when the stored class cannot be loaded.
		if (objBytes == null || objBytes.length == 0) {
			return null;
		}
		ByteArrayInputStream bi = null;
		ObjectInputStream oi = null;
		try {
			bi = new ByteArrayInputStream(objBytes);
			oi = new ObjectInputStream(bi);
			Object obj = oi.readObject();
			bi.close();
			oi.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bi != null) {
				try {
					bi.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (oi != null) {
				try {
					oi.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * writeObject uses Java serialization, so obj must also implement Serializable; otherwise
	 * NotSerializableException propagates to the caller. A null obj returns null.
	 */
	public static byte[] getBytesFromObject(Parcelable obj) throws IOException {
		byte[] bytes = null;
		if (obj == null) {
			return bytes;
		}
		ByteArrayOutputStream bi = new ByteArrayOutputStream();
		ObjectOutputStream oi = new ObjectOutputStream(bi);

		oi.writeObject(obj);
		// ObjectOutputStream buffers block data, so it is flushed before toByteArray(); without
		// the flush, trailing bytes could be missing.
		oi.flush();

		bytes = bi.toByteArray();

		bi.close();
		oi.close();
		return bytes;
	}

}
