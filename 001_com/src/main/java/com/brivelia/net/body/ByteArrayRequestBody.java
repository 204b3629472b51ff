/*
 * A RequestBody that sends a fixed byte array with a given media type. The length is taken from
 * the array at construction, and writeTo writes that whole range from offset 0 each time. The same
 * body can therefore be written more than once, and contentLength matches what is written.
 */
package com.brivelia.net.body;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public final class ByteArrayRequestBody extends RequestBody {

    private byte[] content;
    private MediaType mediaType;
    private int length;


    public ByteArrayRequestBody(@NonNull byte[] content, @NonNull MediaType mediaType) {
        this.content = content;
        this.mediaType = mediaType;
        this.length = content.length;
    }

    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content,0,length);
    }
}
