package com.zalranex.tv.utils;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tells an ad view when its HTML page starts, finishes or fails to load.
 */
public class TvbWebViewClient extends WebViewClient {

	public interface WebViewLoadListen {
		public void error();

		public void finished();

		public void started();
	}

	private WebViewLoadListen listen;

	public TvbWebViewClient setListen(WebViewLoadListen listen) {
		this.listen = listen;
		return this;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (listen != null) {
			listen.started();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (listen != null) {
			listen.finished();
		}
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		super.onReceivedError(view, request, error);
		if (listen != null && request.isForMainFrame()) {
			listen.error();
		}
	}
}
