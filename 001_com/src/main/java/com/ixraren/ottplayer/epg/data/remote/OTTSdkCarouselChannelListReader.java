/*
 * Fetches a carousel channel list over HTTP with signed headers and reports the parsed result to
 * the listener from a background thread. createUrl reads the source id and channel key from
 * mParams, builds the signature headers into the headers field, and then formats the URL.
 * doRequest calls createUrl before getHeaders, so the request carries the headers just built. The
 * worker thread rejects null, non-2xx or empty replies through queryFailed. Otherwise it parses
 * the JSON with Gson and marks the current category and channel positions before calling
 * querySucceed; the response body is closed in finally.
 */
package com.ixraren.ottplayer.epg.data.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselChannelListBean;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SettingPreferenceUtils;
import com.ixraren.protocols.utils.apache.common.codec.digest.HmacUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * OTT Carousel "ottSDK carousel channel list" Reader.<br>
 */
public class OTTSdkCarouselChannelListReader extends RemoteReader<OTTCarouselChannelListBean> {

	static final String TAG = OTTSdkCarouselChannelListReader.class.getSimpleName();
	Gson gson = new Gson();

	/**
	 * 生成访问url
	 */
	private String createUrl(String sourceId, String channelKey) {
		// The UrlConfig pattern is filled with sourceId then channelKey in that order;
		// String.format prints a null argument as the text "null".
		String url = String.format(UrlConfig.getOttSdkChannelList(), sourceId, channelKey);
		LogUtils.d(TAG, "ott carouse url=" + url);
		return url;
	}

	@Override
	protected String createUrl(String[] args) {
		// The args array is ignored; both values come only from mParams and stay null when mParams
		// is null.
		String sourceId = null;
		String channelKey = null;
		if (mParams != null) {
			sourceId = mParams.get("ottepg_source_id");
			channelKey = mParams.get("ottepg_channel_key");
		}
		// Headers are built here as a side effect, so the headers field holds valid signature
		// headers only after createUrl has run.
		setHeaders(sourceId, channelKey);
		return createUrl(sourceId, channelKey);
	}

	private Headers headers;

	/**
	 * Builds the ssgw-channel, ssgw-timestamp and ssgw-sign headers; the sign header carries an
	 * HMAC of the request values, keyed by the ssgw-sign parameter.
	 */
	private void setHeaders(String sourceId, String channelKey) {
		Headers.Builder builder = new Headers.Builder();
		// Missing parameters fall back to empty strings.
		String ssgw_channel = "";
		String ssgw_sign = "";
		if (mParams != null) {
			if (mParams.containsKey("ssgw-channel")) {
				ssgw_channel = mParams.get("ssgw-channel");
			}
			if (mParams.containsKey("ssgw-sign")) {
				ssgw_sign = mParams.get("ssgw-sign");
			}
		}
		// The same millisecond timestamp is both signed and sent as a header, so the two agree.
		String ssgw_timestamp = String.valueOf(System.currentTimeMillis());
		// Key names and values are joined in a fixed order with no separators, e.g. channelKey k1,
		// source s2, channel c and timestamp 1000 give
		// "channelKeyk1sources2ssgw-channelcssgw-timestamp1000".
		String ssgw_sign_string = "channelKey" + channelKey + "source" + sourceId + "ssgw-channel" + ssgw_channel + "ssgw-timestamp" + ssgw_timestamp;
		LogUtils.d(TAG, "OTTSdkCarouselChannelListReader ssgw_sign_string =  " + ssgw_sign_string);
		try {
			// hmacSha1Hex takes the key first and the data second and returns lowercase hex; if it
			// throws, the variable still holds the unhashed string, which is then sent.
			ssgw_sign_string = HmacUtils.hmacSha1Hex(ssgw_sign, ssgw_sign_string);
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.add("ssgw-channel", ssgw_channel);
		builder.add("ssgw-timestamp", ssgw_timestamp);
		builder.add("ssgw-sign", ssgw_sign_string);
		LogUtils.d(TAG, "OTTSdkCarouselChannelListReader sign after encrypt is " + ssgw_sign_string);
		headers = builder.build();
	}

	/**
	 * Returns an empty header set when createUrl has not yet run.
	 */
	private Headers getHeaders() {
		if (headers == null) {
			return new Headers.Builder().build();
		}
		return headers;
	}

	@Override
	protected void doRequest() {
		// The builder evaluates url(createUrl(null)) before headers(getHeaders()), which fills the
		// headers field in time.
		final Request request = new Request
				.Builder()
				.get()
				.tag(this)
				.url(createUrl(null))
				.headers(getHeaders())
				.build();

		LogUtils.d(TAG, "OTTSdkCarouselChannelListReader mRequest headers is " + request.headers().toString());

		// The request and all listener callbacks run on this new thread, not on the caller's
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					// mResponse is an inherited field, so the finally block can close whatever
					// response was obtained.
					mResponse = CloudyTraceUtil.getResponse(client, request);
					if (mResponse == null) {
						if (listener != null) {
							LogUtils.e(TAG, "callback fail because exception:" + "mResponse=null");
							listener.queryFailed(111, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38", null);
						}
						return;
					}
					if (!mResponse.isSuccessful()) {
						if (listener != null) {
							LogUtils.e(TAG, "callback fail because queryFailed:" + mResponse.toString());
							listener.queryFailed(mResponse.code(), "\u670d\u52a1\u5668\u54cd\u5e94\u5f02\u5e38", null);
						}
						return;
					}
					Type t = new TypeToken<OTTCarouselChannelListBean>() {
					}.getType();
					// An OkHttp body can be read only once, so the text is kept for both parsing
					// and the success callback.
					String json_body = mResponse.body().string();
					LogUtils.d(TAG, "OTTSdkCarouselChannelListReader mResponse.body().string() is " + json_body);
					OTTCarouselChannelListBean result = gson.fromJson(json_body, t);
					if (result == null || result.getData() == null) {
						if (listener != null) {
							listener.queryFailed(126, "\u63a5\u53e3\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a\u6216\u8005\u5f02\u5e38", null);
						}
						return;
					}
					if (listener != null) {
						// An empty category list is reported as a failure instead of a success.
						if (result.getData().getList().size() > 0) {
							//Category
							int categoryId = -1;
							// The category id comes from the request parameters, falling back to
							// the saved preference; a non-numeric value makes parseInt throw,
							// which the generic Exception handler reports.
							String categoryReference = mParams.get("ottepg_category_id");
							if (TextUtils.isEmpty(categoryReference)) {
								categoryReference = SettingPreferenceUtils.getOttepgCategoryReference();
							}
							if (!TextUtils.isEmpty(categoryReference)) {
								categoryId = Integer.parseInt(categoryReference);
							}

							// The first category with a matching id wins; with no match the
							// current position keeps its default.
							if (categoryId != -1) {
								for (int i = 0; i < result.getData().getList().size(); i++) {
									if (result.getData().getList().get(i).getCategory_id() == categoryId) {
										result.getData().setCurrentCategoryPosition(i);
										break;
									}
								}
							}

							//Channel
							String channelReference = mParams.get("ottepg_channel_id");
							// The channel is searched only within getCurrentCategory, so it
							// depends on the category position chosen above.
							if (TextUtils.isEmpty(channelReference)) {
								channelReference = SettingPreferenceUtils.getOttepgChannelReference();
							}
							if (!TextUtils.isEmpty(channelReference)) {
								int channelId = Integer.parseInt(channelReference);
								List<OTTCarouselChannelListBean.DataBean.CategoryBean.ListBean> data = result.getData().getCurrentCategory().getList_channel();
								for (int i = 0; i < data.size(); i++) {
									if (data.get(i).getChannel_id() == channelId) {
										result.getData().getCurrentCategory().setCurrentChannelPos(i);
										break;
									}
								}
							}

							// The listener receives both the parsed bean and the raw JSON text.
							listener.querySucceed(result, json_body);
						} else {
							listener.queryFailed(136, "\u8f6e\u64ad\u8282\u76ee\u5355\u6570\u636e\u975e\u6cd5\uff0c\u6216\u8005\u5df2\u7ecf\u4e0b\u7ebf", null);
						}
					}

				} catch (SocketException e) {
					if (listener != null) {
						LogUtils.e(TAG, "callback fail because exception:" + e.toString());
						listener.queryFailed(111, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38", null);
					}
				} catch (SocketTimeoutException e) {// 响应超时 通道阻塞
					if (listener != null) {
						LogUtils.e(TAG, "callback fail because exception:" + e.toString());
						listener.queryFailed(111, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38", null);
					}
				} catch (UnknownHostException e) {// dns查询错误
					if (listener != null) {
						LogUtils.e(TAG, "callback fail because exception:" + e.toString());
						listener.queryFailed(114, "\u7f51\u7edc\u73af\u5883\u5f02\u5e38", null);
					}
				} catch (IOException e) {
					// This handler is reached by IOExceptions other than the socket and DNS cases
					// caught above, including a failed body read.
					LogUtils.e(TAG, e.toString());
					if (listener != null) {
						listener.queryFailed(ApiError.getExceptionCode(e), "\u6570\u636e\u89e3\u6790\u9519\u8bef", null);
					}
				} catch (Exception e) {
					LogUtils.e(TAG, e.toString());
					if (listener != null) {
						listener.queryFailed(ApiError.getExceptionCode(e), "\u6570\u636e\u5f02\u5e38", null);
					}
				} finally {
					// Runs on every path, including the early returns, so the body is released
					// once the response exists.
					if (mResponse != null) {
						mResponse.body().close();
					}
				}
			}
		}).start();
	}
}
