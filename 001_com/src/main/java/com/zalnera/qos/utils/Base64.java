/*
 * Static Base64 helpers that all delegate to one shared Base64StreamCodec instance, writing either
 * into a caller's stream or into a new byte array. The byte-array forms wrap any IOException in a
 * RuntimeException. The stream forms let it propagate and return the codec's int result.
 */
package com.zalnera.qos.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {

	private static final Base64Coder encoder;

	static {
		encoder = new Base64StreamCodec();
	}

	public Base64() {
	}

	public static byte[] encode(byte[] raw) {
		// Initial capacity is four bytes per started three-byte group, so 5 bytes give
		// ((5+2)/3)<<2 = 8. The stream grows if the codec writes more.
		int bufferSize = (((raw.length + 2) / 3) << 2);
		ByteArrayOutputStream baos = new ByteArrayOutputStream(bufferSize);
		try {
			encoder.encode(raw, 0, raw.length, baos);
		} catch (IOException e) {
			throw new RuntimeException("exception encoding base64 string: " + e);
		}
		return baos.toByteArray();
	}

	public static int encode(byte[] raw, OutputStream stream) throws IOException {
		return encoder.encode(raw, 0, raw.length, stream);
	}

	public static int encode(byte[] raw, int offset, int len, OutputStream stream)
			throws IOException {
		return encoder.encode(raw, offset, len, stream);
	}

	public static byte[] decode(byte[] encoded) {
		// Estimates three bytes per four characters, so 8 characters give 6. Padding makes the
		// real output smaller, and the stream grows if needed.
		int bufferSize = (encoded.length / 4) * 3;
		ByteArrayOutputStream baos = new ByteArrayOutputStream(bufferSize);
		try {
			encoder.decode(encoded, 0, encoded.length, baos);
		} catch (IOException e) {
			throw new RuntimeException("exception decoding base64 string: " + e);
		}
		return baos.toByteArray();
	}

	public static byte[] decode(String encoded) {
		int bufferSize = (encoded.length() / 4) * 3;
		ByteArrayOutputStream baos = new ByteArrayOutputStream(bufferSize);
		try {
			encoder.decode(encoded, baos);
		} catch (IOException e) {
			throw new RuntimeException("exception decoding base64 string: " + e);
		}
		return baos.toByteArray();
	}

	public static int decode(String encoded, OutputStream stream) throws IOException {
		return encoder.decode(encoded, stream);
	}

}
