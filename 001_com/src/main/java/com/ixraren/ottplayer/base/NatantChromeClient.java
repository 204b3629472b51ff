/*
 * Watches the ad page's title. Once the title contains the expected marker while the web view is
 * still hidden, it asks OTTPlayerManager to show the ad for this container.
 */
package com.ixraren.ottplayer.base;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixraren.ottplayer.external.OTTPlayerManager;

class NatantChromeClient extends WebChromeClient {
    final BaseVideoView outer;
    NatantChromeClient(BaseVideoView baseVideoView) {
        this.outer = baseVideoView;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The visibility check stops later title events from repeating the request.
        if (!TextUtils.isEmpty(title) && title.contains("Dapend Sample")
                && outer.mWebView.getVisibility() != View.VISIBLE) {
            OTTPlayerManager.showNatantAd(outer);
        }
    }
}
