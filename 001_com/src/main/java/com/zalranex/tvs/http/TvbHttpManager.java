package com.zalranex.tvs.http;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The splash SDK's one request queue: requests built here run on its threads.
 */
public class TvbHttpManager {

	private static TvbHttpManager manager;

	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized TvbHttpManager getManager() {
		if (manager == null) {
			manager = new TvbHttpManager();
		}
		return manager;
	}

	public TvbHttp stringPostAsynRunnable(String url, Map<String, String> params, TvbHttpLoadListenString listener) {
		return new TvbHttp(url, true, params, listener);
	}

	public void submit(Runnable run) {
		executor.execute(run);
	}

	/** Fires a report; the answer is not read. */
	public void stringAsyn(String url) {
		stringAsyn(url, null);
	}

	public void stringAsyn(String url, TvbHttpLoadListenString listener) {
		submit(new TvbHttp(url, false, null, listener));
	}

	public void stringPostAsyn(String url, Map<String, Object> params, TvbHttpLoadListenString listener) {
		submit(new TvbHttp(url, true, params, listener));
	}
}
