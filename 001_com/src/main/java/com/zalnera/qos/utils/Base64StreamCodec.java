package com.zalnera.qos.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

// The standard Base64 alphabet with padding; decoding skips white space (line breaks) in the input.
public class Base64StreamCodec implements Base64Coder {

	@Override
	public int encode(byte[] data, int off, int length, OutputStream out) throws IOException {
		byte[] encoded = java.util.Base64.getEncoder().encode(Arrays.copyOfRange(data, off, off + length));
		out.write(encoded);
		return encoded.length;
	}

	@Override
	public int decode(byte[] data, int off, int length, OutputStream out) throws IOException {
		return decode(new String(data, off, length, StandardCharsets.US_ASCII), out);
	}

	@Override
	public int decode(String data, OutputStream out) throws IOException {
		byte[] decoded;
		try {
			decoded = java.util.Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
		out.write(decoded);
		return decoded.length;
	}
}
