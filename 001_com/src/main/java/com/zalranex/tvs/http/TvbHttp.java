package com.zalranex.tvs.http;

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
 * One request of the splash SDK, run by TvbHttpManager.submit. A POST sends the raw body if one is
 * set, else the form parameters. The listener hears the result on the main thread.
 */
public class TvbHttp implements Runnable {

	private static final int TIMEOUT = 10 * 1000;

	private final String url;
	private final boolean post;
	private final Map<String, ?> params;
	private final TvbHttpLoadListenString listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Map<String, String> head = new HashMap<String, String>();
	private String raw;

	TvbHttp(String url, boolean post, Map<String, ?> params, TvbHttpLoadListenString listener) {
		this.url = url;
		this.post = post;
		this.params = params;
		this.listener = listener;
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
			post(new Runnable() {
				@Override
				public void run() {
					listener.starting();
				}
			});
			conn = (HttpURLConnection) new URL(url).openConnection();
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
			final String result;
			try {
				result = read(in);
			} finally {
				in.close();
			}
			post(new Runnable() {
				@Override
				public void run() {
					listener.loaded(result);
				}
			});
		} catch (Exception e) {
			fail(String.valueOf(e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void fail(final String error) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.loadDeafalt(error);
			}
		});
	}

	private void post(Runnable r) {
		if (listener != null) {
			handler.post(r);
		}
	}

	private static String form(Map<String, ?> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, ?> e : params.entrySet()) {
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
