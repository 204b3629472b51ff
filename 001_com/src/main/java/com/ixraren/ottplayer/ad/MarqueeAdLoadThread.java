/*
 * Loads marquee ads on a worker thread through the same steps as the HTML loader: it fetches VAST
 * infos into the manager's adInfoList, tags each with the MARQUEE mode, sorts them and passes them
 * to the play status listener. Before that it inspects the first media file of each ad's first
 * creative and reports any that is not an image, without removing the ad. Empty results report a
 * request error and reset state, and exceptions become a load-failed callback.
 */
package com.ixraren.ottplayer.ad;

import android.text.TextUtils;

import com.ixraren.ottplayer.ad.template.AdLogTemplate;
import com.ixraren.ottplayer.ad.entity.VastAdInfo;
import com.ixraren.ottplayer.ad.utils.VastAdInfoUtil;
import com.ixraren.protocols.utils.LogUtils;

import java.util.Iterator;

final class MarqueeAdLoadThread extends Thread {
    private VastAdInfoManager loader;
    private volatile AdLogTemplate request = null;
    private volatile boolean skipLoad = false;

    private MarqueeAdLoadThread(VastAdInfoManager loader) {
        this.loader = loader;
    }

    MarqueeAdLoadThread(VastAdInfoManager loader, byte accessTag) {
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
            if ((loader.adInfoList != null) && (!loader.adInfoList.isEmpty())) {
                for (int i2 = 0; i2 < loader.adInfoList.size(); i2++) {
                    VastAdInfo adInfo = (VastAdInfo) loader.adInfoList.get(i2);
                    // Assumes every ad has at least one creative whose linear part holds a media
                    // file; a missing level throws, and the thread ends in onAdInfosLoadFailed.
                    String url = ((VastAdInfo.InLine.Creative.Linear.MediaFile) ((VastAdInfo.InLine.Creative) adInfo.getInLine().getCreatives().get(0)).getLinear().getMediaFiles().get(0)).url;
                    boolean isImage = false;
                    // A url counts as an image when it contains jpg or png anywhere: for example,
                    // ".../banner.png?x=1" passes, while ".../clip.mp4" or an empty url is
                    // reported.
                    if ((!TextUtils.isEmpty(url)) && ((url.contains("jpg")) || (url.contains("png")))) {
                        isImage = true;
                    }
                    if (!isImage) {
                        // The report carries code 100, the url and the media file's declared type;
                        // the ad stays in the list and is still delivered.
                        loader.reportRequestError(loader.adParam.getRequestUrl(), loader.adParam.getHttpErrorCode(), "100", url, ((VastAdInfo.InLine.Creative.Linear.MediaFile) ((VastAdInfo.InLine.Creative) adInfo.getInLine().getCreatives().get(0)).getLinear().getMediaFiles().get(0)).type);
                    }
                }
                if (loader.monitorListener != null) {
                    LogUtils.d("AD--", "vast ad end");
                    loader.monitorListener.onRequestAdInfoEnd();
                }
                if (loader.playStatusListener != null) {
                    Iterator iterator = loader.adInfoList.iterator();
                    while (iterator.hasNext()) {
                        ((VastAdInfo) iterator.next()).playMode = VastAdInfo.PlayMode.MARQUEE;
                    }
                    // Sorting happens after tagging and before delivery, so the listener gets the
                    // sorted list.
                    loader.adInfoList = VastAdInfoUtil.sortVastAdInfo(loader.adInfoList);
                    loader.playStatusListener.onAdInfosLoadSucceed(loader.adInfoList);
                }
            } else {
                LogUtils.e("AD--", "adInfos is empty");
                if (loader.adParam != null) {
                    // For a null or empty list, a present HTTP error code is reported with code 2;
                    // otherwise the status code is reported with 101.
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
