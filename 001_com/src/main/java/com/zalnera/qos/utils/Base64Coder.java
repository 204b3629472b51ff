package com.zalnera.qos.utils;

import java.io.IOException;
import java.io.OutputStream;

// A Base64 codec writing its output to a stream; the methods return the number of bytes written.
public interface Base64Coder {

	int encode(byte[] data, int off, int length, OutputStream out) throws IOException;

	int decode(byte[] data, int off, int length, OutputStream out) throws IOException;

	int decode(String data, OutputStream out) throws IOException;
}
