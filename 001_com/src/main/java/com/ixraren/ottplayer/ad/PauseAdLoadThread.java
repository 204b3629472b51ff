/*
 * Loads the pause ad on a worker thread. After notifying the monitor and the pause listener, it
 * fetches VAST infos for the pause ad position into the manager's prerollAdInfos and migrates only
 * the first entry. When that entry has a media file url, it tells the pause listener and starts
 * loading the pause material. Empty results report a request error and reset the ad state.
 */
package com.ixraren.ottplayer.ad;

import android.text.TextUtils;

import com.ixraren.ottplayer.ad.template.AdLogTemplate;
import com.ixraren.ottplayer.ad.entity.VastAdInfo;
import com.ixraren.protocols.storage.AdPosition;
import com.ixraren.protocols.utils.LogUtils;

public final class PauseAdLoadThread extends Thread {
    private VastAdInfoManager loader;
    private volatile AdLogTemplate request = null;
    private volatile boolean skipLoad = false;

    public PauseAdLoadThread(VastAdInfoManager vastAdInfoLoader) {
        this.loader = vastAdInfoLoader;
    }

    @Override
    public final void run() {
        try {
            if (this.loader.monitorListener != null) {
                LogUtils.e("AD--", "pause ad load begin");
                this.loader.monitorListener.onDisplayAdBegin();
            }
            if (this.loader.pauseAdListener != null) {
                this.loader.pauseAdListener.onPauseAdLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the notifications above are guarded; an exception from here on is not caught in
        // run.
        this.request = this.loader.buildAdRequest(true);
        // Uses the fixed pause position instead of the manager's ad id, and writes into
        // prerollAdInfos rather than adInfoList.
        this.loader.prerollAdInfos = AdInfoFetcher.create(this.loader.context, this.request).fetchVastAdInfos(AdPosition.VAST_PAUSE_AD, this.loader.adParam);
        boolean z = this.skipLoad;
        if (this.loader.prerollAdInfos == null || this.loader.prerollAdInfos.isEmpty()) {
            LogUtils.e("AD--", "adInfos is empty");
            if (this.loader.adParam != null) {
                if (TextUtils.isEmpty(this.loader.adParam.getHttpErrorCode())) {
                    this.loader.reportRequestError(this.loader.adParam.getRequestUrl(), this.loader.adParam.getHttpStatusCode(), "101");
                } else {
                    this.loader.reportRequestError(this.loader.adParam.getRequestUrl(), this.loader.adParam.getHttpErrorCode(), "2");
                }
            }
            VastAdInfoManager.resetAdState(this.loader);
            return;
        }
        if (this.loader.monitorListener != null) {
            LogUtils.e("AD--", "pause ad load end");
            this.loader.monitorListener.onRequestAdInfoEnd();
        }
        // Only the first ad is used; any further entries are ignored.
        VastAdInfo vastAdInfo = (VastAdInfo) this.loader.prerollAdInfos.get(0);
        if (vastAdInfo != null) {
            VastAdInfoManager.migrateAdInfo(this.loader, vastAdInfo);
        }
        // Loading the material needs a listener and a non-empty media file url; a null first entry
        // ends the run here.
        if (this.loader.pauseAdListener != null && vastAdInfo != null && vastAdInfo.currentMediaFile != null && !TextUtils.isEmpty(vastAdInfo.currentMediaFile.url)) {
            this.loader.pauseAdListener.onAdinfoloaded();
            VastAdInfoManager.loadPauseMaterial(this.loader, vastAdInfo);
        }
    }

}
