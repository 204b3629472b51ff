/*
 * A RequestBody that encodes a JSON string to bytes and hands content length, media type and
 * writing to a ByteArrayRequestBody built once in the constructor. That makes the body repeatable,
 * and its length is known before writing.
 */
package com.brivelia.net.body;

import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * 用于Post Json数据
 */
public final class JsonRequestBody extends RequestBody {

    private ByteArrayRequestBody body;

    public JsonRequestBody(String json) {
        byte[] content;
        try {
            content = json.getBytes("utf-8");
            body = new ByteArrayRequestBody(content, MediaType.parse("application/json; charset=utf-8"));
        }catch (Exception e){
            Log.e("JsonRequestBody", "编码错误");
            body = new ByteArrayRequestBody(json.getBytes(), MediaType.parse("application/json; charset=utf-8"));
        }
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        body.writeTo(sink);
    }
}
