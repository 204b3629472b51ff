/*
 * Decodes a string through com.codec.DefaultDecoder and returns the result as UTF-8 text, or null
 * if decoding throws an IOException.
 */
package com.brivelia.dev.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class StringDecoder {
	public static String decodeString(String input) {
		try {
			com.codec.Decoder decoder = new com.codec.DefaultDecoder();

			byte[] byteArray = new byte[input.length()];
			// This String.getBytes overload keeps only the low eight bits of each char, so each
			// char maps to exactly one byte; a null input throws an uncaught NullPointerException.
			input.getBytes(0, input.length(), byteArray, 0);

			ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);// 以要译码的数据作为输入创建输入流bais
			ByteArrayOutputStream baos = new ByteArrayOutputStream();// 创建用于存储译码后数据的输出流baos

			// 译码输入流bais，并将译码后数据写入baos
			decoder.decode(bais, baos);

			byte[] decodedBytes = baos.toByteArray();// 读取译码后的数据

			return new String(decodedBytes, "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
