package com.ixraren.ottplayer.epg.data.remote;

import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Base of the EPG readers: queryData keeps the listener and runs the reader's request, which
 * builds its url from mParams and reports to the listener.
 */
public abstract class RemoteReader<T> {
    protected static OkHttpClient client = CloudyTraceUtil.getOkHttpClient();

    protected HashMap<String, String> mParams;
    protected volatile Response mResponse;
    protected RemoteDataReaderListener<T> listener;

    protected abstract String createUrl(String... args);

    protected abstract void doRequest();

    public void setQueryParams(HashMap<String, String> params) {
        this.mParams = params;
    }

    public void queryData(RemoteDataReaderListener<T> listener) {
        this.listener = listener;
        doRequest();
    }
}
