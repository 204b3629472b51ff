package com.zalranex.tv.http;

/**
 * Result of a text request, on the main thread.
 */
public interface TvbHttpStringLoadListener {

	public void starting();

	public void loaded(String result);

	public void loadDeafalt(String errorInfo);
}
