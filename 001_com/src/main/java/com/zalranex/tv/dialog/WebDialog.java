/*
 * Shows a URL in a WebView, inside a TvbDialog subclass that takes input focus and closes on back.
 * The dialog is built and shown from the constructor, and the page starts loading when the dialog
 * is first created.
 */
package com.zalranex.tv.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.zalranex.tv.utils.IManager;

public class WebDialog implements DialogInterface.OnKeyListener {

	String mUrl;
	private WebView webView;

	public WebDialog(IManager manager, String url) {
		// Created before Web because TvbDialog's constructor calls layout(), which returns this
		// field.
		webView = new WebView(manager.getTopCreate());
		mUrl = url;
		Dialog web = new Web(manager);
		web.setOnKeyListener(this);
		web.show();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.cancel();
		}
		return false;
	}

	private class Web extends TvbDialog {

		public Web(IManager manager) {
			super(manager);
		}

		@Override
		public void setContent() {
			webView.loadUrl(mUrl);
		}

		@Override
		public View layout() {
			return webView;
		}
		@Override
		protected boolean isInterceptInput() {
			return true;
		}
		@Override
		protected boolean isBackDismiss() {
			return true;
		}
	}
}
