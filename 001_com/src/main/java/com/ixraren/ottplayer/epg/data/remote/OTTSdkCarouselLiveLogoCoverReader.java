/*
 * Fetches logo cover data for a program and image code and reports it to the listener from a
 * background thread. createUrl takes both values from mParams, turning missing ones into empty
 * strings, and sets a fixed ssgw-channel header. doRequest builds the request, then the worker
 * thread reads the body before checking the status. A successful reply is first checked as a JSON
 * object for an "err" key, which is reported as failure 135. Otherwise it is parsed with Gson, and
 * a null logo cover also fails. Every callback also carries the request URL.
 */
package com.ixraren.ottplayer.epg.data.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.LogoCoverResultBean;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Headers;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ottplayer的"ottsdk carousel live logo cover" Reader.<br>
 */
public class OTTSdkCarouselLiveLogoCoverReader extends RemoteReader<LogoCoverResultBean> {

	final static String TAG = OTTSdkCarouselLiveLogoCoverReader.class.getSimpleName();
	Gson gson = new Gson();

	@Override
	protected String createUrl(String[] args) {
		// Both values stay null when mParams is missing or lacks the key.
		String programId = null, imageCode = null;
		if (mParams != null) {
			if (mParams.containsKey("ottepg_program_id")) {
				programId = mParams.get("ottepg_program_id");
			}
			if (mParams.containsKey("ott_sdk_image_code")) {
				imageCode = mParams.get("ott_sdk_image_code");
			}
		}
		// Mapping null or empty to "" keeps the text "null" out of the formatted URL.
		programId = (TextUtils.isEmpty(programId)) ? "" : programId;
		imageCode = (TextUtils.isEmpty(imageCode)) ? "" : imageCode;
		// Sets a constant header with no signature; like the channel list reader, it must run
		// before getHeaders.
		setHeaders();
		String url = String.format(UrlConfig.getOttSdkLogoCover(), programId, imageCode);
		LogUtils.d(TAG, "[createUrl] get OTTSdkCarouselLiveLogoCoverReader url:" + url);
		return url;
	}

	private Headers headers;

	private void setHeaders() {
		Headers.Builder builder = new Headers.Builder();
		builder.add("ssgw-channel", "ott.live");
		headers = builder.build();
	}

	private Headers getHeaders() {
		if (headers == null) {
			return new Headers.Builder().build();
		}
		return headers;
	}

	@Override
	protected void doRequest() {
		LogUtils.d(TAG, "[OTTSdkCarouselLiveLogoCoverReader][doGetData]");
		// The URL is computed once and captured so every failure callback can report the address
		// that was requested.
		final String url = createUrl(null);
		final Request request = new Request
				.Builder()
				.get()
				.tag(this)
				.url(url)
				.headers(getHeaders())
				.build();

		LogUtils.d(TAG, "mRequest headers is " + request.headers().toString());

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mResponse = CloudyTraceUtil.getResponse(client, request);
					if (mResponse == null) {
						// network error
						if (listener != null) {
							LogUtils.e(TAG, "callback fail because exception:" + "mResponse=null");
							listener.queryFailed(111, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38", null);
						}
						return;
					}
					// The body is read before the status check, so it is logged for both success
					// and error replies.
					String string = mResponse.body().string();
					LogUtils.d(TAG, "mResponse.body().string() is " + string);
					if (mResponse.isSuccessful()) {
						JSONObject root = null;
						try {
							root = new JSONObject(string);
							// A reply holding an "err" key is a failure even with a 2xx status;
							// the "_attributes" object's text is preferred over the plain "err"
							// string as the message.
							if (root.has("err")) {
								if (listener != null) {
									if (root.has("err") && root.optJSONObject("_attributes") != null) {
										listener.queryFailed(135, root.optJSONObject("_attributes").toString(), url);
									} else {
										listener.queryFailed(135, root.optString("err"), url);
									}
								}
								return;
							}
						} catch (JSONException e) {
							// A body that is not a JSON object fails here with code 103 before
							// Gson is tried.
							listener.queryFailed(103, "\u6570\u636e\u89e3\u6790\u5f02\u5e38", url);
							e.printStackTrace();
							return;
						}
						Type t = new TypeToken<LogoCoverResultBean>() {
						}.getType();
						// A body that org.json accepts but Gson cannot map throws
						// JsonSyntaxException, reported below as code 137.
						LogoCoverResultBean result = gson.fromJson(string, t);
						if (result == null || result.getLogoCover() == null) {
							if (listener != null) {
								listener.queryFailed(135, "\u63a5\u53e3\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a\u6216\u8005\u5f02\u5e38", url);
							}
							return;
						}

						if (listener != null) {
							listener.querySucceed(result, string);
						}
					} else {
						// server response error
						if (listener != null) {
							LogUtils.d(TAG, "callback fail because response fail");
							// An HTTP error passes the status code with an empty message.
							listener.queryFailed(mResponse.code(), "", url);
						}
					}
				} catch (SocketException e) {
					if (listener != null) {
						LogUtils.e(TAG, "callback fail because exception:" + e.toString());
						listener.queryFailed(111, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38", url);
					}
				} catch (SocketTimeoutException e) {// 响应超时 通道阻塞
					if (listener != null) {
						LogUtils.e(TAG, "callback fail because exception:" + e.toString());
						listener.queryFailed(111, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38", url);
					}
				} catch (UnknownHostException e) {// dns查询错误
					if (listener != null) {
						LogUtils.e(TAG, "callback fail because exception:" + e.toString());
						listener.queryFailed(114, "\u7f51\u7edc\u73af\u5883\u5f02\u5e38", url);
					}
				} catch (IOException e) {
					if (listener != null) {
						LogUtils.e(TAG, "[OTTSdkCarouselLiveLogoCoverReader][doGetData][log>>" + "Exception: " + e.toString() + "]");
						// Covers other I/O failures, such as a failed body read, as code 125.
						listener.queryFailed(125, "\u83b7\u53d6\u8be6\u60c5\u51fa\u9519\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", url);
					}
				} catch (JsonSyntaxException e) {
					if (listener != null) {
						// JsonSyntaxException is unchecked, so it must be caught before the
						// generic Exception handler to keep its own code.
						LogUtils.e(TAG, "[OTTSdkCarouselLiveLogoCoverReader][doGetData][log>>" + "Exception: " + e.toString() + "]");
						listener.queryFailed(137, "\u6570\u636e\u89e3\u6790\u5f02\u5e38", url);
					}
				} catch (Exception e) {
					if (listener != null) {
						LogUtils.e(TAG, "[OTTSdkCarouselLiveLogoCoverReader][doGetData][log>>" + "Exception: " + e.toString() + "]");
						listener.queryFailed(ApiError.getExceptionCode(e), "\u6570\u636e\u5f02\u5e38", url);
					}
				} finally {
					// Closes the body on every path once a response exists, including the early
					// returns.
					if (mResponse != null) {
						mResponse.body().close();
					}
				}
			}
		}).start();
	}
}
