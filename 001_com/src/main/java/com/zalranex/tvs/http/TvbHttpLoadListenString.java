package com.zalranex.tvs.http;

/**
 * Result of a text request, on the main thread.
 */
public interface TvbHttpLoadListenString {

	public void starting();

	public void loaded(String result);

	public void loadDeafalt(String error);
}
