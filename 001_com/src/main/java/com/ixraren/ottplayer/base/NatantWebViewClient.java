package com.ixraren.ottplayer.base;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixraren.protocols.Constants;

import java.io.ByteArrayInputStream;

class NatantWebViewClient extends WebViewClient {
    final BaseVideoView outer;
    NatantWebViewClient(BaseVideoView baseVideoView) {
        this.outer = baseVideoView;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any SSL error cancels the load instead of proceeding.
        handler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // only white-listed urls are loaded, all others get an empty page
        for (String whiteUrl : Constants.NatantWhiteList) {
            // Substring match: a url passes if any white-list entry appears anywhere in it.
            if (url.contains(whiteUrl)) {
                return super.shouldInterceptRequest(view, url);
            }
        }
        // Requests not on the list get an empty text/html body instead of their real content.
        return new WebResourceResponse("text/html", "utf-8",
                new ByteArrayInputStream("".getBytes()));
    }
}
