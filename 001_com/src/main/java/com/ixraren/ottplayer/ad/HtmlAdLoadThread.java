/*
 * Loads an HTML-mode ad list on a worker thread. It announces the request and fetches VAST ad
 * infos for the manager's ad id into the manager's shared adInfoList. On success it tags every
 * entry with the HTML play mode, sorts the list and hands it to the play status listener. An empty
 * result reports a request error and resets the ad state, and an exception becomes a load-failed
 * callback.
 */
package com.ixraren.ottplayer.ad;

import android.text.TextUtils;

import com.ixraren.ottplayer.ad.template.AdLogTemplate;
import com.ixraren.ottplayer.ad.entity.VastAdInfo;
import com.ixraren.ottplayer.ad.utils.VastAdInfoUtil;
import com.ixraren.protocols.utils.LogUtils;

import java.util.Iterator;

final class HtmlAdLoadThread extends Thread {
    private VastAdInfoManager loader;
    private volatile AdLogTemplate request = null;
    private volatile boolean skipLoad = false;

    private HtmlAdLoadThread(VastAdInfoManager loader) {
        this.loader = loader;
    }

    HtmlAdLoadThread(VastAdInfoManager loader, byte accessTag) {
        this(loader);
    }

    @Override
    public final void run() {
        String adId = loader.adParam.getAdId();
        try {
            if (loader.monitorListener != null) {
                loader.monitorListener.onReqeustAdInfoBegin();
            }
            if ((loader.playStatusListener != null) && (loader.playStatusListener != null)) {
                LogUtils.d("AD--", "natant ad loading");
                loader.playStatusListener.onAdInfosLoading();
            }
            request = loader.buildAdRequest(true);
            boolean isSkiped = skipLoad;
            loader.adInfoList = AdInfoFetcher.create(loader.context, request).fetchVastAdInfos(adId, loader.adParam);
            // On success the monitor hears that the request ended before the listener receives the
            // list.
            if ((loader.adInfoList != null) && (!loader.adInfoList.isEmpty())) {
                if (loader.monitorListener != null) {
                    LogUtils.d("AD--", "vast ad end");
                    loader.monitorListener.onRequestAdInfoEnd();
                }
                // Entries are tagged and sorted only when a listener exists; without one,
                // adInfoList stays exactly as fetched.
                if (loader.playStatusListener != null) {
                    Iterator iterator = loader.adInfoList.iterator();
                    while (iterator.hasNext()) {
                        ((VastAdInfo) iterator.next()).playMode = VastAdInfo.PlayMode.HTML;
                    }
                    // The sorted list replaces the field, so the listener and later readers of
                    // adInfoList see the same order.
                    loader.adInfoList = VastAdInfoUtil.sortVastAdInfo(loader.adInfoList);
                    loader.playStatusListener.onAdInfosLoadSucceed(loader.adInfoList);
                }
            } else {
                LogUtils.e("AD--", "adInfos is empty");
                if (loader.adParam != null) {
                    // The HTTP error code is preferred and reported with code 2; when it is empty,
                    // the status code is reported with code 101.
                    if (TextUtils.isEmpty(loader.adParam.getHttpErrorCode())) {
                        loader.reportRequestError(loader.adParam.getRequestUrl(), loader.adParam.getHttpStatusCode(), "101");
                    } else {
                        loader.reportRequestError(loader.adParam.getRequestUrl(), loader.adParam.getHttpErrorCode(), "2");
                    }
                }
                VastAdInfoManager.resetAdState(loader);
            }
        } catch (Exception e) {
            LogUtils.e("AD--", "LoadVastAdThread.run: " + e.toString());
            if (loader.playStatusListener != null) {
                loader.playStatusListener.onAdInfosLoadFailed();
            }
        }
    }
}
