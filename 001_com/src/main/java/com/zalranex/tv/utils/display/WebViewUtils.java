package com.zalranex.tv.utils.display;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

/**
 * The web view an HTML ad is shown in: scripts on, no background of its own.
 */
public class WebViewUtils {

	public static WebView buildWebViewWithTransparentBackground(Context context) {
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		return webView;
	}
}
