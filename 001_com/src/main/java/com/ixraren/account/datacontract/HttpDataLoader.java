/*
 * Sends one form-encoded HTTP request per instance through a shared OkHttp client and reports the
 * outcome to an IDataLoaderCallback. Callers first configure the instance with setUseGet and
 * setResultType, then call request to fix the URL and parameters, then call load. load runs the
 * call on AsyncExecutor and hands back the body text, a decoded Bitmap, or an error code with a
 * message. The static initializer builds the TLS setup and the client once for all instances. The
 * instance fields are read on the worker thread when the task runs, not when load is called.
 */
package com.ixraren.account.datacontract;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixraren.account.utils.AsyncExecutor;
import com.ixraren.account.utils.LogUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpDataLoader implements DataRequest {
	/**
	 * Content type of every POST body built by buildRequestBody.
	 */
	private static final MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
	private static final MediaType markdownMediaType = MediaType.parse("text/x-markdown; charset=utf-8");
	private static SSLSocketFactory sslSocketFactory;
	private static SSLContext sslContext;

	/**
	 * Per-request settings: JSON text is the default result and POST the default method. useGet
	 * must be set before request, because request branches on it at that moment.
	 */
	ResponseType resultType = ResponseType.JSONStr;
	boolean useCache = false;
	boolean useGet = false;
	/**
	 * In GET mode url already carries the encoded query and params stays null. In POST mode params
	 * is the caller's own map, so changing that map before the task runs changes the body.
	 */
	String url;
	HashMap<String, String> params;
	/**
	 * Shared by every instance, so all requests use the same TLS setup and the same 10-second
	 * connect and read timeouts.
	 */
	public static OkHttpClient httpClient;

	static {
		try {
			// The trust manager wraps the platform default one, initialised with a null KeyStore
			// (the system trust store), and delegates every check to it unchanged.
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init((KeyStore) null);
			final X509TrustManager systemTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
			TrustManager[] trustManagers = new TrustManager[]{
					// validates certificates against the system trust store
					new X509TrustManager() {
						@Override
						public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
							systemTrustManager.checkClientTrusted(chain, authType);
						}

						@Override
						public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
							systemTrustManager.checkServerTrusted(chain, authType);
						}

						@Override
						public X509Certificate[] getAcceptedIssuers() {
							return systemTrustManager.getAcceptedIssuers();
						}
					}
			};
			sslContext = SSLContext.getInstance("SSL");
			sslContext.init(null, trustManagers, new SecureRandom());
			sslSocketFactory = sslContext.getSocketFactory();
		} catch (Exception e) {
			LogUtils.e("PPTVAccountSdk", "http exception  when init BaseLoderClass  :" + e.toString());
		}
		// Hostname checks are delegated to the default verifier of HttpsURLConnection.
		httpClient = new OkHttpClient.Builder().sslSocketFactory(sslSocketFactory).hostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
			}
		}).connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	public void setUseGet(boolean useGet) {
		this.useGet = useGet;
	}

	/**
	 * params must be non-null in both modes. For GET, url "U" with {a: "x y"} becomes "U?a=x+y",
	 * while an empty map leaves url unchanged. Returns this so that load can be chained.
	 */
	@Override
	public DataRequest request(String url, HashMap<String, String> params) {
		if (useGet) {
			this.url = params.isEmpty() ? url : url + "?" + buildQueryString(params);
			LogUtils.d("acc", "get uri is " + url);
		} else {
			this.url = url;
			this.params = params;
		}

		return this;
	}

	/**
	 * Builds and executes the call synchronously on an AsyncExecutor thread, so every callback
	 * runs on that thread and not on the caller's. Nothing is thrown to the caller; every failure
	 * arrives through onLoadError.
	 */
	@Override
	public void load(final IDataLoaderCallback callback) {
		AsyncExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// 1.发送请求并获取数据
					Request request;
					if (useGet) {
						request = new Request.Builder().url(url).get().build();
					} else {
						request = new Request.Builder().url(url).post(buildRequestBody(params)).build();
					}
					// execute blocks this worker thread until the response arrives or a timeout
					// throws.
					Response response = httpClient.newCall(request).execute();
					LogUtils.d("acc", "status code is " + response.code());
					// Any status other than 200 is reported through onLoadError.
					if (response.code() == 200) {
						// 2.将返回的数据转化为字符串
						String responseData = response.body().string();
						// 3.解析数据
						if (ResponseType.JSONStr == resultType) {
							// Success is reported with the raw body before the JSON is parsed. A
							// callback can therefore get onLoadSuccess and then onLoadError for
							// the same response. A body that is not JSON still reaches
							// onLoadSuccess before its JSONException lands in the catch below as
							// NETWORK_ERROR_UNKNOWN.
							if (callback != null) {
								// 4.若需结果回调，则回调
								callback.onLoadSuccess(responseData);
							}
							JSONObject dataJson = new JSONObject(responseData);
							// 获取状态码，0 成功，非 0 失败
							int errcode = dataJson.optInt("error");
							// A missing "error" field reads as 0 and counts as success. For
							// example, {"error":5,"message":"m"} triggers onLoadError(5, "m")
							// after the success call.
							if (errcode != 0) {
								String message = dataJson.optString("message");
								if (callback != null) {
									callback.onLoadError(errcode, message);
								}
							}
						} else if (ResponseType.BITMAP_RESULT == resultType || ResponseType.BITMAP_CHECK_CODE == resultType) {
							// decodeStream returns null when the bytes are not an image, and that
							// null is passed to onLoadSuccess as it is.
							Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
							if (callback != null) {
								callback.onLoadSuccess(bitmap);
							}
						}
					} else if (callback != null) {
						// Other 2xx codes are included here as well; the body is not read.
						callback.onLoadError(ErrorConstans.NETWORK_ERROR_UNKNOWN, "网络不稳定，请稍后重试");
					}
				} catch (Exception e) {
					if (callback != null) {
						// Branch order matters because the specific types here are subclasses of
						// IOException. ConnectException is also a SocketException, so it must be
						// tested before the SocketException branch. Non-I/O failures reach the
						// final else, such as a JSONException or a NullPointerException from a
						// null parameter value.
						if (e instanceof FileNotFoundException) {
							callback.onLoadError(ErrorConstans.NETWORK_ERROR_NOT_FOUND, "网络不给力，请稍后重试");
						} else if (e instanceof SocketTimeoutException) {
							// Timeouts are split by message text. A stalled read or a failed
							// connect maps to NETWORK_ERROR_NO_RESPONSE, and any other timeout
							// maps to NETWORK_ERROR_TIME_OUT.
							if (e.toString().contains("recvfrom failed")) {
								callback.onLoadError(ErrorConstans.NETWORK_ERROR_NO_RESPONSE, "网络不稳定，请稍后重试");
							} else if (e.toString().contains("failed to connect")) {
								callback.onLoadError(ErrorConstans.NETWORK_ERROR_NO_RESPONSE, "网络连接超时，请稍后重试");
							} else {
								callback.onLoadError(ErrorConstans.NETWORK_ERROR_TIME_OUT, "网络连接超时，请稍后重试");
							}
						} else if (e instanceof ConnectException) {
							if (e.toString().contains("ENETUNREACH")) {
								callback.onLoadError(ErrorConstans.NETWORK_ERROR_NO_RESPONSE, "网络不稳定，请稍后重试");
							} else {
								callback.onLoadError(ErrorConstans.NETWORK_ERROR_CONNECT, "网络不稳定，请稍后重试");
							}
						} else if (e instanceof HttpRetryException) {
							callback.onLoadError(ErrorConstans.SERVER_ERROR_NO_RESPONSE, "当前网络信号质量不好，请切换网络重试");
						} else if (e instanceof UnknownHostException) {
							if (e.toString().contains("unknown host")) {
								callback.onLoadError(ErrorConstans.NETWORK_ERROR_NO_RESPONSE, "当前无法连接网络，请检查网络设置");
							} else {
								callback.onLoadError(ErrorConstans.NETWORK_ERROR_REQUEST, "网络连接请求错误，请稍后重试");
							}
						} else if (e instanceof SocketException) {
							callback.onLoadError(ErrorConstans.NETWORK_ERROR_NO_RESPONSE, "网络连接错误，请稍后重试");
						} else if (e instanceof IOException) {
							if (e.toString().contains("Connection reset by peer")) {
								callback.onLoadError(ErrorConstans.NETWORK_ERROR_NOT_CONNECTION, "网络不稳定，请稍后重试");
							} else {
								callback.onLoadError(ErrorConstans.NETWORK_ERROR_NOT_CONNECTION, "网络不稳定，请稍后重试");
							}
						} else {
							callback.onLoadError(ErrorConstans.NETWORK_ERROR_UNKNOWN, "网络不稳定，请稍后重试");
						}
					}
					LogUtils.d("acc", "error is :" + e.toString());
				}
			}
		});
	}

	/**
	 * Must be called before load. On a 200 response, JSONStr yields the body string and both
	 * bitmap types are decoded the same way. Any other value produces no callback at all.
	 */
	public DataRequest setResultType(ResponseType resultType) {
		this.resultType = resultType;
		return this;
	}

	/**
	 * Encodes the stored map the same way as a GET query and sends it as the form body. It runs on
	 * load's worker thread.
	 */
	private RequestBody buildRequestBody(HashMap<String, String> params) {
		String dataStr = buildQueryString(params);
		LogUtils.d("acc", "post uri is " + url);
		return RequestBody.create(formMediaType, dataStr);
	}

	/**
	 * Joins key=value pairs with '&', URL-encoding only the values in UTF-8; keys go in raw. Pair
	 * order follows HashMap iteration, so {a: "1", b: "x&y"} gives "a=1" and "b=x%26y" in either
	 * order. With an empty map there is no trailing '&', so lastIndexOf returns -1 and
	 * deleteCharAt throws; params must therefore hold at least one entry. A null value makes
	 * URLEncoder throw.
	 */
	private String buildQueryString(HashMap<String, String> params) {
		StringBuilder dataStr = new StringBuilder();
		for (String key : params.keySet()) {
			try {
				dataStr.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "utf-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			dataStr.append("&");
		}
		dataStr.deleteCharAt(dataStr.lastIndexOf("&"));
		LogUtils.d("acc", "request keys are:" + params.keySet());
		return dataStr.toString();
	}
}
