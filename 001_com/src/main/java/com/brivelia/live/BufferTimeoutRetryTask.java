/*
 * Handles a buffering timeout on the url-based player, running on the manager's handler after
 * BufferTimeoutTask posts it. A p2p url with retries left is replayed in place; any other url
 * advances to the next url. Once every url has been tried, the manager may jump to the
 * neighbouring channel. All counters it reads and updates live on LiveControllerManager.
 */
package com.brivelia.live;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.brivelia.dev.common.util.LocationUtils;
import com.brivelia.dev.common.util.LogUtil;
import com.xw.app.main.R;

import java.util.HashMap;
import java.util.Map;

final class BufferTimeoutRetryTask implements Runnable
{
    final BufferTimeoutTask parent;

    BufferTimeoutRetryTask(BufferTimeoutTask parent) {
        this.parent = parent;
    }

    public final void run() {
        // sourceIndex selects the url now playing and must be a valid index into urls.
        String channelUrl = this.parent.manager.mChannel.urls[this.parent.manager.mChannel.sourceIndex];
        LogUtil.i(LiveControllerManager.TAG, "mP2pRetryCount = " + this.parent.manager.mP2pRetryCount + " url = " + channelUrl);
        if (!TextUtils.isEmpty(channelUrl) && (channelUrl.startsWith("tvbus://") || channelUrl.startsWith("sop://")) && this.parent.manager.mP2pRetryCount > 0) {
            LiveControllerManager liveControllerManager = this.parent.manager;
            liveControllerManager.mP2pRetryCount--;
            LogUtil.i(LiveControllerManager.TAG, "buffer超时, 重试p2p源");
            // The buffer timer is cancelled before retrying, so the old timer fires no further
            // timeout while the retry starts.
            this.parent.timer.cancel();
            Map<String, String> paramsMap = new HashMap();
            Context context = this.parent.manager.mContext;
            // The retry event carries the city and ISP from LocationUtils.
            paramsMap.put("city", LocationUtils.getCity());
            context = this.parent.manager.mContext;
            paramsMap.put("network", LocationUtils.getIsp());
            MobclickAgent.onEvent(this.parent.manager.mContext, "live_xw_retry_buffer_p2p", paramsMap);
            this.parent.manager.retryPlay();
            return;
        }
        LogUtil.i(LiveControllerManager.TAG, "buffer超时, 切换下一个源");
        // The index wraps around: with 3 urls and sourceIndex 2, the next index is 0.
        int result = (this.parent.manager.mChannel.sourceIndex + 1) % this.parent.manager.mChannel.urls.length;
        this.parent.manager.mBuffchangeCount += 1;
        // With 4 urls, counts 1 to 3 switch and count 4 changes channel. With one url it never
        // switches. If auto next channel is off, the count is never reset.
        if (this.parent.manager.mBuffchangeCount < this.parent.manager.mChannel.urls.length) {
            this.parent.manager.changeLiveSource(result, true);
        } else if (this.parent.manager.mIsEnableAutoNextChannel) {
            this.parent.manager.showLiveToast(this.parent.manager.mContext, this.parent.manager.mContext.getString(R.string.chang_next_channel));
            // Changes channel in the direction given by mLastChangeKey.
            this.parent.manager.changeChannelUpOrDown(this.parent.manager.mLastChangeKey);
            this.parent.manager.mBuffchangeCount = 0;
        }
    }
}
