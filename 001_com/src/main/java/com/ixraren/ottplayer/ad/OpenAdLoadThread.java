/*
 * Loads open ads on a worker thread. It fetches open ad infos for the ad id into the manager's
 * adInfoList, lets the manager update them, migrates each entry and reports the list to the play
 * status listener. It then prunes entries that are null or whose media file is not ready, and
 * reports the first remaining index as the material to play. Finally it starts downloads for video
 * ads that are not yet downloaded.
 */
package com.ixraren.ottplayer.ad;

import com.ixraren.ottplayer.ad.template.AdLogTemplate;
import com.ixraren.ottplayer.ad.entity.VastAdInfo;
import com.ixraren.protocols.utils.LogUtils;

final class OpenAdLoadThread extends Thread {
    private VastAdInfoManager loader;
    private volatile AdLogTemplate request = null;
    private volatile boolean skipLoad = false;

    private OpenAdLoadThread(VastAdInfoManager loader) {
        this.loader = loader;
    }

    OpenAdLoadThread(VastAdInfoManager loader, byte accessTag) {
        this(loader);
    }

    @Override
    public final void run() {
        boolean flag = true;
        String adId = loader.adParam.getAdId();
        int i = 0;
        try {
            if (loader.monitorListener != null) {
                LogUtils.d("AD--", "open ad load begin");
                loader.monitorListener.onReqeustAdInfoBegin();
            }
            request = loader.buildAdRequest(true);
            // Cleared first, so a fetch that throws leaves no earlier list behind.
            loader.adInfoList = null;
            loader.adInfoList = AdInfoFetcher.create(loader.context, request).fetchOpenAdInfos(adId);
            // Runs before the empty check, so it is also called when the fetch returns null or an
            // empty list.
            loader.updateOpenAd();
            boolean isSkiped = skipLoad;
            if (loader.monitorListener != null) {
                LogUtils.d("AD--", "open ad load end");
                loader.monitorListener.onRequestAdInfoEnd();
            }
            // Here no request error is reported on an empty list; instead the listener is told to
            // skip the ad.
            if ((loader.adInfoList == null) || (loader.adInfoList.isEmpty())) {
                LogUtils.e("AD--", "local openAdInfos is empty");
                VastAdInfoManager.resetAdState(loader);

                if (loader.playStatusListener != null) {
                    loader.playStatusListener.onAdSkip();
                }
                return;
            }
            for (int index = 0; index < loader.adInfoList.size(); index++) {
                VastAdInfo adInfo = (VastAdInfo) loader.adInfoList.get(index);
                if (adInfo != null) {
                    VastAdInfoManager.migrateAdInfo(loader, adInfo);
                }
            }
            if (loader.playStatusListener != null) {
                loader.playStatusListener.onAdInfosLoadSucceed(loader.adInfoList);
            }
            for (int i2 = 0; i2 < loader.adInfoList.size(); i2++) {
                VastAdInfo adInfo = (VastAdInfo) loader.adInfoList.get(i2);
                // Removing at i2 shifts the next entry into i2, so the index steps back to check
                // it: removing entry 0 of [a, b] makes b entry 0 on the next pass.
                if (adInfo == null) {
                    LogUtils.e("AD--", "i=" + i2 + ",open adInfo == null");
                    loader.adInfoList.remove(i2);
                    i2--;
                } else if (!loader.checkMediaFileReady(adInfo)) {
                    loader.adInfoList.remove(i2);
                    i2--;
                } else if ((flag) && (loader.playStatusListener != null)) {
                    loader.playStatusListener.onAdMaterialLoadSucceed(i2);
                    loader.currentIndex = i2;
                    flag= false;
                }
            }
            // Reached when no entry survived pruning.
            if ((flag) && (loader.playStatusListener != null)) {
                loader.playStatusListener.onAdMaterialLoadFail();
            }
            // Downloads start only while a listener is attached, and only for VIDEO ads whose file
            // is not already downloaded.
            for (; i < loader.adInfoList.size(); i++) {
                VastAdInfo adInfo = (VastAdInfo) loader.adInfoList.get(i);
                if (adInfo == null) {
                    LogUtils.e("AD--", "i=" + i + ", adInfo == null");
                } else if ((loader.playStatusListener != null) && (adInfo.playMode == VastAdInfo.PlayMode.VIDEO) && (!adInfo.isFileDownSuc)) {
                    VastAdInfoManager.downloadVideoAd(loader, adInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (loader.playStatusListener != null) {
                loader.playStatusListener.onAdInfosLoadFailed();
            }
        }
    }
}
