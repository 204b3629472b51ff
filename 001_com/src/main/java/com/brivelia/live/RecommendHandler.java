/*
 * Handles recommended-programme notices for the manager. Message 42 removes the recommendation
 * that fired, drops any that have already started, schedules the next upcoming one and shows the
 * fired one in the notice popup. Message 50 fetches a fresh recommendation list, and message 43 is
 * ignored.
 */
package com.brivelia.live;

import android.os.Handler;
import android.os.Message;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.widget.NoticePop;
import com.brivelia.live.epg.PopupManager;
import com.brivelia.live.recommend.RecommendEpg;

final class RecommendHandler extends Handler {
    final LiveControllerManager manager;

    RecommendHandler(LiveControllerManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 42:
                RecommendEpg recommendEpg = (RecommendEpg) msg.obj;
                LiveControllerManager liveControllerManager = this.manager;
                liveControllerManager.mRecommends.remove(recommendEpg);
                if (liveControllerManager.mRecommends.size() != 0) {
                    // Start times are compared with server time rather than device time.
                    long nowTime = SoManagerUtil.getServerTime();
                    RecommendEpg recommendEpg2 = null;
                    // drop recommendations that already started, keep the next upcoming one
                    while (true) {
                        if (liveControllerManager.mRecommends.size() != 0) {
                            RecommendEpg recommendEpg1 = (RecommendEpg) liveControllerManager.mRecommends.get(0);
                            // Only the head of the list is checked, so an upcoming item at index 0
                            // ends the sweep even if later items have already started.
                            if (nowTime >= recommendEpg1.getStartTime()) {
                                liveControllerManager.mRecommends.remove(recommendEpg1);
                            } else {
                                recommendEpg2 = recommendEpg1;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    if (recommendEpg2 != null) {
                        // The delay is start time minus server time: an item starting at 1,000,000
                        // ms when now is 940,000 ms fires in 60,000 ms and comes back here as
                        // message 42.
                        sendMessageDelayed(liveControllerManager.mRecommendHandler.obtainMessage(42, recommendEpg2), recommendEpg2.getStartTime() - nowTime);
                    }
                }
                // The popup is filled and shown only when one exists and is not already showing;
                // any pending message 43 is cleared first.
                NoticePop mNoticePop = PopupManager.getInstance().getNoticePop(this.manager.mContext, this.manager);
                if (mNoticePop != null && (mNoticePop == null || !mNoticePop.isShowing())) {
                    removeMessages(43);
                    mNoticePop.setNoticeFlag(0);
                    mNoticePop.setNoticeMessage(recommendEpg.getProgramName(), null);
                    mNoticePop.setNoticeObject(recommendEpg);
                    PopupManager.getInstance().showNoticePop(this.manager.mContext, this.manager.mAnchorView);
                    return;
                }
                return;
            case 43:
                return;
            case 50:
                this.manager.getRecommendList();
            default:
        }
    }
}
