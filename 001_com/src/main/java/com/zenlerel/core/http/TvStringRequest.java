package com.zenlerel.core.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The library's string request: BaseRequest gives it headers, form params and a raw body.
 * A body set with setBody is sent in place of the form params.
 */
public class TvStringRequest extends StringRequest {

    private Map<String, String> mHeaders;
    private boolean mIsContain;
    private Map<String, String> mParams;
    private byte[] mBody;

    public TvStringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * @param isContain true: the headers are added to Volley's own; false: they replace them
     */
    public void setHeaders(Map<String, String> headers, boolean isContain) {
        mHeaders = headers;
        mIsContain = isContain;
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    public void setBody(byte[] body) {
        mBody = body;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (mHeaders == null) {
            return super.getHeaders();
        }
        if (mIsContain) {
            Map<String, String> all = new HashMap<>(super.getHeaders());
            all.putAll(mHeaders);
            return all;
        }
        return mHeaders;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (mBody != null) {
            return mBody;
        }
        return super.getBody();
    }
}
