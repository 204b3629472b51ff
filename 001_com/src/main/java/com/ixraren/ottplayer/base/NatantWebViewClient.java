/*
 * Limits the H5 ad web view to white-listed addresses. Any TLS error cancels the load, and a
 * request that matches no Constants.NatantWhiteList entry gets an empty HTML page instead of
 * network content.
 */
package com.ixraren.ottplayer.base;

import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixraren.protocols.Constants;

import java.io.ByteArrayInputStream;
import java.util.Locale;

class NatantWebViewClient extends WebViewClient {
    final BaseVideoView outer;
    NatantWebViewClient(BaseVideoView baseVideoView) {
        this.outer = baseVideoView;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling instead of proceeding stops pages whose certificate fails validation.
        handler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // only white-listed urls are loaded, all others get an empty page
        for (String whiteUrl : Constants.NatantWhiteList) {
            // Host match: a url passes if its host is a white-list entry's host (or a subdomain of it).
            if (matchesWhiteUrl(url, whiteUrl)) {
                // The base WebViewClient returns null, which lets the web view load the request
                // normally.
                return super.shouldInterceptRequest(view, url);
            }
        }
        // Ends the request with an empty body instead of an error.
        return new WebResourceResponse("text/html", "utf-8",
                new ByteArrayInputStream("".getBytes()));
    }

    private static boolean matchesWhiteUrl(String url, String whiteUrl) {
        Uri target = Uri.parse(url);
        Uri white = Uri.parse(whiteUrl);
        if (white.getHost() == null) {
            white = Uri.parse("//" + whiteUrl);
        }
        String host = target.getHost();
        String whiteHost = white.getHost();
        if (host == null || whiteHost == null || whiteHost.isEmpty()) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        whiteHost = whiteHost.toLowerCase(Locale.ROOT);
        if (!host.equals(whiteHost) && !host.endsWith("." + whiteHost)) {
            return false;
        }
        String whitePath = white.getPath();
        // An entry without a path admits every path on a matching host.
        if (whitePath == null || whitePath.isEmpty()) {
            return true;
        }
        String path = target.getPath();
        return path != null && path.startsWith(whitePath);
    }
}
