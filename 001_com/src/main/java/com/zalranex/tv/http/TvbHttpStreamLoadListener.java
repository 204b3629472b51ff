package com.zalranex.tv.http;

import java.io.InputStream;

/**
 * Result of a download. loaded runs on the request's own thread, while the body is still open.
 */
public interface TvbHttpStreamLoadListener {

	public void starting();

	public void loaded(InputStream result);

	public void loadDeafalt(String errorInfo);
}
