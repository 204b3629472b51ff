/*
 * Wraps a BaseRequest together with a typed callback, a bean class, an optional parameter map and
 * a request method, and starts the query when doInBackground runs. A single-result callback and an
 * array-result callback are both stored in one field, and doInBackground picks the matching
 * startQuery overload from its runtime type. Method 0 uses the overloads that take the map
 * directly. Any other method first sets the map on the request and then passes the method through.
 */
package com.zenlerel.core.poller;

import com.zenlerel.core.http.BaseBean;
import com.zenlerel.core.http.BaseRequest;
import com.zenlerel.core.http.QueryResult;

import java.util.Map;

/**
 * 快捷发送请求
 *
 * @param <E> 返回数据的类型
 */
public class RequestProxyTask<E extends BaseBean> extends AsyncTask {
    private BaseRequest<E> mRequest;
    private Class<E> mClass;
    private Map<String, String> mParams;
    /**
     * Holds either kind of callback; its runtime type later selects the single-result or the
     * array-result startQuery.
     */
    private QueryResult mCall;
    /**
     * 0 selects the default query path; the constructors without a method argument pass 0.
     */
    private int method = 0;

    public RequestProxyTask(final BaseRequest<E> request, BaseRequest.QueryResultCallBack<E> call,
                            Class<E> beanClass) {
        this(request, call, beanClass, null);
    }

    public RequestProxyTask(final BaseRequest<E> request, BaseRequest.QueryResultCallBack<E> call,
                            Class<E> beanClass, Map<String, String> requestMap) {
        this(request, 0, call, beanClass, requestMap);
    }

    public RequestProxyTask(final BaseRequest<E> request, BaseRequest.QueryArrayResultCallBack<E> call,
                            Class<E> beanClass) {
        this(request, call, beanClass, null);
    }

    public RequestProxyTask(final BaseRequest<E> request, BaseRequest.QueryArrayResultCallBack<E> call,
                            Class<E> beanClass, Map<String, String> requestMap) {
        this(request, 0, call, beanClass, requestMap);
    }

    public RequestProxyTask(final BaseRequest<E> request, final int method, BaseRequest.QueryResultCallBack<E> call,
                            Class<E> beanClass, Map<String, String> requestMap) {
        this.mRequest = request;
        this.method = method;
        this.mCall = call;
        this.mClass = beanClass;
        this.mParams = requestMap;

    }

    public RequestProxyTask(final BaseRequest<E> request, final int method, BaseRequest.QueryArrayResultCallBack<E> call,
                            Class<E> beanClass, Map<String, String> requestMap) {
        this.mRequest = request;
        this.method = method;
        this.mCall = call;
        this.mClass = beanClass;
        this.mParams = requestMap;
    }

    @Override
    protected void doInBackground() {
        // Fails fast with IllegalArgumentException, but a null callback passes these checks; then
        // no branch below matches and no query is started.
        if (mRequest == null) {
            throw new IllegalArgumentException("requestProxyTask error! request is null ");
        }
        if (mCall != null && mClass == null) {
            throw new IllegalArgumentException("requestProxyTask error! beanClass is null ");
        }
        if (method == 0) {
            if (mCall instanceof BaseRequest.QueryResultCallBack) {
                BaseRequest.QueryResultCallBack<E> call = (BaseRequest.QueryResultCallBack<E>) mCall;
                // Without a map, the overload that takes no parameters is used instead of passing
                // null.
                if (mParams == null) {
                    mRequest.startQuery(call, mClass);
                } else {
                    mRequest.startQuery(call, mClass, mParams);
                }
            } else if (mCall instanceof BaseRequest.QueryArrayResultCallBack) {
                BaseRequest.QueryArrayResultCallBack<E> call = (BaseRequest.QueryArrayResultCallBack<E>) mCall;
                if (mParams == null) {
                    mRequest.startQuery(call, mClass);
                } else {
                    mRequest.startQuery(call, mClass, mParams);
                }
            }
            return;
        }

        //其它请求方式
        if (mCall instanceof BaseRequest.QueryResultCallBack) {
            BaseRequest.QueryResultCallBack<E> call = (BaseRequest.QueryResultCallBack<E>) mCall;
            // On this path the map is always handed to setParams, even when it is null, before the
            // method-specific query starts.
            mRequest.setParams(mParams);
            mRequest.startQuery(method, call, mClass);
        } else if (mCall instanceof BaseRequest.QueryArrayResultCallBack) {
            BaseRequest.QueryArrayResultCallBack<E> call = (BaseRequest.QueryArrayResultCallBack<E>) mCall;
            mRequest.setParams(mParams);
            mRequest.startQuery(method, call, mClass);
        }
    }
}
