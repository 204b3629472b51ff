package com.zalranex.tv.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One request of the ad SDK. Built by TvbHttpManager and run by whoever it is submitted to: a POST
 * sends the raw body if one is set, else the form parameters. Text results and failures reach the
 * listener on the main thread; a stream result is handed over on this thread.
 */
public class TvbHttp implements Runnable {

	private static final int TIMEOUT = 10 * 1000;

	private final String url;
	private final boolean post;
	private final Map<String, String> params;
	private final TvbHttpStringLoadListener stringListener;
	private final TvbHttpStreamLoadListener streamListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Map<String, String> head = new HashMap<String, String>();
	private String raw;

	TvbHttp(String url, boolean post, Map<String, String> params, TvbHttpStringLoadListener stringListener,
			TvbHttpStreamLoadListener streamListener) {
		this.url = url;
		this.post = post;
		this.params = params;
		this.stringListener = stringListener;
		this.streamListener = streamListener;
	}

	public void setHead(Map<String, String> head) {
		if (head != null) {
			this.head = head;
		}
	}

	public void setRaw(String raw) {
		this.raw = raw;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			if (stringListener != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						stringListener.starting();
					}
				});
			} else if (streamListener != null) {
				streamListener.starting();
			}
			String target = url;
			if (!post) {
				String query = form(params);
				if (query.length() > 0) {
					target = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
				}
			}
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			for (Map.Entry<String, String> e : head.entrySet()) {
				if (e.getValue() != null) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			if (post) {
				String body = raw != null ? raw : form(params);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				fail("http " + code);
				return;
			}
			InputStream in = conn.getInputStream();
			try {
				if (streamListener != null) {
					streamListener.loaded(in);
				} else {
					final String result = read(in);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (stringListener != null) {
								stringListener.loaded(result);
							}
						}
					});
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			fail(String.valueOf(e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void fail(final String error) {
		if (streamListener != null) {
			streamListener.loadDeafalt(error);
		} else if (stringListener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					stringListener.loadDeafalt(error);
				}
			});
		}
	}

	private static String form(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}
}
