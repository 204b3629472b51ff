/*
 * Sends a Volley string request to a URL that a subclass supplies, then reports the outcome to a
 * callback as a status code plus one parsed bean or a list of beans. startQuery checks its inputs,
 * the queue and connectivity, merges params and builds the URL. It then sets headers, params,
 * body, tag, retry policy and cache flag before adding the request to the queue. mListener and
 * mErrorListener run later and turn the response or error into a status code, parsing success
 * bodies through parseData or parseArrayData. Setter values are read during startQuery, so they
 * must be in place before it is called.
 */
package com.zenlerel.core.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zenlerel.core.BaseApplication;
import com.zenlerel.core.utils.DebugLog;
import com.zenlerel.core.utils.NetworkUtils;
import com.zenlerel.core.utils.ThreadUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 网络请求
 * 
 */
public abstract class BaseRequest<E extends BaseBean>
{
    /**
     * Used both for URL query values and for encoding of header and param values; empty
     * means values go unencoded.
     */
    protected String mEncoding = "utf-8";

    public static final String DEFAULT_ENCODING_FORMAT = "utf-8";

    /**
     * Passed to the request's setShouldCache on every startQuery; setRequestShouldCache changes
     * it, and it starts as true.
     */
    private boolean mShouldCache = true;

    /**
     * Values for the default retry policy built by createDefaultRetryPolicy.
     */
    private static final int TIMEOUT_MS = 5 * 1000;

    private static final int MAX_RETRIES = 0;

    private static final float BACKOFF_MULT = 1f;

    /**
     * Delay handed to ThreadUtils.runInMainThreadLater before the -3 callback is fired when the
     * network is unavailable.
     */
    private static final int NET_DISCONNECTION_REQUEST_DELAY_CALLBACK = 600;

    /**
     * Params from setParams, merged into the map startQuery receives; encodingParams turns them
     * into the request params.
     */
    protected Map<String, String> mParams;

    /**
     * Headers from setHeaders; encodingHeaders copies and URL-encodes them for each request, and
     * passes them on together with mIsContain.
     */
    protected Map<String, String> mHeaders;

    /**
     * Params appended to every URL built by initGetQuestParams, never overriding a key the call
     * already has.
     */
    protected Map<String, String> mCommonParams;

    /**
     * Taken from BaseApplication.getRequestQueue on the first startQuery if nothing set it
     * earlier.
     */
    protected RequestQueue mQueue;

    /**
     * When null, responses are parsed with fastjson into mClazz.
     */
    protected BaseParser mParser;

    protected boolean mIsContain;

    /**
     * mClazz and mCall hold the bean class and callback from the latest successful startQuery; the
     * listeners read them when a response arrives.
     */
    protected Class<E> mClazz;

    protected byte[] mBody;

    protected QueryResult mCall;

    /**
     * Subclasses return the base URL; it must be non-null, since initGetQuestParams calls contains
     * on it.
     */
    abstract protected String QueryUrl();

    /**
     * Status values: 200 on success, the HTTP status code on an error response, -1 when no
     * response came, -2 on timeout, -3 when offline.
     */
    public interface QueryResultCallBack<E extends BaseBean> extends QueryResult
    {
        /**
         * 请求结果
         * 
         * @param status
         *            状态码
         * @param data
         *            null : 出错情况; 非null : 运行正常
         */
        void result(int status, E data);
    }

    /**
     * Same status codes as QueryResultCallBack, but data is the parsed list.
     */
    public interface QueryArrayResultCallBack<E extends BaseBean> extends QueryResult
    {
        /**
         * 请求结果
         * 
         * @param status
         *            状态码
         * @param data
         *            null : 出错情况; 非null : 运行正常
         */
        void result(int status, ArrayList<E> data);
    }

    /**
     * These overloads default to GET (method 0) and null params before delegating to the
     * four-argument startQuery.
     */
    public boolean startQuery(QueryResultCallBack<E> callback, Class<E> beanClass)
    {
        return startQuery(callback, beanClass, null);
    }

    public boolean startQuery(QueryResultCallBack<E> callback, Class<E> beanClass,
            Map<String, String> params)
    {
        return startQuery(0, callback, beanClass, params);
    }

    public boolean startQuery(int method, QueryResultCallBack<E> callback, Class<E> beanClass)
    {
        return startQuery(method, callback, beanClass, null);
    }

    public boolean startQuery(QueryArrayResultCallBack<E> callback, Class<E> beanClass)
    {
        return startQuery(callback, beanClass, null);
    }

    public boolean startQuery(QueryArrayResultCallBack<E> callback, Class<E> beanClass,
            Map<String, String> params)
    {
        return startQuery(0, callback, beanClass, params);
    }

    public boolean startQuery(int method, QueryArrayResultCallBack<E> callback, Class<E> beanClass)
    {
        return startQuery(method, callback, beanClass, null);
    }

    /**
     * Returns false without sending when any check fails; true means only that the request was
     * queued, with the result arriving later through mListener or mErrorListener.
     */
    public boolean startQuery(final int method, final QueryResult<E> callback,
            final Class<E> beanClass, Map<String, String> params)
    {
        // 请求方式须在 -1 到 7 之间
        if (method < -1 || method > 7)
        {
            // The bounds match Volley's Request.Method constants, DEPRECATED_GET_OR_POST (-1)
            // through PATCH (7).
            DebugLog.e("request error ! request fail because method is illegal ");
            return false;
        }
        // A null callback is allowed, and then beanClass may be null too, because nothing is
        // parsed or reported.
        if (callback != null && beanClass == null)
        {
            DebugLog
                    .e("request error ! request fail because beanClass is null but callback is not null");
            return false;
        }
        // A queue set earlier is reused; otherwise the application-wide one is fetched, and if
        // that is also null the query fails.
        if (mQueue == null)
        {
            mQueue = BaseApplication.getRequestQueue();
        }
        if (mQueue == null)
        {
            DebugLog.e("request error ! request fail because RequestQueue is null ");
            return false;
        }
        // When offline the callback still gets result(-3, null) later on the main thread, while
        // startQuery itself returns false at once, so callers see both.
        if (!(NetworkUtils.isNetworkAvaliable(BaseApplication.getContext())))
        {
            DebugLog.e("request warning ! request fail because network disconnection ");
            
            ThreadUtils.runInMainThreadLater(new Runnable()
            {
                @Override
                public void run()
                {
                    if (callback != null)
                    {
                        // -3 : 网络断开
                        if (callback instanceof QueryResultCallBack<?>)
                        {
                            QueryResultCallBack<E> call = (QueryResultCallBack<E>)callback;
                            call.result(-3, null);

                        }
                        else if (callback instanceof QueryArrayResultCallBack<?>)
                        {
                            QueryArrayResultCallBack<E> arrayCall = (QueryArrayResultCallBack<E>)callback;
                            arrayCall.result(-3, null);
                        }
                    }
                }
            }, NET_DISCONNECTION_REQUEST_DELAY_CALLBACK);
            return false;
        }
        
        // Stored only after all checks pass, so a failed startQuery leaves the previous callback
        // and bean class in place.
        mCall = callback;
        mClazz = beanClass;
        String url = "";
        // The caller's map is changed in place and mParams wins on equal keys because putAll
        // overwrites, e.g. call params {page=1} with mParams {page=2, size=10} give {page=2,
        // size=10}.
        if (mParams != null && mParams.size() > 0)
        {
            if (params == null)
            {
                params = mParams;
            }
            else
            {
                params.putAll(mParams);
            }
        }
        // Every method gets the common params in the URL; only GET also puts the call's params
        // there, while other methods send them as request params.
        if (method == 0)
        {
            if (params != null && params.size() > 0)
            {
                url = initGetQuestParams(QueryUrl(), params);
            }
            else
            {
                url = initGetQuestParams(QueryUrl(), null);
            }
        }
        else
        {
            url = initGetQuestParams(QueryUrl(), null);
            if(params != null){
                // This must run before encodingParams below, which reads mParams.
                setParams(params); // 添加请求参数
            }
        }
        DebugLog.i("startQuery url :" + url);
        if (TextUtils.isEmpty(url))
        {
            DebugLog.e("error !!! request url is empty ! url :" + url);
            return false;
        }
        // Both listeners are shared fields, so which callback gets the result is decided through
        // mCall when the response arrives.
        final TvStringRequest stringRequest = new TvStringRequest(method, url,  mListener, mErrorListener);

        encodingHeaders(stringRequest); // 添加请求头信息
        encodingParams(stringRequest); // 添加请求参数
        stringRequest.setBody(mBody); // 添加请求body
        // Tagging is what lets cancelAll find this request; unless requestTag is overridden,
        // nothing is tagged.
        if (!TextUtils.isEmpty(requestTag()))
        {
            stringRequest.setTag(requestTag()); // 添加请求tag
        }

        // Subclasses override createRetryPolicy to replace the default policy.
        if (createRetryPolicy() != null)
        {
            stringRequest.setRetryPolicy(createRetryPolicy());

        }
        else
        {
            stringRequest.setRetryPolicy(createDefaultRetryPolicy());
        }
        stringRequest.setShouldCache(mShouldCache); // 设置是否缓存线
        mQueue.add(stringRequest); // 添加请求到请求队列中
        return true;
    }

    /**
     * Cancels queued requests carrying requestTag(); it does nothing when the tag is empty, since
     * such requests were never tagged.
     */
    public void cancelAll()
    {
        if (!TextUtils.isEmpty(requestTag()))
        {
            mQueue.cancelAll(requestTag());
        }
    }

    /**
     * Override to return a non-empty tag that startQuery sets and cancelAll uses.
     */
    protected String requestTag()
    {
        return null;
    }

    /**
     * Picks a parser in this order: a SimpleParser gets the bean class, any other BaseParser gets
     * only the string, and with none fastjson maps into mClazz. Only the fastjson path catches
     * exceptions, returning null, which mListener still reports with status 200.
     */
    final E parseData(String httpStr)
    {
        DebugLog.i("...parseData url : " + QueryUrl() + " ; data :" + httpStr);
        if (mParser != null)
        {
            if (mParser instanceof SimpleParser<?>)
            {
                SimpleParser<E> simpleParser = (SimpleParser<E>)mParser;
                return simpleParser.parseData(httpStr, mClazz);
            }
            else
            {
                return (E)mParser.parseData(httpStr);
            }
        }
        else
        {
            try
            {
                return JSON.parseObject(httpStr, mClazz);
            }
            catch (Exception e)
            {
                DebugLog.e("json parse error !!! data in wrong format ! ");
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Mirrors parseData for list results, with fastjson's parseArray as the fallback.
     */
    final ArrayList<E> parseArrayData(String httpStr)
    {
        DebugLog.i("...parseArrayData url : " + QueryUrl() + " ; data :" + httpStr);
        if (mParser != null)
        {
            if (mParser instanceof SimpleParser<?>)
            {
                SimpleParser<E> simpleParser = (SimpleParser<E>)mParser;
                return simpleParser.parseArrayData(httpStr, mClazz);
            }
            else
            {
                return (ArrayList<E>)mParser.parseArrayData(httpStr);
            }
        }
        else
        {
            try
            {
                return (ArrayList<E>)JSON.parseArray(httpStr, mClazz);
            }
            catch (Exception e)
            {
                DebugLog.e("json parse error !!! data in wrong format ! ");
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Setters return this for chaining and only store the reference; the value takes effect at the
     * next startQuery.
     */
    public BaseRequest setParser(BaseParser parser)
    {
        mParser = parser;

        return this;
    }

    public BaseRequest setParams(Map<String, String> params)
    {
        mParams = params;

        return this;
    }

    public void setRequestShouldCache(boolean getCache)
    {
        mShouldCache = getCache;
    }

    /**
     * 
     * @param headers
     *            添加的头部
     */
    public BaseRequest setHeaders(Map<String, String> headers, boolean isContain)
    {
        // isContain is stored and later handed to the request's setHeaders together with the
        // encoded header copy.
        mIsContain = isContain;
        mHeaders = headers;
        return this;
    }

    public BaseRequest setEncodingFormat(String encoding)
    {
            // TextUtils.isEmpty treats null like empty, so null also turns off encoding.
            mEncoding = encoding;
        return this;
    }

    public BaseRequest setBody(byte[] b)
    {
        mBody = b;
        return this;
    }

    protected RetryPolicy createRetryPolicy()
    {
        return null;
    }
    /**
     * 默认重试策略
     */
    private RetryPolicy createDefaultRetryPolicy()
    {
        // Timeout in milliseconds, retry count and backoff multiplier; with zero retries Volley
        // makes a single attempt with a 5000 ms timeout.
        return new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULT);
    }

    /**
     * Called by Volley on success; the callback type picks parseData or parseArrayData, and a
     * callback of neither subtype gets nothing.
     */
    protected Response.Listener<String> mListener = new Response.Listener<String>()
    {
        @Override
        public void onResponse(String response)
        {
            if (mCall != null)
            {
                // 200 : 请求成功
                if (mCall instanceof QueryResultCallBack<?>)
                {
                    QueryResultCallBack<E> call = (QueryResultCallBack<E>)mCall;
                    call.result(200, parseData(response));
                }
                else if (mCall instanceof QueryArrayResultCallBack<?>)
                {
                    QueryArrayResultCallBack<E> arrayCall = (QueryArrayResultCallBack<E>)mCall;
                    arrayCall.result(200, parseArrayData(response));

                }
            }
        }
    };

    /**
     * Maps a Volley error to a status: the HTTP status code when the server answered, otherwise -2
     * for TimeoutError and -1 for anything else; data is always null here.
     */
    protected Response.ErrorListener mErrorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            if (mCall != null)
            {
                NetworkResponse response = error.networkResponse;
                // -2 : 超时; -1 : 无响应
                if (mCall instanceof QueryResultCallBack<?>)
                {
                    QueryResultCallBack<E> call = (QueryResultCallBack<E>)mCall;
                    if (response != null)
                    {
                        call.result(response.statusCode, null);
                    }
                    else
                    {
                        if (error instanceof TimeoutError)
                        {
                            DebugLog.e("volley error , response timeout ");
                            call.result(-2, null);
                        }
                        else
                        {
                            DebugLog.e("volley error ,error response is null ");
                            call.result(-1, null);
                        }
                    }

                }
                else if (mCall instanceof QueryArrayResultCallBack<?>)
                {
                    QueryArrayResultCallBack<E> arrayCall = (QueryArrayResultCallBack<E>)mCall;
                    if (response != null)
                    {
                        arrayCall.result(response.statusCode, null);
                    }
                    else
                    {
                        if (error instanceof TimeoutError)
                        {
                            DebugLog.e("volley error , response timeout ");
                            arrayCall.result(-2, null);
                        }
                        else
                        {
                            DebugLog.e("volley error ,error response is null ");
                            arrayCall.result(-1, null);
                        }
                    }
                }
            }
        }
    };

    /**
     * Values are URL-encoded into a copy of mHeaders, so mHeaders itself keeps the values as set.
     */
    private void encodingHeaders(TvStringRequest stringRequest)
    {
        try
        {
            // Nothing is set on the request when there are no headers.
            if (mHeaders != null && mHeaders.size() > 0)
            {
                Map<String, String> headers = new LinkedHashMap<String, String>(mHeaders);
                if (!TextUtils.isEmpty(mEncoding))
                {
                    Set<String> keys = mHeaders.keySet();
                    for (String k : keys)
                    {
                    	// Null values are copied without encoding, since URLEncoder.encode throws
                    	// on null; empty strings encode to empty and are only logged.
                    	if(mHeaders.get(k) == null){
                    		DebugLog.e("error by request !!! header is null by key is " + k);
                    		headers.put(k, mHeaders.get(k));
                    	}else if("".equals(mHeaders.get(k))){
                    		DebugLog.e("warning by request ! header is empty by key is " + k);
                    		headers.put(k, URLEncoder.encode(mHeaders.get(k), mEncoding));
                    	}else{
                    		headers.put(k, URLEncoder.encode(mHeaders.get(k), mEncoding));
                    	}
                    	  
                    }
                }
                stringRequest.setHeaders(headers, mIsContain);
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // An unknown mEncoding name ends the loop early, and setHeaders is then skipped
            // entirely because it comes after the loop.
            e.printStackTrace();
        }
    }

    /**
     * Same encoding as the headers; an encoded copy of mParams becomes the request params.
     */
    private void encodingParams(TvStringRequest stringRequest)
    {
        try
        {
            if (mParams != null && mParams.size() > 0)
            {
                Map<String, String> params = new LinkedHashMap<String, String>(mParams);
                if (!TextUtils.isEmpty(mEncoding))
                {
                    Set<String> keys = mParams.keySet();
                    for (String k : keys)
                    {
                    	// Null and empty values are handled the same way as headers.
                    	if(mParams.get(k) == null){
                    		DebugLog.e("error by request !!! param is null by key is " + k);
                    		params.put(k, mParams.get(k));
                    	}else if("".equals(mParams.get(k))){
                    		DebugLog.e("warning by request ! param is empty by key is " + k);
                    		params.put(k, URLEncoder.encode(mParams.get(k), mEncoding));
                    	}else{
                    		params.put(k, URLEncoder.encode(mParams.get(k), mEncoding));
                    	} 
                    }
                }
                stringRequest.setParams(params);
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // As with headers, an unknown encoding name skips setParams, so the request carries no
            // params.
            e.printStackTrace();
        }
    }

    /**
     * Appends the params and common params as key=value pairs: "api/list" with {page=1} gives
     * "api/list?page=1", "api/list?a=b" gives "api/list?a=b&page=1", and with no params "api/list"
     * becomes "api/list?". Pair order follows the map's iteration order.
     */
    private String initGetQuestParams(String url, Map<String, String> params)
    {
        StringBuilder builder = new StringBuilder();
        if (!url.contains("?"))
        {
            url += "?";
        }
        else
        {
            if (!url.endsWith("?"))
            {
                url += "&";
            }
        }
        builder.append(url);
        // The returned map may be the caller's own map, now holding the common params as well.
        Map<String, String> newParams = addCommonParamsByGet(params);

        try
        {
            if (newParams != null && newParams.size() > 0)
            {
                if (TextUtils.isEmpty(mEncoding))
                {
                    Set<String> keys = newParams.keySet();
                    for (String k : keys)
                    {
                        builder.append(k);
                        builder.append("=");
                        builder.append(newParams.get(k));
                        builder.append("&");
                    }
                }
                else
                {
                    Set<String> keys = newParams.keySet();
                    for (String k : keys)
                    {
                        builder.append(k);
                        builder.append("=");
                        // StringBuilder.append writes a null value as the text "null", in this
                        // branch and in the unencoded loop above.
                        if(newParams.get(k) == null){
                            DebugLog.e("error by get request !!! param is null by key is " + k);
                            builder.append(newParams.get(k));
                        }else if("".equals(newParams.get(k))){
                            DebugLog.e("warning by get request ! param is empty by key is " + k);
                            builder.append(URLEncoder.encode(newParams.get(k), mEncoding));
                        }else{
                            builder.append(URLEncoder.encode(newParams.get(k), mEncoding));
                        }
                        builder.append("&");
                    }
                }
            }
        }
        catch (UnsupportedEncodingException e1)
        {
            // On an unsupported encoding name the loop stops at the failing key, and the URL built
            // up to that point is returned.
            e1.printStackTrace();
        }

        // The loops leave at most one trailing '&', so one delete is enough; a bare trailing '?'
        // is kept.
        if (builder.lastIndexOf("&") == builder.length() - 1)
        {
            // 删除最后位置的'&'
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    /**
     * get请求参数
     */
    private Map<String, String> addCommonParamsByGet(Map<String, String> params)
    {
        // Always returns a non-null map, a new HashMap when params is null; common params fill
        // only missing keys, e.g. {page=1} with common {page=9, v=2} gives {page=1, v=2}.
        DebugLog.i("...addCommonParams...");
        if (params == null)
        {
            params = new HashMap<String, String>();
        }
        if (mCommonParams == null || mCommonParams.isEmpty())
        {
            return params;
        }

        Set<String> keys = mCommonParams.keySet();
        for (String k : keys)
        {
            if (!params.containsKey(k))
            {
                params.put(k, mCommonParams.get(k));
            }
        }
        return params;
    }
    /**
     * url公共参数
     */
    public void setCommonParams(Map<String, String> params)
    {
        // Stored by reference and read by addCommonParamsByGet for every URL that startQuery
        // builds, whatever the method.
        mCommonParams = params;
    }
}
