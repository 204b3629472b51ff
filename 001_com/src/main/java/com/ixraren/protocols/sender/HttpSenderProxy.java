/*
 * Turns calls on an annotated sender interface into asynchronous OkHttp requests, acting as a
 * dynamic-proxy invocation handler. invoke reads the method's HttpSenderCommand settings and
 * rewrites the URL host for the configured host level. It then builds the final URL from annotated
 * arguments and collects POST fields and headers into per-call maps. sendService1 builds a GET or
 * POST request, enqueues it, and reports to the single HttpSenderCallback argument with either the
 * raw body or a Gson-deserialized bean or list, parsing on a ThreadPoolManager worker. Every
 * callback is posted to the main looper, and invoke returns null, so results reach the caller only
 * through the callback.
 */
package com.ixraren.protocols.sender;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixraren.protocols.Constants;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.common.ThreadPoolManager;
import com.ixraren.protocols.sender.anno.HeaderParam;
import com.ixraren.protocols.sender.anno.HttpProtocolParam;
import com.ixraren.protocols.sender.anno.HttpSenderCommand;
import com.ixraren.protocols.sender.anno.PostParam;
import com.ixraren.protocols.utils.LogUtils;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no instance fields; its only state is the static constants below, so one handler instance
 * can serve many proxied calls.
 */
public class HttpSenderProxy implements InvocationHandler {
    public static final String TAG = "HttpSenderProxy";
    /**
     * Media type of the request body when a command's contentType is "json".
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * URL substrings that enable response logging in logErrorResponse; a request URL containing
     * none of them is never logged there.
     */
    private static final String[] sLogKeys = {"appUpdate"};
    /**
     * logErrorResponse tests this with matches(), which needs the whole response text to fit the
     * pattern, so only a body made of this fragment alone is kept out of the log.
     */
    private static final Pattern sDonnotLogKeyPattern = Pattern.compile("\"message\":\\s?\"success\"");

    @Override
    public Object invoke(Object o, Method method, Object[] args) {
        HttpSenderCommand command = method.getAnnotation(HttpSenderCommand.class);
        String url = "";
        // this request takes its URL from the second argument
        if (method.getName().equals("sendDyGetThreeGameSchedules")) {
            // The cast requires the second argument to be a String. Only the base URL comes from
            // the argument, while url_br, method, content type and the other settings still come
            // from the annotation.
            url = (String) args[1];
        } else {
            url = command.url();
        }
        String url_br = command.url_br();
        String methodStr = command.method();
        String contentType = command.contentType();
        Class responseBean = command.responseBean();
        boolean isList = command.isList();
        boolean shouldCache = command.shouldCache();
        boolean addExtraParam = command.addExtraParam();
        boolean parseDataField = command.parseDataField();

        if (DataConfig.cibn_api) {
            LogUtils.d(TAG, "replace host");
        }
        // String.replace substitutes every occurrence of each known host prefix, applied in
        // sequence. A URL on any other host, or any other host level, passes through unchanged.
        switch (Constants.HOST_LEVEL) {
            case SIT:
                url = url.replace("http://tv-api.example", "http://cms-demo.example")
                        .replace("http://epg-api.example", "http://203.0.113.14:8080/ott-epg")
                        .replace("http://gateway.example", "http://gateway-sit.example")
                        .replace("http://ops-epg-api.example", "http://ops-epg-qa.example");
                break;
            case PRE:
                url = url.replace("http://tv-api.example", "http://cms-demo.example")
                        .replace("http://epg-api.example", "http://203.0.113.89:8080/ott-epg")
                        .replace("http://gateway.example", "http://bss-web-sit.example");
                break;
            default:
                break;
        }
        // Both maps are fresh for every call and are filled as output parameters by
        // generateUrlHasEntry, so no request data is shared between invocations.
        HashMap<String, String> postParams = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        final String resultUrl = generateUrlHasEntry(url, url_br, method, args, headers, postParams, addExtraParam);
        String result_url = resultUrl;
        // Every "detail" in the URL is replaced, not only the path segment. For example
        // ".../api/program/detail?id=5&difference=2" becomes ".../api/program/simple_detail?id=5".
        if (DataConfig.simple_detail && result_url.contains("/api/program/detail")) {
            LogUtils.d(TAG, "replace detail");
            result_url = result_url.replace("detail", "simple_detail")
                    .replace("&difference=2", "");
        }
        // May be null when no argument is a callback; the request is still sent, but its outcome
        // is discarded.
        HttpSenderCallback callback = getCallback(args);
        //解析数据接口请求
        sendService1(responseBean, methodStr, contentType, result_url, headers, postParams,
                callback, isList, parseDataField, method.getName());
        // Logged after enqueueing, so the request may already be in flight or finished when this
        // line runs.
        LogUtils.d(TAG, "url = " + result_url);
        return null;
    }

    /**
     * 参数组装到 JsonObject 里面
     */
    private JSONObject getJsonObject(HashMap<String, Object> params) {
        return new JSONObject(params);
    }

    private String generateUrlNoEntry(String url, String url_br, Method method, Object[] args, boolean addExtraParam) {

        Annotation[][] annotations = method.getParameterAnnotations();
        StringBuffer urlBuffer = new StringBuffer(url_br);
        // A "?" followed by a key=value pair means a query already exists, so no "?" is added and
        // parameters are joined with "&". Both sides of the "=" may be empty, so "?=" also counts.
        boolean isContain = containsParamInfo(url_br);
        boolean isAnd = url_br.endsWith("?");
        if (!isAnd && !isContain) {
            urlBuffer.append("?");
        }
        // Parameters without annotations, such as the callback, are skipped. Only the first
        // annotation of each parameter is examined.
        for (int i = 0; i < args.length; i++) {
            Annotation[] annotation = annotations[i];
            if (annotation.length > 0) {
                // A null argument stays null rather than becoming "null"; numbers and other
                // objects become their String.valueOf text.
                String param = args[i] == null ? null : String.valueOf(args[i]);
                // Only values containing a character in U+4E00–U+9FA5 are URL-encoded, using the
                // platform default charset. Other values, including ones with spaces or "&", are
                // appended as they are.
                if (!TextUtils.isEmpty(param) && HttpSenderProxy.isContainChinese(param)) {
                    LogUtils.d(TAG, "generateUrlNoEntry---param=" + param);
                    param = URLEncoder.encode(param);
                }
                Annotation ann = annotation[0];
                if (ann instanceof HttpProtocolParam) {
                    HttpProtocolParam anno = (HttpProtocolParam) ann;
                    String fieldName = anno.fieldName();
                    if (TextUtils.isEmpty(fieldName)) {
                        // An empty fieldName means the argument carries a ready-made query
                        // fragment, for example "a=1&b=2", appended after "&".
                        urlBuffer.append("&");
                        urlBuffer.append(param);
                    } else {
                        Pattern pattern = Pattern.compile("\\{" + fieldName + "\\}");
                        Matcher matcher = pattern.matcher(urlBuffer);
                        // find() only checks that the placeholder exists. The literal replace then
                        // substitutes every "{fieldName}" occurrence, using an empty string for a
                        // null value.
                        if (matcher.find()) {
                            String result = null == param ? "" : param;
                            urlBuffer = new StringBuffer(urlBuffer.toString().replace("{" + fieldName + "}", result));
                        } else if (param != null && param.length() > 0) {
                            urlBuffer.append("&");
                            urlBuffer.append(fieldName);
                            urlBuffer.append("=");
                            urlBuffer.append(param);
                        }
                    }
                }
            }
        }
        String resultUrl = url + urlBuffer;
        // Removes the "&" left when a "?" was appended and the first parameter then added its own
        // "&" separator.
        resultUrl = resultUrl.replace("?&", "?");
        if (resultUrl.endsWith("?")) {
            resultUrl = resultUrl.substring(0, resultUrl.length() - 1);
        }
        LogUtils.d(TAG, "generateUrlNoEntry resultUrl = " + resultUrl);
        return resultUrl;
    }

    /**
     * Returns the URL from generateUrlNoEntry and, in a second pass over the first annotation of
     * each argument, copies PostParam values into params and HeaderParam values into header, keyed
     * by fieldName. Null arguments are skipped. If two arguments share a fieldName, the later one
     * overwrites the earlier.
     */
    private String generateUrlHasEntry(String url, String url_br, Method method, Object[] args,
            HashMap<String, String> header,
            HashMap<String, String> params,
            boolean addExtraParam) {
        Annotation[][] annotations = method.getParameterAnnotations();
        String resultUrl = generateUrlNoEntry(url, url_br, method, args, addExtraParam);
        for (int i = 0; i < args.length; i++) {
            Annotation[] annotation = annotations[i];
            if (annotation.length > 0) {
                Annotation ann = annotation[0];
                if (ann instanceof PostParam && args[i] != null) {
                    PostParam postParam = (PostParam) ann;
                    String fieldName = postParam.fieldName();
                    params.put(fieldName, args[i].toString());
                } else if (ann instanceof HeaderParam && args[i] != null) {
                    HeaderParam headerParam = (HeaderParam) ann;
                    String fieldName = headerParam.fieldName();
                    header.put(fieldName, args[i].toString());
                }
            }
        }
        LogUtils.d(TAG, "generateUrlHasEntry resultUrl = " + resultUrl);
        return resultUrl;
    }

    /**
     * Scans every argument. It returns null when none is an HttpSenderCallback and throws
     * IllegalStateException when a second one is found.
     */
    public static HttpSenderCallback getCallback(Object[] args) {
        HttpSenderCallback callback = null;
        for (Object arg : args) {
            if (arg instanceof HttpSenderCallback) {
                if (callback != null) {
                    throw new IllegalStateException(
                            "Only one DataEvent argument is allowed in Sender interface");
                }
                callback = (HttpSenderCallback) arg;
            }
        }
        return callback;
    }

    /**
     * 输出错误的日志
     */
    final void logErrorResponse(String requestUrl, String responseText) {
        // Logs only when the response is non-null, the request URL contains an sLogKeys entry
        // after its first character (indexOf > 0), and the body does not wholly match
        // sDonnotLogKeyPattern. Any exception raised here, such as from a null URL, is caught so
        // logging cannot break response handling.
        try {
            boolean shouldLog = false;
            for (String key : sLogKeys) {
                if (responseText != null && requestUrl.indexOf(key) > 0
                        && !sDonnotLogKeyPattern.matcher(responseText).matches()) {
                    shouldLog = true;
                    break;
                }
            }
            if (!shouldLog) {
                return;
            }
            LogUtils.e(TAG, String.format(Locale.US, "request url:%s, request response:\n%s", new Object[]{requestUrl, responseText}));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private static String getUserAgent() {
        // The appId and appVersion labels are left without values; only the OS release and device
        // model are filled in, giving e.g. "appId:, appVersion:, osVersion:11, terminal:<model>".
        StringBuilder userAgent = new StringBuilder("appId:").append(", ").append("appVersion:").append(", ").append("osVersion:").append(Build.VERSION.RELEASE).append(", ").append("terminal:").append(Build.MODEL);
        String uaStr = userAgent.toString();
        LogUtils.d(TAG, "user agent =" + uaStr);
        return uaStr;
    }

    /**
     * 解析数据接口请求
     *
     * @param responseBean 返回信息的实体类型
     * @param httpMethod   GET POST or Others
     * @param contentType  json or form encode
     * @param url          url
     * @param headers      http headers
     * @param postParams   post DATA内容
     * @param callback     回调
     * @param isList       是否解析List
     */
    private void sendService1(final Class responseBean, final String httpMethod, final String contentType,
            final String url,
            final Map<String, String> headers,
            final Map<String, String> postParams,
            final HttpSenderCallback callback,
            final boolean isList,
            final boolean parseDataField,
            final String methodName) {
        if (null != postParams) {
            postParams.toString();
        }

        // The OkHttpClient comes from the OkHttpFactory singleton, so connection pooling and
        // client settings are shared by all requests.
        OkHttpClient okHttpClient = OkHttpFactory.getInstance().getClient();
        Request request;
        // The comparison is exact and case-sensitive. Any other method string, including "get" or
        // "PUT", is sent as a POST.
        if ("GET".equals(httpMethod)) {
            request = HttpSenderProxy.createOkHttpGetRequest(okHttpClient, url, headers);
        } else {
            request = HttpSenderProxy.createOkhttpPostRequest(okHttpClient, url, headers,
                    postParams, contentType);
        }
        // The call is obtained from SNInstrumentation.newCall3 with the client and request rather
        // than from the client directly.
        Call call = SNInstrumentation.newCall3(okHttpClient, request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    ErrorResponseModel model = new ErrorResponseModel();
                    model.message = e.toString();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(model);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // isSuccessful() is true for status codes 200 to 299; everything else takes the
                // else branch below.
                if (response.isSuccessful()) {
                    final String result;
                    try {
                        // string() reads the whole body into memory and closes it. A read failure
                        // is reported through onFail instead of success.
                        result = response.body().string();
                    } catch (Exception e) {
                        if (callback != null) {
                            ErrorResponseModel model = new ErrorResponseModel();
                            model.message = e.toString();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFail(model);
                                }
                            });
                        }
                        return;
                    }
                    Date date;
                    // getDate returns null when the header is missing or unparseable; in that case
                    // the device clock is used, so the timestamp may come from either source.
                    if (response.headers().getDate("Date") != null) {
                        date = response.headers().getDate("Date");  // 服务器返回时间
                    } else {
                        date = new Date();  // 添加本地时间
                    }
                    // The same two-slot array goes to onSuccess on the main thread and to the
                    // worker task that checks slot 1 for an Exception. These two tasks are not
                    // ordered relative to each other.
                    final Object[] results = new Object[2];
                    LogUtils.i(TAG, "[HttpSenderProxy.java:onResponse()]" + "\n cacheControl: " +
                            response.cacheControl() + "\n cacheResponse: " + response.cacheResponse()
                            + "\n networkResponse: " + response.networkResponse());
                    LogUtils.i(TAG, "resultUrl url result: " + result);
                    logErrorResponse(url, result);
                    if (callback != null) {
                        // When the bean type is String, the raw body is delivered unparsed and the
                        // isList and parseDataField flags have no effect.
                        if (responseBean == String.class) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(result, date, results);
                                }
                            });
                            ThreadPoolManager.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (results[1] instanceof Exception) {
                                        final Exception error = (Exception) results[1];
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ErrorResponseModel model = new ErrorResponseModel();
                                                model.message = error.getMessage();
                                                callback.onFail(model);
                                            }
                                        });
                                        return;
                                    }
                                    if (!(results[0] instanceof Object)) {
                                        TextUtils.isEmpty(result);
                                    }
                                }
                            });
                        } else {//类对象的反序列化
                            // Deserialization runs on a pool thread so large bodies do not block
                            // the main thread. Only the finished object or error is posted back.
                            ThreadPoolManager.execute(new Runnable() {
                                @Override
                                public void run() {
                                    ArrayList resultArray = null;
                                    TextUtils.isEmpty(result);
                                    Gson gson = new Gson();
                                    final Object object;
                                    try {
                                        // In list mode the body must be a top-level JSON array and
                                        // parseDataField is ignored. A non-array body makes
                                        // getAsJsonArray throw, which the catch below reports
                                        // through onFail.
                                        if (isList) {
                                            JsonArray jsonArray = new JsonParser().parse(result).getAsJsonArray();
                                            resultArray = new ArrayList<>();
                                            object = resultArray;
                                            for (final JsonElement element : jsonArray) {
                                                resultArray.add(gson.fromJson(element, responseBean));
                                            }
                                        } else {
                                            String value = result;
                                            // Unwraps the "data" field, e.g.
                                            // {"code":0,"data":{"id":3}} yields {"id":3} for Gson.
                                            // If the field is missing or the body is not a JSON
                                            // object, value becomes an empty string.
                                            if (parseDataField) {
                                                try {
                                                    JSONObject json = new JSONObject(result);
                                                    value = json.optString("data");
                                                } catch (Exception e) {
                                                    ThrowableExtension.printStackTrace(e);
                                                    value = "";
                                                }
                                            }
                                            object = gson.fromJson(value, responseBean);
                                        }
                                    } catch (Exception error) {
                                        LogUtils.i(TAG, "JsonParseException: " + error.getMessage());
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ErrorResponseModel model = new ErrorResponseModel();
                                                model.message = error.getMessage();
                                                callback.onFail(model);
                                            }
                                        });
                                        return;
                                    }
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(object, date, results);
                                        }
                                    });
                                }
                            });
                        }
                    }
                } else {
                    // The body is closed here because it is not read on this path. The failure
                    // model carries the HTTP status line message and code, e.g. 404 and "Not
                    // Found".
                    response.close();
                    if (callback != null) {
                        final ErrorResponseModel model = new ErrorResponseModel();
                        model.message = response.message();
                        model.code = response.code();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(model);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 是否包含参数
     */

    private boolean containsParamInfo(String url_br) {
        // Examples: "detail?id=5" and "x?=" match, while "list" and "a?b" do not.
        Pattern p = Pattern.compile("\\?\\w*=\\w*");
        Matcher m = p.matcher(url_br);
        return m.find();
    }

    public static boolean isContainChinese(String str) {
        // The range is the basic CJK Unified Ideographs block, so "abc中" returns true while "abc"
        // and most other scripts return false.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }


    /**
     * A null map yields empty headers. Headers.Builder.add throws on a null value or on characters
     * not allowed in headers, which fails request construction.
     */
    private static Headers setHeaders(Map<String, String> headers) {
        LogUtils.d(TAG, "http headers: " + (null != headers ? headers.toString() : ""));
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headers != null) {
            for (String key : headers.keySet()) {
                headerBuilder.add(key, headers.get(key));
            }
        }
        return headerBuilder.build();
    }

    /**
     * Headers from the map replace the builder's header set; the client parameter is not
     * consulted.
     */
    private static Request createOkHttpGetRequest(OkHttpClient okHttpClient, String url,
            Map<String, String> headers) {
        return new Request.Builder()
                .url(url)
                .headers(setHeaders(headers))
                .get()
                .build();
    }

    /**
     * contentType must equal "json" (null-safe) to get a JSON body whose values are all strings,
     * e.g. {"page":"2"}. A key that put() rejects is logged and left out rather than failing the
     * request.
     */
    private static Request createOkhttpPostRequest(OkHttpClient okHttpClient, String url,
            Map<String, String> headers,
            Map<String, String> postParams, String contentType) {
        if (TextUtils.equals(contentType, "json")) {
            JSONObject params = new JSONObject();
            if (null != postParams) {
                for (String key : postParams.keySet()) {
                    try {
                        params.put(key, postParams.get(key));
                    } catch (JSONException e) {
                        LogUtils.d(TAG, "createOkhttpPostRequest-JSONException=" + e);
                    }
                }
            }
            RequestBody requestBody = RequestBody.create(JSON, params.toString());
            return new Request.Builder()
                    .url(url)
                    .headers(setHeaders(headers))
                    .post(requestBody)
                    .build();
        }

        // Every other contentType, including null, produces a form-encoded body. FormBody.Builder
        // URL-encodes the names and values.
        FormBody.Builder formBody = new FormBody.Builder();
        if (null != postParams) {
            for (String key : postParams.keySet()) {
                formBody.add(key, postParams.get(key));
            }
        }
        return new Request.Builder()
                .url(url)
                .headers(setHeaders(headers))
                .post(formBody.build())
                .build();
    }

}
