package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Tencent X5 (TBS) WebView, which no registry serves: here it is the system
 * WebView itself, so pages load, scripts run and the X5 calls of the ad code (getView,
 * evaluateJavascript with an X5 ValueCallback) reach the same view.
 */
public class WebView extends android.webkit.WebView {

	public WebView(Context context) {
		super(context);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** X5's view is a layout around the page: its colour is a view background as well as the page's. */
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		setBackground(new ColorDrawable(color));
	}

	/** X5 wraps the real view; here the view is this one. */
	public View getView() {
		return this;
	}
}
