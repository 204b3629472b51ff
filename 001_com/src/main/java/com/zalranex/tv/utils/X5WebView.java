package com.zalranex.tv.utils;

import android.content.Context;
import android.util.AttributeSet;

import android.webkit.WebViewClient;

import com.tencent.smtt.sdk.WebView;
import com.zalranex.tv.ad.iface.WebLoadlistener;

/**
 * The web view of the interaction ads: scripts on, and its load events go to one WebLoadlistener.
 */
public class X5WebView extends WebView {

	private WebLoadlistener listener;

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new LoadClient(this));
	}

	public void setWebLoadlisetn(WebLoadlistener listener) {
		this.listener = listener;
	}

	/** Passes the page's load events to the view's listener. */
	static final class LoadClient extends WebViewClient {
		private final X5WebView view;

		LoadClient(X5WebView view) {
			this.view = view;
		}

		@Override
		public boolean shouldOverrideUrlLoading(android.webkit.WebView webView, String url) {
			if (view.listener != null) {
				view.listener.shouldOverrideUrlLoading(view, url);
			}
			return false;
		}

		@Override
		public void onPageFinished(android.webkit.WebView webView, String url) {
			if (view.listener != null) {
				view.listener.finished();
			}
		}

		@Override
		public void onReceivedError(android.webkit.WebView webView, int errorCode, String description, String failingUrl) {
			if (view.listener != null) {
				view.listener.error();
			}
		}
	}
}
