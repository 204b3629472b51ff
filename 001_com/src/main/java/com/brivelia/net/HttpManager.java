/*
 * Wraps one process-wide OkHttp client for the app's HTTP calls. The private constructor builds
 * the client with body logging, CdnRewriteInterceptor, CustomDns and 60-second timeouts. The
 * blocking get and post methods return a successful Response or null, and getBody, getString and
 * getStream build on get. downloadFile and getAsync enqueue calls whose results go through
 * DownloadCallback and CallbackAdapter. The static area helpers read location values from
 * preferences once and cache them for request parameters.
 */
package com.brivelia.net;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.userinfo.UserInfoHolder;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.net.body.ByteArrayRequestBody;
import com.brivelia.net.body.JsonRequestBody;
import com.brivelia.cdn.CdnRewriteInterceptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

@SuppressWarnings("WeakerAccess")
public final class HttpManager {
  private static final String TAG = "OkHttpManager";
  private static HttpManager instance;
  /**
   * Cached result of getAreaInfo, filled on the first call and reused after that.
   */
  private static UserInfoHolder.UserInfo areaInfo;
  private OkHttpClient client;
 /**
  * Bound to the main looper, so anything posted here runs on the UI thread; CallbackAdapter and
  * getAsync both post through it.
  */
 Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Checks instance without locking, then checks again under a lock on the TAG string, so two
   * racing threads build only one manager.
   */
  public static HttpManager getInstance() {
    if (instance == null) {
      synchronized (TAG) {
        if (instance == null) {
          instance = new HttpManager();
        }
      }
    }
    return instance;
  }

  /**
   * Returns the manager without creating it, so the result is null until getInstance has run.
   */
  public static HttpManager peekInstance() {
    return instance;
  }

  private HttpManager() {
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    // Application interceptors run in the order they are added, so the logger sees each request
    // before CdnRewriteInterceptor handles it. BODY level logs headers and full bodies.
    HttpLoggingInterceptor logInterceptor =
            new HttpLoggingInterceptor(new HttpLogger(this));
    logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    clientBuilder.addInterceptor(logInterceptor);
    clientBuilder.connectTimeout(60, TimeUnit.SECONDS);
    clientBuilder.writeTimeout(60, TimeUnit.SECONDS);
    clientBuilder.readTimeout(60, TimeUnit.SECONDS);
    clientBuilder.addInterceptor(new CdnRewriteInterceptor());
    // OkHttp does not retry connection failures itself, so they go straight to the caller.
    clientBuilder.retryOnConnectionFailure(false);
    clientBuilder.dns(new CustomDns(this));
    client = clientBuilder.build();
  }

  public void downloadFile(String url, String saveFilePath, final DownloadListener l) {
    // onStart runs on the calling thread before the request is sent.
    l.onStart();
    Request.Builder builder = new Request.Builder().url(url);
    builder.addHeader("Connection", "close");
    Request request = builder.build();
    Call call = instance.client.newCall(request);
    final File saveFile = new File(saveFilePath);
    if (!saveFile.getParentFile().exists()) {
      Log.e(TAG, "创建父路径");
      saveFile.getParentFile().mkdirs();
    }
    // A file already at the path is deleted before the call is enqueued.
    if (saveFile.exists()) {
      saveFile.delete();
      Log.e(TAG, "删除文件");
    }
    call.enqueue(new DownloadCallback(this,l, saveFile));
  }

  @Nullable
  static InetAddress[] resolveHost(String host) {
    try {
      return InetAddress.getAllByName(host);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Sends content as an application/json body and blocks until the reply arrives. headers must not
   * be null, and entries with a null or empty key or value are skipped. Only a successful Response
   * is returned, and the caller must close it; any exception gives null.
   */
  @Nullable
  public Response postJson(
          String url,
          byte[] content,
          Map<String, String> headers) {
    try {
      Request.Builder builder = new Request.Builder().url(url);
      MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
      builder.post(new ByteArrayRequestBody(content, mediaType));
      if (headers.size() > 0) {
        Set<String> keys = headers.keySet();
        for (String key : keys) {
          if (key == null || key.isEmpty()) {
            continue;
          }
          String value = headers.get(key);
          if (value == null || value.isEmpty()) {
            continue;
          }
          builder.addHeader(key, value);
        }
      }
      Request request = builder.build();
      Response response = client.newCall(request).execute();
      if (response.isSuccessful()) {
        return response;
      }
    } catch (Exception e) {
      return null;
    }
    return null;
  }

  /**
   * Follows the same flow as postJson, but the body string is wrapped in JsonRequestBody.
   */
  @Nullable
  public Response postForm(
      String url,
      String body,
      Map<String, String> headers
  ) {
    try {
      Request.Builder builder = new Request.Builder().url(url);
      builder.post(new JsonRequestBody(body));
      if (headers.size() > 0) {
        Set<String> keys = headers.keySet();
        for (String key : keys) {
          if (key == null || key.isEmpty()) {
            continue;
          }
          String value = headers.get(key);
          if (value == null || value.isEmpty()) {
            continue;
          }
          builder.addHeader(key, value);
        }
      }
      Request request = builder.build();
      Response response = client.newCall(request).execute();
      if (response.isSuccessful()) {
        return response;
      }
    } catch (Exception e) {
      return null;
    }
    return null;
  }

  /**
   * A blocking GET in which headers may be null. Connection: close is added with addHeader after
   * the caller's headers, so a caller-supplied Connection header ends up alongside it.
   */
  @Nullable
  public Response get(String url, @Nullable Map<String, String> headers) {
    try {
      Request.Builder builder = new Request.Builder().url(url);
      if (headers != null && headers.size() > 0) {
        Set<String> keys = headers.keySet();
        for (String key : keys) {
          if (key == null || key.isEmpty()) {
            continue;
          }
          String value = headers.get(key);
          if (value == null || value.isEmpty()) {
            continue;
          }
          builder.addHeader(key, value);
        }
      }
      builder.addHeader("Connection", "close");
      Request request = builder.build();
      Response response = client.newCall(request).execute();
      if (response.isSuccessful()) {
        return response;
      }
    } catch (Exception e) {
      return null;
    }
    return null;
  }

  /**
   * The body of a successful get, or null; the caller must close it.
   */
  @Nullable
  public ResponseBody getBody(
          String url,
          Map<String, String> headers) {
    Response response = get(url, headers);
    if (response != null) {
      return response.body();
    }
    return null;
  }

  @Nullable
  public String getString(String url, Map<String, String> headers) {
    ResponseBody body = getBody(url, headers);
    if (body == null) {
      return null;
    }
    try {
      // string() reads the whole body and closes it.
      return body.string();
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * Runs the request on OkHttp's dispatcher. headers must not be null, and entries with empty
   * values are skipped.
   */
  public void getAsync(
          final String url,
          Map<String, String> headers,
          RequestCallback<String> callback) {
    Request.Builder builder = new Request.Builder();
    builder.url(url);
    Set<String> keys = headers.keySet();
    for (String key : keys) {
      String value = headers.get(key);
      if (!TextUtils.isEmpty(value)) {
        builder.header(key, value);
      }
    }
    Call call = client.newCall(builder.build());
    // start always runs on the main thread: directly when already there, otherwise posted. A
    // failure posted later through the same handler queues behind it.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      callback.start();
    } else {
      mainHandler.post(new StartRunnable(this,callback));
    }
    call.enqueue(new CallbackAdapter(this,callback));
  }

  /**
   * On the first call, builds the area info from preferences, replacing each missing or empty
   * value with a fixed placeholder string. Later calls return the cached object without rereading
   * preferences.
   */
  public static synchronized UserInfoHolder.UserInfo getAreaInfo() {
    if (areaInfo == null) {
      String area = SettingPrefs.getString2("area", null);
      String city = SettingPrefs.getString2("city", null);
      String region = SettingPrefs.getString2("region", null);
      String isp = SettingPrefs.getString2("isp", null);
      if (TextUtils.isEmpty(area)) {
        area = "未知区域";
      }
      if (TextUtils.isEmpty(region)) {
        region = "未知地区";
      }
      if (TextUtils.isEmpty(city)) {
        city = "未知城市";
      }
      if (TextUtils.isEmpty(isp)) {
        isp = "未知ISP";
      }
      areaInfo = new UserInfoHolder.UserInfo(area, region, city, isp);
      LogUtil.i(TAG, "area = " + area + ",city = " + city + ",region = " + region + ",isp = " + isp);
    }
    return areaInfo;
  }

  /**
   * Puts area, city, region and isp into params, creating the map when it is null; existing values
   * for those keys are overwritten.
   */
  public static ArrayMap<String, String> addAreaParams(ArrayMap<String, String> params) {
    if (params == null) {
      params = new ArrayMap<>();
    }
    UserInfoHolder.UserInfo info = getAreaInfo();
    if (info != null) {
      params.put("area", info.area);
      params.put("city", info.city);
      params.put("region", info.region);
      params.put("isp", info.isp);
    }
    return params;
  }

  /**
   * The byte stream of a successful GET, or null; closing it releases the connection.
   */
  public InputStream getStream(String url) {
    ResponseBody body = getBody(url, null);
    if (body == null) {
      return null;
    }
    return body.byteStream();
  }
}
