/*
 * Decodes Base64 text into bytes via a shared decoder, and rethrows the decoder's IOException as
 * an unchecked RuntimeException.
 */
package com.ixraren.account.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64Util {

    private static final Base64Decoder decoder = new Base64Decoder();

    /**
     * Base64解码算法.
     *
     * @exception RuntimeException wraps IOException
     */
    public static byte[] decode(String s) {
        // This is only the initial capacity, at 3 bytes per 4 chars: for example, 8 chars gives 6,
        // and the stream grows if it needs to.
        int numOfBytes = s.length() / 4 * 3;
        ByteArrayOutputStream out = new ByteArrayOutputStream(numOfBytes);
        try {
            decoder.decode(s, out);
        } catch (IOException e) {
            throw new RuntimeException("exception decoding base64 string: " + e);
        }
        return out.toByteArray();
    }

}
