/*
 * Turns each url callback into one message for the controller's handler, which does the actual
 * playing; the ad given at construction supplies the click trace.
 */
package com.ixraren.ottplayer.ad;

import android.os.Bundle;
import android.os.Message;

import com.ixraren.ottplayer.ad.entity.VastAdInfo;
import com.ixraren.ottplayer.ad.listener.OnGetVideoAdUrlListener;
import com.ixraren.protocols.utils.LogUtils;

import java.util.List;

/**
 * Receives the local url of a downloaded video ad and asks the controller to play it,
 * or to skip the ad when no local file is available.
 */
final class VideoAdUrlHandler implements OnGetVideoAdUrlListener {
    private VastAdController controller;
    private VastAdInfo adInfo;

    VideoAdUrlHandler(VastAdController adController, VastAdInfo adInfo) {
        this.controller = adController;
        this.adInfo = adInfo;
    }

    @Override
    public final void onGetVideoAdUrl(String url) {
        Message msg = Message.obtain();
        // url must not be null. Only a file: url counts as local; anything else sends 20007.
        if (url.startsWith("file:")) {
            String key;
            LogUtils.d("AD--", "to play ad with url=" + url);
            Bundle bundle = new Bundle();
            List list = this.adInfo.videoClicks;
            // The click trace is added only when the ad has click-throughs, and then it is the
            // first one; otherwise the key is absent.
            if (list != null && list.size() > 0) {
                key = "click_trace";
                bundle.putString(key, ((VastAdInfo.InLine.Creative.Linear.ClickThrough) this.adInfo.videoClicks.get(0)).getClickThroughUrl());
            }
            // The ad is marked as showing before the play message is even queued.
            VastAdController.setAdShowing(controller, true);
            bundle.putString("video_ad_url", "pptv&ad:" + url);
            msg.what = 20002;
            msg.setData(bundle);
        } else {
            msg.what = 20007;
        }
        // Without a message handler, the message is obtained but never sent.
        if (controller.messageHandler != null) {
            controller.messageHandler.sendMessage(msg);
        }
    }
}
