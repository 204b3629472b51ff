/*
 * Background step of a reset chain: reloads through SoManagerUtil and MainLiveDBHelper for the
 * owning view's context, then continues on the UI thread with a ClearDoneTask that keeps this task
 * so later steps can reach the view.
 */
package com.brivelia.live.setting;

import android.text.TextUtils;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.http.MainThreadRunner;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.db.MainLiveDBHelper;

final class CacheReloadTask implements Runnable {
    final OptimizationView view;

    CacheReloadTask(OptimizationView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        LogUtil.i("重置完成");
        SoManagerUtil.reloadSo(view.getContext());
        // Polls once a second with no limit until the stub config is no longer an empty JSON
        // object; an interrupt is only logged, so the wait goes on and this thread stays blocked
        // until the config arrives.
        while (true) {
            if (TextUtils.equals(SoManagerUtil.getStubConfigData(), "{}")) {
                try {
                    LogUtil.e("未获取");
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        MainLiveDBHelper.reloadDB(view.getContext());
        MainThreadRunner.runOnUiThread(new ClearDoneTask(this));
    }
}
