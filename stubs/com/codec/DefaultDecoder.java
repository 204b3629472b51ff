package com.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the codec library's default decoder (not in this code, not served; its algorithm
 * is unknown): the bytes pass through unchanged.
 */
public class DefaultDecoder implements Decoder {

    @Override
    public void decode(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
