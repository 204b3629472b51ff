/*
 * Loads VAST ads for the manager's ad id on a worker thread and prepares them for playback. It
 * fetches into the shared adInfoList, migrates each entry and reports the list. It then replaces
 * or drops entries whose media file is not ready, reports the first playable index and starts
 * downloads for pending video files. A skip requested through requestSkip before the check below
 * bypasses the fetch entirely. Empty results report a request error and reset state, and
 * exceptions become a load-failed callback.
 */
package com.ixraren.ottplayer.ad;

import android.text.TextUtils;

import com.ixraren.ottplayer.ad.template.AdLogTemplate;
import com.ixraren.ottplayer.ad.entity.VastAdInfo;
import com.ixraren.protocols.utils.LogUtils;

final class VastAdLoadThread extends Thread {
    private VastAdInfoManager loader;
    private volatile AdLogTemplate request = null;
    private volatile boolean skipLoad = false;

    private VastAdLoadThread(VastAdInfoManager loader) {
        this.loader = loader;
    }

    VastAdLoadThread(VastAdInfoManager loader, byte accessTag) {
        this(loader);
    }

    @Override
    public final void run() {
        boolean flag = true;
        String adId = loader.adParam.getAdId();
        int i = 0;
        try {
            if (loader.monitorListener != null) {
                loader.monitorListener.onReqeustAdInfoBegin();
            }
            if ((loader.playStatusListener != null) && (loader.playStatusListener != null)) {
                LogUtils.d("AD--", "vast ad loading");
                loader.playStatusListener.onAdInfosLoading();
            }
            request = loader.buildAdRequest(true);
            // skipLoad is read once here; a later requestSkip does not stop a fetch already under
            // way.
            if (skipLoad) {
                LogUtils.d("AD--", "vast ad skipLoad");
            } else {
                loader.adInfoList = AdInfoFetcher.create(loader.context, request).fetchVastAdInfos(adId, loader.adParam);
                if ((loader.adInfoList == null) || (loader.adInfoList.isEmpty())) {
                    LogUtils.e("AD--", "adInfos is empty");
                    if (loader.adParam != null) {
                        if (TextUtils.isEmpty(loader.adParam.getHttpErrorCode())) {
                            loader.reportRequestError(loader.adParam.getRequestUrl(), loader.adParam.getHttpStatusCode(), "101");
                        } else {
                            loader.reportRequestError(loader.adParam.getRequestUrl(), loader.adParam.getHttpErrorCode(), "2");
                        }
                    }
                    VastAdInfoManager.resetAdState(loader);
                    return;
                }
                if (loader.monitorListener != null) {
                    LogUtils.d("AD--", "vast ad end");
                    loader.monitorListener.onRequestAdInfoEnd();
                }
                // Migration runs before the listener sees the list, so the listener receives
                // migrated entries.
                for (int index = 0; index < loader.adInfoList.size(); index++) {
                    VastAdInfo adInfo = (VastAdInfo) loader.adInfoList.get(index);
                    if (adInfo != null) {
                        VastAdInfoManager.migrateAdInfo(loader, adInfo);
                    }
                }
                if (loader.playStatusListener != null) {
                    loader.playStatusListener.onAdInfosLoadSucceed(loader.adInfoList);
                }
                for (int i1 = 0; i1 < loader.adInfoList.size(); i1++) {
                    VastAdInfo currentAdInfo = (VastAdInfo) loader.adInfoList.get(i1);
                    // Null entries are removed and the index stepped back, so the entry that
                    // shifts into this slot is still checked.
                    if (currentAdInfo == null) {
                        LogUtils.e("AD--", "i=" + i1 + ", adInfo == null");
                        loader.adInfoList.remove(i1);
                        i1--;
                    } else {
                        // material not ready: fall back to the backup ad, or drop the entry
                        if (!loader.checkMediaFileReady(currentAdInfo)) {
                            // When neither the ad nor its backup has ready material, the entry is
                            // dropped and the loop revisits the same slot.
                            if (!loader.checkMediaFileReady(currentAdInfo.getBackupAd())) {
                                loader.adInfoList.remove(i1);
                                i1--;
                                LogUtils.d("AD--", "i=" + i1 + ", adInfo is null and backup ad is null.");
                                continue;
                            }
                            // The backup takes the original's slot, keeping the list order: with
                            // [a, b], where a is not ready but its backup a' is, the list becomes
                            // [a', b].
                            loader.adInfoList.remove(i1);
                            loader.adInfoList.add(i1, currentAdInfo.getBackupAd());
                            LogUtils.d("AD--", "i=" + i1 + ", adInfo is null, backup ad instand.");
                        }

                        // The first surviving entry, original or backup, is reported to the
                        // listener and becomes currentIndex; later entries are not reported.
                        if ((flag) && (loader.playStatusListener != null)) {
                            loader.playStatusListener.onAdMaterialLoadSucceed(i1);
                            loader.currentIndex = i1;
                            flag = false;
                        }
                    }
                }
                // Reached when every entry was dropped.
                if ((flag) && (loader.playStatusListener != null)) {
                    loader.playStatusListener.onAdMaterialLoadFail();
                }
                // A backup swapped in above is downloaded here too when it is a VIDEO ad whose
                // file is not yet downloaded.
                for (; i < loader.adInfoList.size(); i++) {
                    VastAdInfo adInfo = (VastAdInfo) loader.adInfoList.get(i);
                    if (adInfo == null) {
                        LogUtils.e("AD--", "i=" + i + ", adInfo == null");
                    } else if ((loader.playStatusListener != null) && (adInfo.playMode == VastAdInfo.PlayMode.VIDEO) && (!adInfo.isFileDownSuc)) {
                        VastAdInfoManager.downloadVideoAd(loader, adInfo);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("AD--", "LoadVastAdThread.run: " + e.toString());
            if (loader.playStatusListener != null) {
                loader.playStatusListener.onAdInfosLoadFailed();
            }
        }
    }

    /**
     * Sets the volatile flag that run reads; it only takes effect if called before run reaches the
     * skip check.
     */
    public final void requestSkip() {
        skipLoad = true;
    }
}
