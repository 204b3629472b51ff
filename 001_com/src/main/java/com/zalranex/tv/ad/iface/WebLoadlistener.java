package com.zalranex.tv.ad.iface;

import com.tencent.smtt.sdk.WebView;

/**
 * Page load events of an ad's web view.
 */
public interface WebLoadlistener {

	public void error();

	public void finished();

	public void shouldOverrideUrlLoading(WebView view, String url);
}
