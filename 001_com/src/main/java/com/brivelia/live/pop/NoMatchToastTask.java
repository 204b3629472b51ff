/*
 * Reports a share code that could not be matched. It logs an error and shows a toast through the
 * context of the pop reached via UrlFetchTask.
 */
package com.brivelia.live.pop;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.widget.Toast;

final class NoMatchToastTask implements Runnable {
    final UrlFetchTask parent;

    NoMatchToastTask(UrlFetchTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        LogUtil.e("无法匹配 number ");
        Toast.makeText(parent.pop.context, "无法匹配分享码，请输入有效分享码！").show();
    }
}
