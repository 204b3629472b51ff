package com.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the codec library the app hands its encoded play-URL parameter to (not in this
 * code, not served).
 */
public interface Decoder {
    void decode(InputStream in, OutputStream out) throws IOException;
}
