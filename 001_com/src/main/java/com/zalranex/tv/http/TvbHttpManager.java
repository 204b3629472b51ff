package com.zalranex.tv.http;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds the SDK's requests. The ones made "Runnable" are run by whoever they are handed to
 * (Manager.submit or submitHttp); stream downloads start at once.
 */
public class TvbHttpManager {

	private final ExecutorService executor = Executors.newCachedThreadPool();

	public TvbHttp stringPostAsynRunnable(String url, Map<String, String> params, TvbHttpStringLoadListener listener) {
		return new TvbHttp(url, true, params, listener, null);
	}

	public TvbHttp stringAsynRunnable(String url, Map<String, String> params, TvbHttpStringLoadListener listener) {
		return new TvbHttp(url, false, params, listener, null);
	}

	public void submitHttp(TvbHttp http) {
		executor.execute(http);
	}

	public void stream(String url, TvbHttpStreamLoadListener listener) {
		executor.execute(new TvbHttp(url, false, null, null, listener));
	}

	public void shutdown() {
		executor.shutdownNow();
	}
}
