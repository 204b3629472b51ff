/*
 * Runs as a Runnable that fetches the migrate ad list for the manager's ad id, using a freshly
 * built request. For each returned ad it migrates the ad and then starts its file download through
 * the manager's static helpers, one ad at a time. A null or empty result reports a request error
 * and stops.
 */
package com.ixraren.ottplayer.ad;

import android.text.TextUtils;

import com.ixraren.ottplayer.ad.entity.VastAdInfo;
import com.ixraren.protocols.utils.LogUtils;

import java.util.ArrayList;

final class AdInfoMigrateTask implements Runnable {
    private VastAdInfoManager loader;

    AdInfoMigrateTask(VastAdInfoManager manager) {
        this.loader = manager;
    }

    @Override
    public final void run() {
        ArrayList adInfoList = AdInfoFetcher.create(loader.context, loader.buildAdRequest(true)).fetchMigrateAdInfos(loader.adParam.getAdId(), loader.adParam);
        if (adInfoList == null || adInfoList.size() == 0) {
            if (loader.adParam != null) {
                // With no HTTP error code, the status code is reported with code 101; otherwise
                // the error code is reported with code 2.
                if (TextUtils.isEmpty(loader.adParam.getHttpErrorCode())) {
                    loader.reportRequestError(loader.adParam.getRequestUrl(), loader.adParam.getHttpStatusCode(), "101");
                } else {
                    loader.reportRequestError(loader.adParam.getRequestUrl(), loader.adParam.getHttpErrorCode(), "2");
                }
            }
            LogUtils.d("AD--", "update start_ad fail because adinfo is null or size is 0");
            return;
        }
        for (int i = 0; i < adInfoList.size(); i++) {
            VastAdInfo adInfo = (VastAdInfo) adInfoList.get(i);
            LogUtils.d("AD--", "begin migrate start_Ad");
            VastAdInfoManager.migrateAdInfo(loader, adInfo);
            LogUtils.d("AD--", "begin download start_ad");
            VastAdInfoManager.downloadAdFile(loader, adInfo);
        }
    }
}
