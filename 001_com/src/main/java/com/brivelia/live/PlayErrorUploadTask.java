/*
 * Builds the error report url from LiveControllerManager.ERROR_URL and requests it with
 * HttpManager.getString, off the main thread through PlayErrorReportTask.
 */
package com.brivelia.live;

import android.net.Uri;
import android.os.Build;

import com.brivelia.dev.common.util.LocationUtils;
import com.brivelia.net.HttpManager;

import java.util.HashMap;
import java.util.Map;

final class PlayErrorUploadTask implements Runnable
{
    final PlayErrorReportTask parent;

    PlayErrorUploadTask(PlayErrorReportTask parent) {
        this.parent = parent;
    }

    public final void run() {
        // Fills the format in this order: vid, channel name, original play url, ip, province,
        // device model_product and error code; the free-text fields are Uri-encoded.
        String errorUrl = String.format(LiveControllerManager.ERROR_URL, new Object[]{
                this.parent.manager.mChannel.vid, 
                Uri.encode(this.parent.manager.mChannel.name), 
                Uri.encode(this.parent.manager.mOriginPlayUrl), 
                LocationUtils.getIp(), 
                Uri.encode(LocationUtils.getProvince(this.parent.manager.mContext)), 
                Uri.encode(Build.MODEL + "_" + Build.PRODUCT), 
                this.parent.manager.mErrorCode});
        Map<String, String> headerMap = new HashMap<>();
        // Requests carry the user agent vst_log.
        headerMap.put("user-agent", "vst_log");
        HttpManager.getInstance().getString(errorUrl, headerMap);
    }
}
