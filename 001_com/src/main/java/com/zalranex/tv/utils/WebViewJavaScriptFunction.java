package com.zalranex.tv.utils;

/**
 * The object added to an ad page as window.webView.
 */
public interface WebViewJavaScriptFunction {

	public void onJsFunctionCalled(String tag);

	public void onClose(String s);

	public void setEvent(String key, String data);
}
