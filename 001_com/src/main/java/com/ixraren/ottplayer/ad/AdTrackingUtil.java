package com.ixraren.ottplayer.ad;

import android.text.TextUtils;

import com.ixraren.protocols.utils.LogUtils;

public final class AdTrackingUtil {
    /**
     * initMmaSdk only sets this flag and logs once. Later calls do nothing.
     */
    private static boolean mmaInitialized = false;

    public static void initMmaSdk() {
        if (!mmaInitialized) {
            LogUtils.i("AD_HTTP:", "adslog: init mma sdk");
            mmaInitialized = true;
        }
    }

    /**
     * Checks whether the monitoring vendor of the tracking url (admaster or miaozhen)
     * is covered by the sdk monitor description; a missing description matches any non-empty url.
     */
    public static boolean matchesSdkMonitor(String sdkMonitor, String trackingUrl, boolean isClickTrackingUrl) {
        // An empty url never matches. A null monitor matches any non-empty url, and a url naming
        // neither vendor does not match.
        if(!TextUtils.isEmpty(trackingUrl)) {
            if(sdkMonitor == null){
                return true;
            }
            LogUtils.i("AD_HTTP:", "adlog: clickTrackingUrl sdkMonitor:" + sdkMonitor +"---"+ trackingUrl);
            // admaster is tested first, so a url naming both vendors follows the admaster rule.
            if(trackingUrl.contains("admaster")) {
                return (sdkMonitor.contains("admaster") || sdkMonitor.contains("miaozhen"));
            }else if(trackingUrl.contains("miaozhen")){
                return sdkMonitor.contains("miaozhen");
            }
        }
        return false;
    }
}
